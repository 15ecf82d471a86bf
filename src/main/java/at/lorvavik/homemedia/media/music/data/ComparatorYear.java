package at.lorvavik.homemedia.media.music.data;

import at.lorvavik.medialib.media.data.AbstractComparator;

import lorvavik.homemedia.lite.R;

public class ComparatorYear implements AbstractComparator<Album> {

    public int compare(Album o1, Album o2) {
        return o2.getYear() - o1.getYear();
    }

    @Override
    public int getName() {
        return R.string.year;
    }

    @Override
    public int getImage() {
        return R.drawable.context_sort_year;
    }

}
