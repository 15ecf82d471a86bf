/*
 * Shows one series as a swipeable pager with one page per season, after fetching fresh series info
 * from the server in the background. init picks the series from the shared SeriesData list by
 * position, sets the title and backdrop image, and starts SeriesInfoTask. The task downloads and
 * parses the info, stores the seasons in the database and in SeriesData, then builds the pager
 * from SeriesData and selects a page. The refresh menu item runs init again with the current page
 * as the page to return to.
 */
package at.lorvavik.homemedia.media.series.view.detail;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Xml;

import at.lorvavik.connection.Connection;
import at.lorvavik.connection.IConnection;
import at.lorvavik.dialog.util.DialogUtil;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.homemedia.media.series.SeriesContextUtil;
import at.lorvavik.homemedia.media.series.data.Season;
import at.lorvavik.homemedia.media.series.data.Series;
import at.lorvavik.homemedia.media.series.data.SeriesData;
import at.lorvavik.homemedia.media.series.data.SeriesInfoHandler;
import at.lorvavik.homemedia.media.series.data.db.SeriesDBAdapter;
import at.lorvavik.medialib.ImageFetcherUtil;
import at.lorvavik.medialib.media.LoadingUtil;
import at.lorvavik.medialib.media.PageAdapter;
import at.lorvavik.medialib.media.view.detail.AbstractMediaDetailActivity;

import lorvavik.homemedia.lite.R;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SeriesDetailActivity extends AbstractMediaDetailActivity
{
	
	/**
	 * Static, so every instance shares it; init sets it and the info menu item reads it.
	 */
	private static Series serie = null;

	/**
	 * Inner class so onPostExecute can reach the activity's fragment manager, getFragmentList and
	 * page listener. pos indexes SeriesData; jumpTo is the page to show afterwards, or -1 to pick
	 * one from the watched state.
	 */
	public class SeriesInfoTask extends MyAsyncTask<Void, Void, Series>
	{
		private Series			series;
		private ViewPager		vp;
		private SeriesDBAdapter	dbAdapter;
		private Context			context;
		private int				pos;
		private int				jumpTo;

		public SeriesInfoTask(Context context, Series series, ViewPager v, int pos, int jumpTo)
		{
			this.series = series;
			this.context = context;
			vp = v;
			this.pos = pos;
			this.jumpTo = jumpTo;
			dbAdapter = new SeriesDBAdapter(context);
		}

		/**
		 * Swallows any exception from closing, including the one a null stream raises when the
		 * connection failed before a stream was opened.
		 */
		private void close(InputStream is)
		{
			try
			{
				is.close();
			}
			catch (Exception e)
			{}
		}

		@Override
		protected void onPreExecute()
		{
			LoadingUtil.startLoading(context);
		}

		@Override
		protected Series doInBackground(Void... params)
		{
			InputStream is = null;
			// try the download up to five times before giving up
			for (int i = 0; i < 5; i++)
			{
				// a new handler per try, so no season of a failed try is kept
				SeriesInfoHandler handler = new SeriesInfoHandler();
				try
				{
					is = Connection.getInputStream(String.format(getString(R.string.series_info), series.getId()));
					Xml.parse(is, Xml.Encoding.UTF_8, handler);
					close(is);
					// This local shadows the static field, which the download leaves unchanged.
					Series serie = handler.getSeries();
					// The result is returned even when it is null or has no id, so only an
					// exception causes another try. Seasons are written to the database only when
					// the id is non-empty.
					if (serie != null && serie.getId() != null && !serie.getId().equals(""))
					{
						dbAdapter.setSeasons(serie.getId(), serie.getSeason());
					}
					return serie;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					close(is);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Series result)
		{
			LoadingUtil.stopLoading(context);
			// On failure the loading error is shown and the series passed in is used instead, so
			// the pager is still built and page selection uses its seasons.
			if (result != null)
			{
				SeriesData.getInstance().updatePlot(result.getId(),
						result.getPlot());
				SeriesData.getInstance().updateSeasons(result.getId(),
						result.getSeason());
			}
			else
			{
				LoadingUtil.errorLoading(context);
				result = series;
			}

			// Pages come from SeriesData at pos, not from result, so after a successful fetch they
			// reflect the seasons just stored by updateSeasons.
			vp.setAdapter(new PageAdapter(getSupportFragmentManager(),
					getFragmentList(pos)));
			vp.setOnPageChangeListener(SeriesDetailActivity.this);
			// With no target page, the first unwatched season is shown, or the last one if all are
			// watched. For example, watched flags true,true,false,true select page 2, and
			// true,true,true also select page 2. Null or empty seasons select nothing.
			if (jumpTo == -1)
			{
				if (result.getSeason() != null)
				{
					for (int i = 0; i < result.getSeason().size(); i++)
					{
						Season s = result.getSeason().get(i);
						if (!s.isWatched() || i == result.getSeason().size() - 1)
						{
							vp.setCurrentItem(i);
							break;
						}
					}
				}
			}
			else
			{
				// An exception from an out-of-range jumpTo is ignored, leaving the pager on its
				// default page.
				try
				{
					vp.setCurrentItem(jumpTo);
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	@Override
	protected void init(ViewPager vp, String id, int pos)
	{
		// A negative pos means only the id is known, so the position is looked up. A jumpTo of -1
		// lets the task choose the season page.
		init(vp, pos < 0 ? calcPos(id) : pos, -1);
	}

	protected void init(ViewPager vp, int pos, int jumpTo)
	{
		serie = SeriesData.getInstance().getItem(pos);
		// The task runs asynchronously, so the title and backdrop below are set before the info
		// arrives.
		new SeriesInfoTask(this, serie, vp, pos, jumpTo).executeSafe();

		getSupportActionBar().setTitle(serie.getName());
		// The backdrop resource string is appended to the host and port pattern and receives the
		// series id as the third format argument.
		String url = String.format("http://%s:%s/" + getString(R.string.series_backdrop), IConnection.getIP(), IConnection.getPort(), serie.getId());
		ImageFetcherUtil.loadImage(url, background);
	}

	@Override
	protected List<Fragment> getFragmentList()
	{
		return null;
	}

	/**
	 * Returns one SeasonDetailFragment per season, keyed by season id and in season order; an
	 * unknown series, or one without seasons, gives an empty list.
	 */
	protected List<Fragment> getFragmentList(int pos)
	{
		SeriesData mData = SeriesData.getInstance();
		Series serie = mData.getItem(pos);
		List<Fragment> list = new ArrayList<Fragment>();
		if (serie == null || serie.getSeason() == null)
			return list;
		for (int i = 0; i < serie.getSeason().size(); i++)
		{
			list.add(SeasonDetailFragment.newInstance(serie.getSeason().get(i).getId()));
		}
		return list;
	}

	@Override
	protected int getActionBarIcon()
	{
		return R.drawable.home_series_small;
	}

	@Override
	protected int getActionBarTitle()
	{
		return at.lorvavik.medialib.R.string.series;
	}

	@Override
	public void onPageSelected(int position)
	{
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu)
	{
		getSupportMenuInflater().inflate(R.menu.series_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
	{
		System.out.println("INFO?!?");
		switch (item.getItemId())
		{
		case at.lorvavik.medialib.R.id.menu_refresh:
			// Reloads the same series and passes the current page as jumpTo, so the refreshed
			// pager stays on the season being viewed.
			init(vp, POS, vp.getCurrentItem());
			break;
		case at.lorvavik.dialog.util.R.id.menu_legal_notice:
			DialogUtil.showLegalNotice(this);
			break;
		case R.id.menu_info:
			SeriesContextUtil.info(this, serie);
			break;
		case R.id.menu_pin:
			// handled by the season page (SeasonDetailFragment)
			return super.onOptionsItemSelected(item);
		// Any id not matched above goes back.
		default:
			onBackPressed();
			break;
		}
		return true;
	}

	@Override
	protected int calcPos(String id)
	{
		return SeriesData.getInstance().getPosition(id);
	}

	@Override
	protected void loadAll()
	{
		// Fills the shared SeriesData from the series stored in the local database.
		SeriesData.getInstance().addAll(new SeriesDBAdapter(this).getSeries());		
	}
}
