/*
 * Gathers the actions for a series: showing info, pinning to home, opening its detail screen, the
 * context menu and marking watched state. setWatched keeps the last SeriesMarkWatchedTask it
 * started in a static field. It cancels that task before starting the next one.
 */
package at.lorvavik.homemedia.media.series;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import at.lorvavik.homemedia.media.movie.data.MovieData;
import at.lorvavik.homemedia.media.series.data.Episode;
import at.lorvavik.homemedia.media.series.data.EpisodeShowInfoTask;
import at.lorvavik.homemedia.media.series.data.Series;
import at.lorvavik.homemedia.media.series.data.SeriesShowInfoTask;
import at.lorvavik.homemedia.media.series.view.detail.EpisodeAdapter;
import at.lorvavik.homemedia.media.series.view.detail.SeriesDetailActivity;

import lorvavik.homemedia.lite.HomeMediaContextUtil;
import lorvavik.homemedia.lite.R;

public class SeriesContextUtil extends HomeMediaContextUtil<Series>
{
	/**
	 * Mode codes passed through setWatched to SeriesMarkWatchedTask, which uses them to pick the
	 * request string and the local update.
	 */
	public static final byte SERIES = 0, SEASON = 1, EPISODE = 2;

	private static SeriesMarkWatchedTask watchedTask;

	private static volatile SeriesContextUtil singelton;

	/**
	 * Double-checked locking: the volatile field lets callers skip the lock once the instance
	 * exists. The second check inside the lock stops two threads from each creating one.
	 */
	public static SeriesContextUtil getInstance()
	{
		if (singelton == null)
		{
			synchronized (MovieData.class)
			{
				if (singelton == null)
				{
					singelton = new SeriesContextUtil();
				}
			}
		}

		return singelton;
	}

	@Override
	public boolean click(Context context, Series item, int pos)
	{
		// Position 0 shows info and position 1 pins to home; any other position does nothing, and
		// true is returned in every case.
		switch (pos)
		{
		case 0:
			info(context, item);
			break;
		case 1:
			pin(context, item);
			break;
		}

		return true;
	}

	public static void info(Context context, Series item)
	{
		SeriesShowInfoTask task = new SeriesShowInfoTask(context, item);
		task.executeSafe();
	}

	public static void info(Context context, Episode item)
	{
		EpisodeShowInfoTask task = new EpisodeShowInfoTask(context, item);
		task.executeSafe();
	}

	public static void pin(Context context, Series item)
	{
		pinToHome(context, R.drawable.home_series, R.drawable.home_series_small, item, SeriesDetailActivity.class);
	}

	@Override
	public void context(Context context, Series item, View anchorView)
	{
		context(context, R.drawable.home_series_small, item, anchorView, R.menu.series_context, R.array.series_context, R.array.series_context_icons);
	}

	@Override
	public void open(Context context, Series item, int pos)
	{
		Intent myIntent = new Intent(context, SeriesDetailActivity.class);
		myIntent.putExtra("media_id", item.getId());
		myIntent.putExtra("pos", pos);

		context.startActivity(myIntent);
	}

	public static void setWatched(byte mode, String id, EpisodeAdapter adapter, CompoundButton cb, boolean watched)
	{
		if (watchedTask != null)
			watchedTask.cancel(true);

		watchedTask = new SeriesMarkWatchedTask(mode, adapter, id, cb, watched);
		watchedTask.executeSafe();
	}
}
