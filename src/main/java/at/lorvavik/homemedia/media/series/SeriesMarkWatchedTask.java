/*
 * Sends one watched or unwatched request to the server on a background thread. On success it
 * updates the cached SeriesData and the local database. Back on the UI thread it either passes the
 * new state to the episode adapter or reverts the checkbox.
 */
package at.lorvavik.homemedia.media.series;

import android.widget.CompoundButton;
import android.widget.Toast;

import at.lorvavik.connection.Connection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.homemedia.media.series.data.SeriesData;
import at.lorvavik.homemedia.media.series.data.db.SeriesDBAdapter;
import at.lorvavik.homemedia.media.series.view.detail.EpisodeAdapter;

import lorvavik.homemedia.lite.R;

import java.io.InputStream;

public class SeriesMarkWatchedTask extends MyAsyncTask<Void, Void, Boolean>
{
	private CompoundButton cb;
	private String id = "";
	private boolean watched = false;
	private SeriesDBAdapter dbAdapter;
	private byte mode = SeriesContextUtil.EPISODE;
	private EpisodeAdapter adapter;

	public SeriesMarkWatchedTask(byte mode, EpisodeAdapter adapter, String id, CompoundButton cb, boolean watched)
	{
		this.id = id;
		this.cb = cb;
		this.watched = watched;

		this.mode = mode;
		this.adapter = adapter;

		// The checkbox's context also serves the request string and the error toast, so cb must
		// not be null.
		dbAdapter = new SeriesDBAdapter(cb.getContext());
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		// Up to five attempts: an exception or a null stream is logged and the loop tries again,
		// and false is returned only after all five fail.
		for (int a = 0; a < 5; a++)
		{
			InputStream in = null;

			try
			{
				int resID = R.string.series_mark_watched;
				if (mode == SeriesContextUtil.SEASON)
					resID = R.string.season_mark_watched;
				else if (mode == SeriesContextUtil.EPISODE)
					resID = R.string.episode_mark_watched;

				// The template receives the id and the watched flag as text, such as "true";
				// SERIES mode keeps the series template.
				String s = String.format(cb.getContext().getString(resID), id, String.valueOf(watched));
				in = Connection.getInputStream(s);

				if (in == null)
					throw new Exception();

				// Local state changes only after the server returned a stream; SERIES mode makes
				// no local update here.
				switch (mode)
				{
				case SeriesContextUtil.EPISODE:
					SeriesData.getInstance().updateEpisodeWatched(id, watched);
					dbAdapter.updateEpisodeWatched(id, watched);
					break;
				case SeriesContextUtil.SEASON:
					SeriesData.getInstance().updateSeasonsWatched(id, watched);
					dbAdapter.updateSeasonWatched(id, watched, true);
					break;
				}

				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					in.close();
				}
				catch (Exception e)
				{
				}
			}
		}

		return false;
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		if (!result)
		{
			// The listener is detached while the box is reverted so setChecked does not send
			// another request. A new listener then routes later toggles through setWatched.
			cb.setOnCheckedChangeListener(null);
			cb.setChecked(!watched);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					buttonView.setChecked(isChecked);
					SeriesContextUtil.setWatched(mode, id, adapter, buttonView, isChecked);
				}
			});

			Toast.makeText(cb.getContext(), cb.getContext().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
		}
		// the rows are views: updated here on the UI thread, not in doInBackground
		else if (adapter != null)
			adapter.setWatched(watched);
	}
}
