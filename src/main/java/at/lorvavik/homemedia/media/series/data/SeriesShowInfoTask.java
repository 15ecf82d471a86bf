/*
 * Loads one series' details from the server and shows them in a dialog. onPreExecute starts a
 * loading indicator. doInBackground fetches the info URL for the series id and parses the XML with
 * a SeriesInfoHandler, trying up to five times. onPostExecute stores the fetched plot and seasons
 * in the shared SeriesData instance and opens a dialog with the plot, banner and name. When every
 * attempt fails, it reports an error and shows the series it was given instead.
 */
package at.lorvavik.homemedia.media.series.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.lorvavik.connection.Connection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.homemedia.media.series.data.db.SeriesDBAdapter;
import at.lorvavik.medialib.ImageFetcherUtil;
import at.lorvavik.medialib.media.LoadingUtil;

import lorvavik.homemedia.lite.R;

import java.io.InputStream;

public class SeriesShowInfoTask extends MyAsyncTask<Void, Void, Series> {

	private Context context;
	private Series series;
	private SeriesDBAdapter dbAdapter;

	public SeriesShowInfoTask(Context context, Series series) {
		this.series = series;
		this.context = context;
		this.dbAdapter = new SeriesDBAdapter(context);
	}

	/**
	 * Swallows any failure, including the NullPointerException thrown when is is still null
	 * because the connection failed before returning a stream.
	 */
	private void close(InputStream is) {
		try {
			is.close();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPreExecute() {
		LoadingUtil.startLoading(context);
	}

	@Override
	protected Series doInBackground(Void... params) {
		InputStream is = null;

		// Up to five attempts to load the series info
		for (int i = 0; i < 5; i++) {
			// a new handler per attempt, so no season of a failed attempt is kept
			SeriesInfoHandler ph = new SeriesInfoHandler();
			try {
				is = Connection.getInputStream(String.format(
						context.getString(R.string.series_info),
						this.series.getId()));

				Xml.parse(is, Xml.Encoding.UTF_8, ph);
				close(is);
				return ph.getSeries();
			} catch (Exception e) {
				e.printStackTrace();
				close(is);
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Series result) {
		LoadingUtil.stopLoading(context);

		// Null here means all five attempts threw.
		if (result != null) {
			SeriesData.getInstance().updatePlot(result.getId(),
					result.getPlot());

			SeriesData.getInstance().updateSeasons(result.getId(),
					result.getSeason());

		} else {
			LoadingUtil.errorLoading(context);
			// Falls back to the series passed in, so a plot it already holds can still be shown.
			result = series;
		}

		// The dialog opens only for a non-null, non-empty plot. The cast below requires context to
		// be an Activity.
		if (!(result.getPlot() == null || result.getPlot().equals(""))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			View view = ((Activity) context).getLayoutInflater().inflate(
					R.layout.series_dialog_info, null);

			TextView tv = (TextView) view.findViewById(R.id.plot);
			tv.setText(result.getPlot());
			ImageView image = (ImageView) view.findViewById(R.id.image);
			ImageFetcherUtil.loadImage(result.getBannerURL(context), image);

			builder.setView(view);
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			builder.setTitle(result.getName());
			builder.setIcon(R.drawable.home_series_small);
			builder.create().show();
		}
	}
}
