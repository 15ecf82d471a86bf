/*
 * Background task that downloads one episode's details and shows them in a dialog with a play
 * button. onPreExecute starts the loading indicator. doInBackground fetches and parses the
 * episode-info XML, making up to five attempts. onPostExecute stops the indicator and then either
 * reports an error or builds the dialog from the parsed Episode. The context must be an Activity,
 * since the dialog layout is inflated through it.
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
import at.lorvavik.homemedia.media.series.SeriesContextUtil;
import at.lorvavik.homemedia.media.series.data.db.SeriesDBAdapter;
import at.lorvavik.medialib.ImageFetcherUtil;
import at.lorvavik.medialib.media.LoadingUtil;

import lorvavik.homemedia.lite.R;

import java.io.InputStream;

public class EpisodeShowInfoTask extends MyAsyncTask<Void, Void, Episode>{

	private Episode episode;
	private Context context;
	private SeriesDBAdapter dbAdapter;
	
	public EpisodeShowInfoTask(Context context, Episode e) {
		this.episode = e;
		this.context = context;
		dbAdapter = new SeriesDBAdapter(context);
	}
	
	/**
	 * Close failures are swallowed, including the one thrown for a null stream after a failed
	 * connection, so the retry loop can go on.
	 */
	private void close(InputStream is) {
		try {
			is.close();
		} catch(Exception ex) {}
	}
	
	@Override
	protected void onPreExecute() {
		LoadingUtil.startLoading(context);
	}
	
	@Override
	protected Episode doInBackground(Void... arg0) {
		// one handler is shared by all attempts
		EpisodeInfoHandler ph = new EpisodeInfoHandler();
		// The first parse that completes returns at once; after five failures the null result
		// tells onPostExecute to show the error.
		for(int i=0;i<5;i++) {
			InputStream is = null;
			try {
				is = Connection.getInputStream(String.format(context.getString(R.string.episode_info), episode.getId()));
				Xml.parse(is, Xml.Encoding.UTF_8, ph);
				close(is);
				return ph.getEpisode();
			} catch(Exception ex) {
				ex.printStackTrace();
				close(is);
			}
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(final Episode result) {
		LoadingUtil.stopLoading(context);
		// A missing result or an empty path counts as a failure, because the play button needs the
		// path.
		if(result == null || result.getPath() == null || result.getPath().equals("")) {
			LoadingUtil.errorLoading(context);
		}
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			
		    // The cast assumes the task was built with an Activity; the layout is inflated without
		    // a parent because the dialog hosts it.
		    View view = ((Activity)context).getLayoutInflater().inflate(R.layout.episode_dialog_info, null);
		    
		    TextView tv = (TextView) view.findViewById(R.id.textSeries);
		    tv.setText(result.getSeriesName());
		    
		    TextView tv1 = (TextView) view.findViewById(R.id.textSeason);
		    tv1.setText(String.valueOf(result.getSeasonNumber()));

		    TextView tv2 = (TextView) view.findViewById(R.id.textEpisode);
		    tv2.setText(String.valueOf(result.getNumber()));
		    
		    TextView tv3 = (TextView) view.findViewById(R.id.plot);
		    tv3.setText(result.getPlot());
		    
		    ImageView image = (ImageView)  view.findViewById(R.id.image);
		    
		    // The preview address uses the id of the parsed episode, not the one passed to the
		    // constructor.
		    ImageFetcherUtil.loadImage(result.getPreviewURL(context), image);
			
			builder.setView(view);

		    builder.setPositiveButton(at.lorvavik.medialib.R.string.play, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		            	// The parsed file path is handed to playback with a generic video MIME
		            	// type.
		            	SeriesContextUtil.play("video/*", context, result.getPath());
		            }
		        });
			// The empty listener only gives the dialog a cancel button, which closes it.
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	            }
	        });
			builder.setTitle(result.getName());
			builder.setIcon(R.drawable.home_series_small);
		    AlertDialog dialog = builder.create();
		    dialog.show();
		}
	}

}
