/*
 * Shows the series as a grid whose column count comes from an integer resource. A tap opens the
 * series at its position through SeriesContextUtil, and a long press opens its context actions.
 */
package at.lorvavik.homemedia.media.series.view.grid;

import android.content.Context;
import android.view.View;

import at.lorvavik.homemedia.media.series.SeriesContextUtil;
import at.lorvavik.homemedia.media.series.data.Series;
import at.lorvavik.medialib.media.AbstractMediaAdapter;
import at.lorvavik.medialib.media.view.grid.AbstractMediaFragmentGrid;

import lorvavik.homemedia.lite.R;

public class SeriesFragmentGrid extends AbstractMediaFragmentGrid<Series>
{

	@Override
	protected int getNumColumns(Context context)
	{
		return context.getResources().getInteger(R.integer.grid_series_cols);
	}

	@Override
	protected AbstractMediaAdapter<Series> getAdapter(Context context)
	{
		return new SeriesGridAdapter();
	}

	@Override
	protected void onMediaItemClick(Series t, int pos)
	{
		SeriesContextUtil.getInstance().open(getActivity(), t, pos);
	}

	@Override
	protected void onMediaItemLongClick(Series serie, View view, int pos) {
		// Passes no anchor view, unlike the item's more button, which passes the tapped view.
		SeriesContextUtil.getInstance().context(view.getContext(), serie, null);
	}

}
