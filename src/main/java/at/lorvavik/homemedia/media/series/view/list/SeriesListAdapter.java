/*
 * Feeds the list from the shared SeriesData list and draws each row with a SeriesListViewCreator.
 */
package at.lorvavik.homemedia.media.series.view.list;

import at.lorvavik.homemedia.media.series.data.Series;
import at.lorvavik.homemedia.media.series.data.SeriesData;
import at.lorvavik.medialib.media.AbstractMediaAdapter;
import at.lorvavik.medialib.media.AbstractMediaViewCreator;
import at.lorvavik.medialib.media.data.AbstractMediaData;

public class SeriesListAdapter extends AbstractMediaAdapter<Series>
{

	@Override
	public AbstractMediaViewCreator<Series> getViewCreator()
	{
		// A new creator is returned on each call.
		return new SeriesListViewCreator();
	}

	@Override
	public AbstractMediaData<Series> getMediaData()
	{
		return SeriesData.getInstance();
	}
}
