/*
 * Listing screen for series on top of the shared media listing activity. It sets the series title
 * and icon and supplies its own mode key. It returns the fragment for the chosen display mode, and
 * a refresh menu item reloads the series data.
 */
package at.lorvavik.homemedia.media.series;

import android.os.Bundle;

import at.lorvavik.homemedia.media.series.data.Series;
import at.lorvavik.homemedia.media.series.data.SeriesData;
import at.lorvavik.homemedia.media.series.view.cover.SeriesFragmentCover;
import at.lorvavik.homemedia.media.series.view.grid.SeriesFragmentGrid;
import at.lorvavik.homemedia.media.series.view.list.SeriesFragmentList;
import at.lorvavik.homemedia.media.series.view.search.SeriesFragmentSearch;
import at.lorvavik.medialib.R;
import at.lorvavik.medialib.media.AbstractMediaFragment;
import at.lorvavik.medialib.media.AbstractMediaLisitingActivity;

import com.actionbarsherlock.view.MenuItem;

public class SeriesListingActivity extends AbstractMediaLisitingActivity<Series, SeriesData>
{
	private static final String MODE_KEY = "series_mode";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getSupportActionBar().setTitle(R.string.series);
		getSupportActionBar().setIcon(lorvavik.homemedia.lite.R.drawable.home_series_small);
	}

	@Override
	protected String getModeKey()
	{
		return MODE_KEY;
	}

	@Override
	protected AbstractMediaFragment<Series> createFragment(int mode)
	{
		// SEARCH, LIST and GRID map to their fragments; any other mode value falls through to the
		// cover view.
		return (mode == SEARCH ? new SeriesFragmentSearch() : mode == LIST ? new SeriesFragmentList() : mode == GRID ? new SeriesFragmentGrid() : new SeriesFragmentCover());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.menu_refresh)
		{
			// Refresh is handled here and returns true, so the base class only sees the other menu
			// items.
			SeriesData.getInstance().refresh(this, true);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
