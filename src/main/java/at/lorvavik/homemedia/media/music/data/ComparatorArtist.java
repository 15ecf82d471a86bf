/*
 * Orders albums alphabetically by artist name, ignoring case, and supplies the artist string and
 * icon resources that label this sort.
 */
package at.lorvavik.homemedia.media.music.data;

import at.lorvavik.medialib.media.data.AbstractComparator;

import lorvavik.homemedia.lite.R;

public class ComparatorArtist implements AbstractComparator<Album> {

    @Override
    public int compare(Album lhs, Album rhs) {
        return lhs.getArtist().getName()
                .compareToIgnoreCase(rhs.getArtist().getName());
    }

    @Override
    public int getName() {
        return R.string.artist;
    }

    @Override
    public int getImage() {
        return R.drawable.context_sort_person;
    }

}
