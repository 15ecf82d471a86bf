/*
 * Shows one album's detail page: title, artist, year, duration, rating, cover image, and a track
 * list that can be played whole or one track at a time. The inherited loading logic gets two
 * sources. loadCache reads the album from the local database. loadData starts an AlbumDetailTask
 * that downloads and parses the album's XML, stores its tracks, and hands the result to
 * refresh(Album).
 */
package at.lorvavik.homemedia.media.music.view.detail;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import at.lorvavik.connection.Connection;
import at.lorvavik.connection.IConnection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.homemedia.media.music.AlbumContextUtil;
import at.lorvavik.homemedia.media.music.data.Album;
import at.lorvavik.homemedia.media.music.data.AlbumData;
import at.lorvavik.homemedia.media.music.data.AlbumDetailHandler;
import at.lorvavik.homemedia.media.music.data.Track;
import at.lorvavik.homemedia.media.music.data.db.AlbumDBAdapter;
import at.lorvavik.homemedia.media.series.SeriesContextUtil;
import at.lorvavik.medialib.ImageFetcherUtil;
import at.lorvavik.medialib.media.MediaUtil;
import at.lorvavik.medialib.media.view.detail.AbstractMediaDetailFragment;

import lorvavik.homemedia.lite.R;

import com.actionbarsherlock.view.MenuItem;

import java.io.InputStream;

public class AlbumDetailFragment extends AbstractMediaDetailFragment<Album> {
	/**
	 * Static, so one adapter is shared by all fragment instances. It keeps the application's
	 * Context, not an activity's.
	 */
	static AlbumDBAdapter dbAdapter;

	private boolean INIT = false;

	public TextView tv, subTitle, artist, year, duration;
	public ImageView iv;
	private ListView listView;
	public ViewGroup ratingBox;
	private TrackAdapter trackAdapter;
	private Button playButton;

	public static AlbumDetailFragment newInstance(String id) {
		AlbumDetailFragment f = new AlbumDetailFragment();
		f.setArguments(getArgs(id));
		return f;
	}

	/**
	 * Created on first use from the application Context, so it does not keep the activity; the
	 * fragment must be attached, since getActivity() is called.
	 */
	public AlbumDBAdapter getDBAdapter() {
		if (dbAdapter == null) {
			dbAdapter = new AlbumDBAdapter(getActivity().getApplicationContext());
		}
		return dbAdapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.album_detail, container, false);
		tv = (TextView) vg.findViewById(at.lorvavik.winput.R.id.title);
		subTitle = (TextView) vg.findViewById(R.id.subTitle);
		iv = (ImageView) vg.findViewById(R.id.image);
		listView = (ListView) vg.findViewById(R.id.listView);
		listView.setCacheColorHint(Color.TRANSPARENT);
		trackAdapter = new TrackAdapter();

		artist = (TextView) vg.findViewById(at.lorvavik.winput.R.id.text);
		year = (TextView) vg.findViewById(R.id.textSmall);
		duration = (TextView) vg.findViewById(R.id.textSmall2);
		ratingBox = (ViewGroup) vg.findViewById(R.id.ratingBox);

		playButton = (Button) vg.findViewById(R.id.button_play);
		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getPaths returns null only if collecting the paths fails; an album with no
				// tracks gives an empty array, which is still passed on.
				String[] paths = trackAdapter.getPaths();
				if (paths != null)
					SeriesContextUtil.play("audio/*", v.getContext(), paths);
			}
		});

		listView.setAdapter(trackAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
				Track t = trackAdapter.getItem(pos);
				AlbumContextUtil.play("audio/*", view.getContext(), t.getPath());
			}
		});

		// Starts the load for this fragment's id through the inherited id-based refresh, once all
		// views exist.
		refresh(getMediaId());

		return vg;
	}

	@Override
	protected Album loadCache(String id) {
		return getDBAdapter().getAlbum(id);
	}

	@Override
	protected void loadData(String id) {
		new AlbumDetailTask(getActivity()).executeSafe(id);
	}

	@Override
	public void refresh(Album album) {
		// An album that is null or has a null or empty id is ignored, which covers a failed
		// download with no cached copy.
		if (album != null && album.getId() != null && !album.getId().equals("")) {
			// Any exception is logged and stops the filling partway. With no artist, for example,
			// the title is set, the subtitle call throws, and the tracks, rating and image stay as
			// they were.
			try {
				tv.setText(album.getName());
				subTitle.setText(album.getArtist().getName());
				// Replaces the track list rather than appending to it, so repeated refreshes do
				// not duplicate rows.
				trackAdapter.addAll(album.getTracks());

				Context context = tv.getContext();

				artist.setText(album.getArtist().getName());
				year.setText(String.valueOf(album.getYear()));
				duration.setText(album.getFormattedTotalDuration());

				ratingBox.removeAllViews();
				ratingBox.addView(MediaUtil.generateRatingView(album.getRating(), 10.0F, context));

				String url = String.format("http://%s:%s/" + context.getString(R.string.album_cover),
						IConnection.getIP(), IConnection.getPort(), album.getId());

				ImageFetcherUtil.loadImage(url, iv);
			} catch (Exception e) {
				Log.d("FRAG", album.getName() + ": exception");
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Context context = getActivity();
		String id = getMediaId();

		boolean success = true;
		switch (item.getItemId()) {
		case R.id.menu_pin:
			// Pinning uses the cached database copy, not the last downloaded one.
			Album album = getDBAdapter().getAlbum(id);
			AlbumContextUtil.pinToHome(context, album);
			break;
		case at.lorvavik.medialib.R.id.menu_refresh:
			refresh(getMediaId());
			break;
		default:
			success = super.onOptionsItemSelected(item);
		}
		return success;
	}

	/**
	 * Background task in the AsyncTask style that loads one album and delivers it to the enclosing
	 * fragment's refresh.
	 */
	public class AlbumDetailTask extends MyAsyncTask<String, Void, Album> {
		private Context context;

		public AlbumDetailTask(Context context) {
			this.context = context;
		}

		@Override
		protected Album doInBackground(String... id) {
			InputStream is = null;
			AlbumDetailHandler mi = new AlbumDetailHandler();
			try {

				is = Connection.getInputStream(String.format(context.getString(R.string.album_info), id[0]));
				Xml.parse(is, Xml.Encoding.UTF_8, mi);
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			Album album = mi.album;
			// Tracks are stored only when at least one arrived, so an empty reply never wipes
			// stored tracks.
			if (album != null && album.getTracks().size() > 0) {
				getDBAdapter().setTracks(album.getId(), album.getTracks());
				AlbumData.getInstance().addTracks(id[0], album.getTracks());
			}
			// fall back to the cached album if the server gave nothing usable
			if (album == null || album.getId() == null || album.getId().equals("")) {
				album = getDBAdapter().getAlbum(id[0]);
			}
			return album;
		}

		@Override
		protected void onPostExecute(Album album) {
			refresh(album);
		}
	}

}
