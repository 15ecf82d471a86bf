/*
 * Detail screen for one season. onCreateView builds the title, poster, episode list, play-all
 * button and season watched checkbox, then calls refresh with the media id. loadCache reads the
 * season from the shared database adapter. loadData starts SeasonDetailTask, which downloads and
 * parses the season XML in the background, stores the episodes in the database and in SeriesData,
 * and hands the result to refresh(Season), which fills the views. The pin menu item finds the
 * season's series in the database and pins it.
 */
package at.lorvavik.homemedia.media.series.view.detail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import at.lorvavik.connection.Connection;
import at.lorvavik.connection.IConnection;
import at.lorvavik.dialog.context.IconMenuAdapter;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.homemedia.media.series.SeriesContextUtil;
import at.lorvavik.homemedia.media.series.data.Episode;
import at.lorvavik.homemedia.media.series.data.Season;
import at.lorvavik.homemedia.media.series.data.SeasonDetailHandler;
import at.lorvavik.homemedia.media.series.data.Series;
import at.lorvavik.homemedia.media.series.data.SeriesData;
import at.lorvavik.homemedia.media.series.data.db.SeriesDBAdapter;
import at.lorvavik.medialib.ImageFetcherUtil;
import at.lorvavik.medialib.media.view.detail.AbstractMediaDetailFragment;

import lorvavik.homemedia.lite.R;

import com.actionbarsherlock.view.MenuItem;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;

public class SeasonDetailFragment extends AbstractMediaDetailFragment<Season> {
	
	public TextView tv;
	public ImageView iv;
	private ListView listView;
	private CheckBox watchedCheckBox;
	private boolean INIT = false;
	private EpisodeAdapter episodeAdapter;
	private Button playButton;

	public static SeasonDetailFragment newInstance(String id) {
		SeasonDetailFragment fragment = new SeasonDetailFragment();
		fragment.setArguments(getArgs(id));
	    return fragment;
	}
	
	/**
	 * Static, so all instances share one database adapter, built with the application's Context.
	 */
	static SeriesDBAdapter dbAdapter = null;
	/**
	 * The adapter is created on the first call, so the fragment must be attached to an activity to
	 * supply the application context.
	 */
	public SeriesDBAdapter getDBAdapter() {
		if(dbAdapter==null) {
			dbAdapter = new SeriesDBAdapter(getActivity().getApplicationContext());
		}
		return dbAdapter;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.series_detail, container, false);
		tv = (TextView) vg.findViewById(R.id.title);
		iv = (ImageView) vg.findViewById(R.id.image);
		listView = (ListView) vg.findViewById(R.id.listView);
		// A transparent cache colour hint keeps the list from drawing a solid background while it
		// scrolls.
		listView.setCacheColorHint(Color.TRANSPARENT);
		// The adapter is created before the play listener and setAdapter, which both use it.
		episodeAdapter = new EpisodeAdapter();
		playButton = (Button) vg.findViewById(R.id.button_play);
		playButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// All episodes of the current list are played as one request; a null from getPaths
				// skips playback.
				String[] paths = episodeAdapter.getPaths();
				if(paths!=null)
					SeriesContextUtil.play("video/*", v.getContext(), paths);
			}
		});
		listView.setAdapter(episodeAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
				Episode e = episodeAdapter.getItem(pos);
				SeriesContextUtil.play("video/*", view.getContext(), e.getPath());
			}
			
			private String encode(String s) {
				try {
					s = URLEncoder.encode(s, "UTF-8");
				} catch (Exception e) {}
				return s;
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {
				// A dialog lists the episode_context strings with matching icons. Position 0 plays
				// the episode, position 1 shows its info, and any other position does nothing.
				final Episode e = episodeAdapter.getItem(pos);
				final Context context = view.getContext();
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(e.getName());
				builder.setIcon(R.drawable.home_series_small);
				builder.setCancelable(true);
				Resources res = context.getResources();
				String[] texts = res.getStringArray(R.array.episode_context);
				TypedArray ta = res.obtainTypedArray(R.array.episode_context_icons);
				// Resource ids are copied out of the TypedArray by index; an entry with no
				// resource gives 0.
				int[] icons = new int[ta.length()];
				for (int i = 0; i < ta.length(); i++) {
				    icons[i] = ta.getResourceId(i, 0);
				}
				IconMenuAdapter adapter = new IconMenuAdapter(context, texts, icons);
				builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int pos) {
						switch(pos) {
							case 0: //play
								SeriesContextUtil.play("video/*", context, e.getPath());
								break;
							case 1: //info
								SeriesContextUtil.info(context, e);
								break;
						}
					}
				});
				builder.create().show();
				// Returning true consumes the long press, so the item click does not also start
				// playback.
				return true;
			}
		});
		watchedCheckBox = (CheckBox) vg.findViewById(R.id.checkBoxWatched);
		INIT = true;
		// Called last, so every view that the refresh path touches already exists.
		refresh(getMediaId());
		return vg;
	}

	@Override
	protected Season loadCache(String id) {
		return getDBAdapter().getSeason(id);
	}
	
	@Override
	protected void loadData(String id) {
		new SeasonDetailTask(getActivity()).executeSafe(id);
	}
	
	@Override
	public void refresh(final Season season) {
		// A season that is null, has a null id or has an empty id leaves the views unchanged.
		if(season==null || season.getId()==null || season.getId().equals("")) return;
		try {
			tv.setText(String.format(getString(R.string.season), season.getNumber()));
			Context context = tv.getContext();
			episodeAdapter.addAll(season.getEpisodes());
			// The listener is detached before setChecked, so showing the stored state does not
			// report a change.
			watchedCheckBox.setOnCheckedChangeListener(null);
			watchedCheckBox.setChecked(season.isWatched());
			watchedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton b, boolean isChecked) {
					b.setChecked(isChecked);
					// Unlike the per-episode checkbox, this call passes episodeAdapter along with
					// the new state.
					SeriesContextUtil.setWatched(SeriesContextUtil.SEASON, season.getId(), episodeAdapter, b, isChecked);
				}
			});
			String url = String.format("http://%s:%s/"+context.getString(R.string.season_poster), IConnection.getIP(), IConnection.getPort(), season.getId());
			ImageFetcherUtil.loadImage(url, iv);
		} catch(Exception e) {
			Log.d("FRAG", season.getName()+": exception");
			e.printStackTrace();
		}
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		Context context = getActivity();
		getMediaId();
		switch (item.getItemId()) {
		case R.id.menu_pin:
			handled = true;
			// The season read from the database gives the series id. All stored series are scanned
			// and the first one with that id is pinned; with no match nothing is pinned.
			Season s = getDBAdapter().getSeason(getMediaId());
			List<Series> list = getDBAdapter().getSeries();
			for(Series ser : list) {
				if(s.getSeriesId().equals(ser.getId())) {
					SeriesContextUtil.pin(context, ser);
					break;
				}
			}
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		
		}
		return handled;
	}
	
	
	/** DOWNLOAD-TASK **/
	public class SeasonDetailTask extends MyAsyncTask<String, Void, Season> {
		
		private Context context;
		
		public SeasonDetailTask(Context context) {
			this.context = context;
		}
		
		@Override
		protected Season doInBackground(String... id) {
			InputStream is = null;
			SeasonDetailHandler mi = new SeasonDetailHandler();
			Season season = null;
			try {
				is = Connection.getInputStream(String.format(context.getString(R.string.season_info), id[0]));
				Xml.parse(is, Xml.Encoding.UTF_8, mi);
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch(Exception e) {}
			}
			mi.season.setId(id[0]);
			// Only a parsed season with at least one episode is written to the database and merged
			// into SeriesData, and the season returned from that merge becomes the result.
			if(mi.season != null && mi.season.getEpisodes().size() > 0) {
				getDBAdapter().setEpisodes(id[0], mi.season.getEpisodes());
				season = SeriesData.getInstance().addEpisodes(id[0], mi.season.getEpisodes());
			}
			// When the download yields no result, the season already stored in the database is
			// returned instead.
			if(season == null) {
				season = getDBAdapter().getSeason(id[0]);
			}
			return season;
		}

		@Override
		protected void onPostExecute(Season season) {
			// Runs on the main thread once the download ends, so refresh can update the views.
			refresh(season);
		}
	}
}
