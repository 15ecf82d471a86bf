package at.lorvavik.homemedia.media.music.data;

import at.lorvavik.medialib.media.data.AbstractComparator;

import lorvavik.homemedia.lite.R;

public class ComparatorRuntime implements AbstractComparator<Album> {

    public int compare(Album lhs, Album rhs) {
        return lhs.getTotalDuration() - rhs.getTotalDuration();
    }

    @Override
    public int getName() {
        return R.string.runtime;
    }

    @Override
    public int getImage() {
        return R.drawable.context_sort_runtime;
    }

}
