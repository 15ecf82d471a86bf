/*
 * Pager adapter for series covers. It gives the base adapter the shared SeriesData as its item
 * source, a SeriesCoverViewCreator for views, and one SeriesFragmentCoverItem per position.
 */
package at.lorvavik.homemedia.media.series.view.cover;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import at.lorvavik.homemedia.media.series.data.Series;
import at.lorvavik.homemedia.media.series.data.SeriesData;
import at.lorvavik.medialib.media.AbstractMediaPagerAdapter;
import at.lorvavik.medialib.media.AbstractMediaViewCreator;
import at.lorvavik.medialib.media.data.AbstractMediaData;
import at.lorvavik.medialib.media.view.cover.AbstractMediaFragmentCoverItem;

public class SeriesPageAdapter extends AbstractMediaPagerAdapter<Series> {

	public SeriesPageAdapter(Context context, FragmentManager fm) {
		super(context, fm);
	}
	
	@Override
	public AbstractMediaData<Series> getMediaData() {
		return SeriesData.getInstance();
	}

	@Override
	public AbstractMediaViewCreator<Series> getViewCreator() {
		return new SeriesCoverViewCreator();
	}

	@Override
	protected AbstractMediaFragmentCoverItem<Series> createItem(int pos) {
		// The page gets only the position and reads the series itself from SeriesData.getItem, the
		// same source getMediaData returns here.
		return SeriesFragmentCoverItem.newInstance(pos);
	}
}
