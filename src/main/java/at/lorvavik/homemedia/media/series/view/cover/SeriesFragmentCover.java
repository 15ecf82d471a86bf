/*
 * Series cover screen: it gives the base cover fragment a SeriesPageAdapter built on the child
 * fragment manager. Item clicks open the series at their position, and long clicks open the series
 * context menu.
 */
package at.lorvavik.homemedia.media.series.view.cover;

import android.content.Context;
import android.view.View;

import at.lorvavik.homemedia.media.series.SeriesContextUtil;
import at.lorvavik.homemedia.media.series.data.Series;
import at.lorvavik.medialib.media.AbstractMediaPagerAdapter;
import at.lorvavik.medialib.media.view.cover.AbstractMediaFragmentCover;

public class SeriesFragmentCover extends AbstractMediaFragmentCover<Series> {
	
	public static SeriesFragmentCover newInstance() {
		return new SeriesFragmentCover();
	}
	
	@Override
	protected AbstractMediaPagerAdapter<Series> getAdapter(Context context) {
		return new SeriesPageAdapter(context, getChildFragmentManager());
	}

	@Override
	protected void onMediaItemClick(Series series, int position) {
		SeriesContextUtil.getInstance().open(getActivity(), series, position);
	}

	@Override
	protected void onMediaItemLongClick(Series series, View v, int position) {
		// The anchor is null, as in the long-press path of SeriesCoverViewCreator.
		SeriesContextUtil.getInstance().context(v.getContext(), series, null);
	}

}
