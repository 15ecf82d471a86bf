/*
 * Supplies series to SeriesData in three ways. It reads cached series from the local database,
 * replaces that cache with a given list, and fetches the full list from the server as XML parsed
 * by SeriesAlbumListHandler. The shared task base decides when each of these hooks runs.
 */
package at.lorvavik.homemedia.media.series.data;

import android.content.Context;
import android.util.Xml;

import at.lorvavik.connection.Connection;
import at.lorvavik.homemedia.media.series.data.db.SeriesDBAdapter;
import at.lorvavik.medialib.media.data.AbstractMediaData;
import at.lorvavik.medialib.media.data.AbstractMediaTask;

import lorvavik.homemedia.lite.R;

import java.io.InputStream;
import java.util.List;

public class SeriesDataTask extends AbstractMediaTask<Series> {

	private SeriesDBAdapter dbAdapter;
	
	public SeriesDataTask(Context context, AbstractMediaData<Series> mediaData, boolean force) {
		super(context, mediaData, force);
		dbAdapter = new SeriesDBAdapter(context);
	}

	@Override
	protected List<Series> loadCache() {
		return dbAdapter.getSeries();
	}

	@Override
	protected void saveCache(List<Series> list) {
		// Deleting first makes the save a full replacement of the cache.
		dbAdapter.deleteAll();
		dbAdapter.addAllSeries(list, "name", "count", "watched");
	}
	
	@Override
	protected List<Series> loadData() {
		InputStream is = null;
		try {
			SeriesAlbumListHandler ph = new SeriesAlbumListHandler();
			is = Connection.getInputStream(String.format(getContext().getString(R.string.series_all)));
			Xml.parse(is, Xml.Encoding.UTF_8, ph);
			close(is);
			return ph.getSeries();
		} catch (Exception ex) {
			close(is);
			// Any connection or parse failure returns null instead of throwing.
			return null;
		}
	}

	/**
	 * Close failures are ignored, including the one thrown for a null stream after a failed
	 * connection.
	 */
	private void close(InputStream is) {
		try {
			is.close();
		} catch(Exception ex) {}
	}

}
