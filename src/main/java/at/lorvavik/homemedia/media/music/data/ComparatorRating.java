/*
 * Sorts albums from highest to lowest rating and supplies the rating string and icon resources for
 * this option.
 */
package at.lorvavik.homemedia.media.music.data;

import at.lorvavik.medialib.media.data.AbstractComparator;

import lorvavik.homemedia.lite.R;

public class ComparatorRating implements AbstractComparator<Album> {

    @Override
    public int compare(Album lhs, Album rhs) {
        // Reversed subtraction puts higher ratings first: lhs 4.5 against rhs 3 gives -1.5, hence
        // -1.
        float dif = rhs.getRating() - lhs.getRating();
        return (dif < 0) ? -1 : (dif > 0) ? 1 : 0;
    }

    @Override
    public int getName() {
        return R.string.rating;
    }

    @Override
    public int getImage() {
        return R.drawable.context_sort_rate;
    }

}
