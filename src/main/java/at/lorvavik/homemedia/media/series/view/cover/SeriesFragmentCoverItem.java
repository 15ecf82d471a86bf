/*
 * One page of the series cover pager: it is created with a position stored in its arguments, looks
 * the series up at that position in the shared SeriesData and renders it with a new
 * SeriesCoverViewCreator.
 */
package at.lorvavik.homemedia.media.series.view.cover;

import at.lorvavik.homemedia.media.series.data.Series;
import at.lorvavik.homemedia.media.series.data.SeriesData;
import at.lorvavik.medialib.media.AbstractMediaViewCreator;
import at.lorvavik.medialib.media.view.cover.AbstractMediaFragmentCoverItem;

public class SeriesFragmentCoverItem extends AbstractMediaFragmentCoverItem<Series> {
	
	public static SeriesFragmentCoverItem newInstance(int pos) {
		SeriesFragmentCoverItem fragment = new SeriesFragmentCoverItem();
		fragment.setArguments(getArgs(pos));
	    return fragment;
	}

	@Override
	public Series getMedia(int pos) {
		return SeriesData.getInstance().getItem(pos);
	}

	@Override
	public AbstractMediaViewCreator<Series> getViewCreator() {
		return new SeriesCoverViewCreator();
	}

}
