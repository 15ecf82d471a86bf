/*
 * Orders albums by genre name, ignoring case, and supplies the genre string and icon resources
 * that label this sort; every album needs a genre.
 */
package at.lorvavik.homemedia.media.music.data;

import at.lorvavik.medialib.media.data.AbstractComparator;

import lorvavik.homemedia.lite.R;

public class ComparatorGenre implements AbstractComparator<Album> {

    @Override
    public int compare(Album lhs, Album rhs) {
        return lhs.getGenre().getName()
                .compareToIgnoreCase(rhs.getGenre().getName());
    }

    @Override
    public int getName() {
        return R.string.genre;
    }

    @Override
    public int getImage() {
        return R.drawable.context_genre;
    }

}
