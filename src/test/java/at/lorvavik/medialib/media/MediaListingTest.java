package at.lorvavik.medialib.media;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import at.lorvavik.homemedia.media.movie.MovieListingActivity;
import at.lorvavik.homemedia.media.movie.data.MovieData;
import at.lorvavik.homemedia.media.music.AlbumListingActivity;
import at.lorvavik.homemedia.media.music.data.AlbumData;
import at.lorvavik.homemedia.media.series.SeriesListingActivity;
import at.lorvavik.homemedia.media.series.data.SeriesData;
import at.lorvavik.medialib.R;
import at.lorvavik.medialib.media.data.AbstractMediaData;
import at.lorvavik.stub.server.MediaServer;

import lorvavik.homemedia.lite.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaListingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String LIB = "<Genre id=\"1\" name=\"Drama\"/>"
			+ "<Movie id=\"11\" title=\"Alpha\" year=\"2001\" runtime=\"90\" rating=\"6.5\" genres=\"1\"/>"
			+ "<Movie id=\"12\" title=\"Bravo\" year=\"1999\" runtime=\"120\" rating=\"8.0\" genres=\"1\"/>"
			+ "<Series id=\"21\" title=\"Coast\"><Season id=\"211\" number=\"1\"><Episode id=\"2111\" number=\"1\" title=\"One\"/></Season></Series>"
			+ "<Series id=\"22\" title=\"Delta\"><Season id=\"221\" number=\"1\"><Episode id=\"2211\" number=\"1\" title=\"Two\"/></Season></Series>"
			+ "<Album id=\"31\" title=\"Echo\" artistId=\"7\" artist=\"Foxes\" year=\"2010\" rating=\"7\" genreId=\"3\" genre=\"Jazz\"/>"
			+ "<Album id=\"32\" title=\"Golf\" artistId=\"8\" artist=\"Hills\" year=\"2012\" rating=\"8\" genreId=\"4\" genre=\"Folk\"/>";

	private static final Class<?>[] LISTINGS = { MovieListingActivity.class, SeriesListingActivity.class, AlbumListingActivity.class };
	private static final String[] MODE_KEYS = { "movie_mode", "series_mode", "album_mode" };
	private static final AbstractMediaData<?>[] DATA = { MovieData.getInstance(), SeriesData.getInstance(), AlbumData.getInstance() };

	private MediaServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer(RuntimeEnvironment.getApplication(), AppTestSupport.library(tmp.getRoot(), LIB));
		clearData();
	}

	@After
	public void tearDown() {
		server.stop();
		clearData();
	}

	/** The data lives as long as the app's process; each start here stands for a new one. */
	private static void clearData() {
		for (AbstractMediaData<?> data : DATA)
			data.clear();
	}

	@Test
	public void listingsOpenInTheStoredViewAndSwitchThroughTheMenu() throws Exception {
		for (int i = 0; i < LISTINGS.length; i++) {
			// no stored mode: default_view (grid); then each stored mode
			int[] stored = { -1, AbstractMediaLisitingActivity.LIST, AbstractMediaLisitingActivity.COVER };
			int[] shown = { AbstractMediaLisitingActivity.GRID, AbstractMediaLisitingActivity.LIST, AbstractMediaLisitingActivity.COVER };
			ActivityController<? extends AbstractMediaLisitingActivity<?, ?>> c = null;
			for (int k = 0; k < stored.length; k++) {
				if (c != null)
					c.pause().stop().destroy();
				if (stored[k] >= 0)
					storeMode(MODE_KEYS[i], stored[k]);
				c = open(LISTINGS[i]);
				assertShows(c.get(), shown[k], 2);
			}
			AbstractMediaLisitingActivity<?, ?> a = c.get();
			shadowOf(a).clickMenuItem(R.id.menu_list);
			assertShows(a, AbstractMediaLisitingActivity.LIST, 2);
			shadowOf(a).clickMenuItem(R.id.menu_grid);
			assertShows(a, AbstractMediaLisitingActivity.GRID, 2);
			shadowOf(a).clickMenuItem(R.id.menu_cover);
			assertShows(a, AbstractMediaLisitingActivity.COVER, 2);
			assertEquals(AbstractMediaLisitingActivity.COVER, a.prefs.getInt(MODE_KEYS[i], -1));

			shadowOf(a).clickMenuItem(R.id.menu_search);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(AbstractMediaLisitingActivity.SEARCH, a.viewPager.getCurrentItem());
			Spinner sort = (Spinner) page(a, AbstractMediaLisitingActivity.SEARCH).getView().findViewById(lorvavik.homemedia.lite.R.id.sortSpinner);
			assertTrue(sort.getAdapter().getCount() > 0);
			c.pause().stop().destroy();
			clearData();
		}
	}

	@Test
	public void withoutServerEachListingShowsTheCachedRowsAndTheServerError() throws Exception {
		for (int i = 0; i < LISTINGS.length; i++) {
			storeMode(MODE_KEYS[i], AbstractMediaLisitingActivity.LIST);
			ActivityController<? extends AbstractMediaLisitingActivity<?, ?>> c = open(LISTINGS[i]);
			assertShows(c.get(), AbstractMediaLisitingActivity.LIST, 2);
			c.pause().stop().destroy();
		}
		server.stop();
		for (int i = 0; i < LISTINGS.length; i++) {
			clearData();
			ShadowToast.reset();
			final AbstractMediaLisitingActivity<?, ?> a = open(LISTINGS[i]).get();
			AppTestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowToast.getTextOfLatestToast() != null;
				}
			});
			assertEquals(a.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
			assertShows(a, AbstractMediaLisitingActivity.LIST, 2);
		}
	}

	private static void storeMode(String key, int mode) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt(key, mode).commit();
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<? extends AbstractMediaLisitingActivity<?, ?>> open(Class<?> listing) {
		Intent intent = new Intent(Intent.ACTION_VIEW).setClassName(RuntimeEnvironment.getApplication(), listing.getName());
		return Robolectric.buildActivity((Class<AbstractMediaLisitingActivity<?, ?>>) listing, intent).setup();
	}

	private static android.support.v4.app.Fragment page(AbstractMediaLisitingActivity<?, ?> a, int page) {
		return ((FragmentStatePagerAdapter) a.viewPager.getAdapter()).getItem(page);
	}

	/** Waits until the view page shows the given kind of view with the given number of rows. */
	private static void assertShows(final AbstractMediaLisitingActivity<?, ?> a, final int mode, final int rows) throws Exception {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View v = page(a, AbstractMediaLisitingActivity.LIST).getView();
				return v != null && rows(v, mode) == rows;
			}
		});
		assertEquals(AbstractMediaLisitingActivity.LIST, a.viewPager.getCurrentItem());
	}

	/** Rows of the view if it is of the mode's kind, else -1. */
	private static int rows(View v, int mode) {
		if (v instanceof ViewGroup && !(v instanceof AbsListView) && !(v instanceof VelocityViewPager))
			v = ((ViewGroup) v).getChildAt(0);
		if (mode == AbstractMediaLisitingActivity.LIST && v instanceof ListView)
			return ((ListView) v).getAdapter().getCount();
		if (mode == AbstractMediaLisitingActivity.GRID && v instanceof GridView)
			return ((GridView) v).getAdapter().getCount();
		if (mode == AbstractMediaLisitingActivity.COVER && v instanceof VelocityViewPager)
			return ((VelocityViewPager) v).getAdapter().getCount();
		return -1;
	}
}
