package at.lorvavik.homemedia.media.music.data;

import at.lorvavik.medialib.media.data.AbstractComparator;

import lorvavik.homemedia.lite.R;

public class ComparatorTitle implements AbstractComparator<Album> {

    public int compare(Album o1, Album o2) {
        return o1.getName().compareToIgnoreCase(o2.getName());
    }

    @Override
    public int getName() {
        return R.string.title;
    }

    @Override
    public int getImage() {
        return R.drawable.context_sort_name;
    }

}
