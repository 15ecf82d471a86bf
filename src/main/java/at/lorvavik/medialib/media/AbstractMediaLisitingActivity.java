/*
 * Hosts a pager with a search page and a results page, whose layout (list, grid or cover) the user
 * picks from the action bar. Each loadFragment call writes the chosen mode to shared preferences
 * under a key the subclass supplies. The mode is read back on creation and when the options menu
 * is built, so the checked item matches the shown view. Subclasses create the actual fragments
 * through createFragment. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, turns loading start and end broadcasts into the progress spinner and any other
 * registered action into an error toast.
 */
package at.lorvavik.medialib.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.Toast;

import at.lorvavik.connection.IConnection;
import at.lorvavik.dialog.util.ADder;
import at.lorvavik.dialog.util.DialogUtil;
import at.lorvavik.medialib.AbstractSherlockFragmentActivity;
import at.lorvavik.medialib.ImageFetcherUtil;
import at.lorvavik.medialib.R;
import at.lorvavik.medialib.media.data.AbstractMedia;
import at.lorvavik.medialib.media.data.AbstractMediaData;
import at.lorvavik.medialib.media.view.cover.AbstractMediaFragmentCover;
import at.lorvavik.medialib.media.view.grid.AbstractMediaFragmentGrid;
import at.lorvavik.medialib.media.view.list.AbstractMediaFragmentList;
import at.lorvavik.medialib.media.view.search.AbstractMediaFragmentSearch;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Base Activity for a pager and various grid/list of an item, which implements
 * an interface to a server.
 */
public abstract class
		AbstractMediaLisitingActivity <MEDIA extends AbstractMedia, MEDIADATA extends AbstractMediaData<MEDIA>>
		extends AbstractSherlockFragmentActivity {

	/**
	 * Page and mode ids share one numbering: SEARCH and LIST are also pager positions, while LIST,
	 * GRID and COVER are stored view modes.
	 */
	protected final static int SEARCH = 0;
	protected final static int LIST = 1;
	protected final static int GRID = 2;
	protected final static int COVER = 3;

	private MediaFragmentStatePagerAdapter fragmentAdapter;
	// List of currently created tabs
	private AbstractMediaFragmentSearch<MEDIA> fragmentSearch;
	private AbstractMediaFragmentList<MEDIA> fragmentList;
	private AbstractMediaFragmentGrid<MEDIA> fragmentGrid;
	private AbstractMediaFragmentCover<MEDIA> fragmentCover;

	protected ViewPager viewPager;
	protected MenuItem menuView;

	protected SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before content is set, so this runs ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		// register loading broadcast
		IntentFilter filter = new IntentFilter();
		filter.addAction("at.lorvavik.loading.start");
		filter.addAction("at.lorvavik.loading.end");
		filter.addAction("at.lorvavik.loading.error");
		registerReceiver(receiver, filter);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		setContentView(R.layout.media_listing);
		getSherlock().setProgressBarIndeterminateVisibility(false);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		fragmentAdapter = new MediaFragmentStatePagerAdapter(this,
				getSupportFragmentManager());
		viewPager.setAdapter(fragmentAdapter);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Load the stored view and show it instead of the search page
		loadFragment(loadMode());
		// Opens on the results page rather than the search page at position 0.
		viewPager.setCurrentItem(LIST);

		ADder.adAdvertisment(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		IConnection.initialize(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(receiver);
	}

	/**
	 * Load list, cover or grid-mode from store preferences.
	 * 
	 * @return Stored mode.
	 */
	protected int loadMode() {
		// Falls back to the resource default from getMode when nothing has been saved yet.
		return prefs.getInt(getModeKey(), getMode());
	}

	protected int getMode() {
		int mode = this.getResources().getInteger(R.integer.default_view);
		// Only LIST to COVER are valid view modes; any other configured value, such as 0 for
		// SEARCH, becomes GRID.
		if (mode < LIST || mode > COVER)
			mode = GRID;
		return mode;
	}

	/**
	 * Save mode in preferences.
	 * 
	 * @param mode Mode to store.
	 */
	private void saveMode(int mode) {
		prefs.edit().putInt(getModeKey(), mode).commit();
	}

	protected abstract String getModeKey();

	/**
	 * Create fragments for list, grid, cover and search view.
	 */
	protected void loadFragment(int mode) {
		// Saving first means later loadMode calls, such as the one in onCreateOptionsMenu, see the
		// mode just chosen.
		saveMode(mode);

		// The search fragment is created once and reused across mode switches; the view fragment
		// below is recreated on every call.
		if (fragmentSearch == null) {
			fragmentSearch = (AbstractMediaFragmentSearch<MEDIA>) createFragment(SEARCH);
			if (fragmentSearch != null)
				fragmentSearch.setRetainInstance(true);
		}
		if (fragmentSearch != null)
			fragmentAdapter.setSearch(fragmentSearch);

		// Cached images are cleared before the new view fragment is built.
		deleteCache();

		// set view (list/grid/cover) depending on current view-mode
		if (mode == LIST) {
			fragmentList = (AbstractMediaFragmentList<MEDIA>) createFragment(mode);
			fragmentList.setRetainInstance(true);
			fragmentAdapter.setView(fragmentList);
		} else if (mode == GRID) {
			fragmentGrid = (AbstractMediaFragmentGrid<MEDIA>) createFragment(mode);
			fragmentGrid.setRetainInstance(true);
			fragmentAdapter.setView(fragmentGrid);
		} else if (mode == COVER) {
			fragmentCover = (AbstractMediaFragmentCover<MEDIA>) createFragment(mode);
			fragmentCover.setRetainInstance(true);
			fragmentAdapter.setView(fragmentCover);
		}
	}

	protected abstract AbstractMediaFragment<MEDIA> createFragment(int mode);

	protected void deleteCache() {
		// delete image cache
		ImageFetcherUtil.deleteCache(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.media_listing, menu);

		menuView = menu.findItem(R.id.menu_view);
		// Grid is the starting icon and checked item; the switch overrides both for list or cover,
		// so any other stored mode shows as grid.
		menuView.setIcon(R.drawable.ic_action_grid);

		MenuItem active = menu.findItem(R.id.menu_grid);
		switch (loadMode()) {
		case LIST:
			menuView.setIcon(R.drawable.ic_action_list);
			active = menu.findItem(R.id.menu_list);
			break;
		case COVER:
			menuView.setIcon(R.drawable.ic_action_cover);
			active = menu.findItem(R.id.menu_cover);
			break;
		default:
			break;
		}
		active.setChecked(true);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		if (id == R.id.menu_list) {
			item.setChecked(!item.isChecked());
			loadFragment(LIST);
			menuView.setIcon(R.drawable.ic_action_list);
		} else if (id == R.id.menu_grid) {
			item.setChecked(!item.isChecked());
			loadFragment(GRID);
			menuView.setIcon(R.drawable.ic_action_grid);
		} else if (id == R.id.menu_cover) {
			item.setChecked(!item.isChecked());
			loadFragment(COVER);
			menuView.setIcon(R.drawable.ic_action_cover);
		} else if (id == R.id.menu_search) {
			// toggle between the search page and the view page
			if (viewPager.getCurrentItem() == SEARCH)
				viewPager.setCurrentItem(LIST, true);
			else
				viewPager.setCurrentItem(SEARCH, true);
		} else if (id == R.id.menu_legal_notice) {
			DialogUtil.showLegalNotice(this);
		} else if (id != R.id.menu_view) {
			onBackPressed();
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back from the search page returns to the results page when the pager has more than one
		// child; otherwise the activity handles back as usual.
		if (viewPager.getChildCount() > 1
				&& viewPager.getCurrentItem() == SEARCH)
			viewPager.setCurrentItem(LIST, true);
		else
			super.onBackPressed();
	}

	/**
	 * Receives loading broadcasts to show the loading state.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the three actions registered in onCreate arrive here, so anything other than
			// start or end is the error action.
			if (intent.getAction().equals("at.lorvavik.loading.start"))
				getSherlock().setProgressBarIndeterminateVisibility(true);
			else if (intent.getAction().equals("at.lorvavik.loading.end"))
				getSherlock().setProgressBarIndeterminateVisibility(false);
			else
				Toast.makeText(AbstractMediaLisitingActivity.this,
						getString(R.string.server_error), Toast.LENGTH_LONG)
						.show();
		}
	};
}
