package at.lorvavik.homemedia.media.music.data;

import at.lorvavik.medialib.media.data.AbstractComparator;

import lorvavik.homemedia.lite.R;

public class ComparatorReverse implements AbstractComparator<Album> {

    public int compare(Album lhs, Album rhs) {
        return -1;
    }

    @Override
    public int getName() {
        return R.string.reverse;
    }

    @Override
    public int getImage() {
        return R.drawable.context_sort_reverse;
    }

}
