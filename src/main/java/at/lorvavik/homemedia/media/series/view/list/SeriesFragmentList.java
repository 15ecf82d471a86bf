/*
 * Shows the series as a list. A tap opens the series at its position through SeriesContextUtil,
 * and a long press opens its context actions.
 */
package at.lorvavik.homemedia.media.series.view.list;

import android.content.Context;
import android.view.View;

import at.lorvavik.homemedia.media.series.SeriesContextUtil;
import at.lorvavik.homemedia.media.series.data.Series;
import at.lorvavik.medialib.media.AbstractMediaAdapter;
import at.lorvavik.medialib.media.view.list.AbstractMediaFragmentList;

public class SeriesFragmentList extends AbstractMediaFragmentList<Series>
{
	@Override
	protected AbstractMediaAdapter<Series> getAdapter(Context context)
	{
		return new SeriesListAdapter();
	}

	@Override
	protected void onMediaItemClick(Series t, int position)
	{
		SeriesContextUtil.getInstance().open(getActivity(), t, position);
	}
	
	@Override
	protected void onMediaItemLongClick(Series serie, View view, int position) {
		// Passes no anchor view, unlike the row's more button, which passes the tapped view.
		SeriesContextUtil.getInstance().context(view.getContext(), serie, null);
	}

}
