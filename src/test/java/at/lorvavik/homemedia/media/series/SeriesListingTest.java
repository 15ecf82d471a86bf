/*
 * Checks the series listing screen against a local media server serving three series. Each test
 * clears the shared SeriesData, opens the listing with a view intent and waits until all three
 * series are in the filtered list. Page 0 of the pager is the search page and page 1 holds the
 * grid, list or cover view chosen from the menu. The helpers read SeriesData directly, so orders
 * and filters are checked on the same data the views show.
 */
package at.lorvavik.homemedia.media.series;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import at.lorvavik.homemedia.media.series.data.Series;
import at.lorvavik.homemedia.media.series.data.SeriesData;
import at.lorvavik.stub.server.MediaServer;

import lorvavik.homemedia.lite.AppTestSupport;
import lorvavik.homemedia.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SeriesListingTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Lighthouse Keepers has one watched and one unwatched episode and counts as unwatched; Amber
	 * Coast is marked watched on the series itself; Copper Bay has nothing watched.
	 */
	private static final String LIB = "<Series id='9001' title='Lighthouse Keepers'>"
			+ "<Season id='9101' number='1'><Episode id='9111' number='1' title='First Light' watched='true'/><Episode id='9112' number='2' title='Fog'/></Season></Series>"
			+ "<Series id='9002' title='Amber Coast' watched='true'><Season id='9201' number='1'><Episode id='9211' number='1' title='Tides'/></Season></Series>"
			+ "<Series id='9003' title='Copper Bay'><Season id='9301' number='1'><Episode id='9311' number='1' title='Harbour'/></Season></Series>";

	private MediaServer server;
	private SeriesListingActivity activity;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer(RuntimeEnvironment.getApplication(), AppTestSupport.library(dir.getRoot(), LIB));
		// the data lives as long as the app's process; each test stands for a new one
		SeriesData.getInstance().clear();
		Intent tile = new Intent(Intent.ACTION_VIEW).setClassName(RuntimeEnvironment.getApplication(), SeriesListingActivity.class.getName());
		activity = Robolectric.buildActivity(SeriesListingActivity.class, tile).setup().get();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// All three series loaded and none filtered out.
				return SeriesData.getInstance().getFilterCount() == 3;
			}
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void gridListAndCoverShowTheSeriesAndRefreshReloadsThem() throws Exception {
		// The grid is the first child of page 1's view.
		GridView grid = (GridView) ((ViewGroup) page(1)).getChildAt(0);
		assertEquals(activity.getResources().getInteger(R.integer.grid_series_cols), grid.getNumColumns());
		assertEquals(3, grid.getAdapter().getCount());
		// the order is the server's or, once the search page's sort spinner is laid out, by title
		assertEquals("Lighthouse Keepers", ((TextView) grid.getChildAt(position("9001")).findViewById(R.id.text)).getText().toString());
		// The count of 2 matches Lighthouse Keepers' two episodes in LIB.
		assertEquals(2, series("9001").getCount());
		assertFalse(series("9001").isWatched());
		assertTrue(series("9002").isWatched());
		assertFalse(series("9003").isWatched());
		shadowOf(activity).clickMenuItem(R.id.menu_list);
		// Lets the menu's view switch run so the page holds the new list before its adapter is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, ((ListView) ((ViewGroup) page(1)).getChildAt(0)).getAdapter().getCount());
		shadowOf(activity).clickMenuItem(R.id.menu_cover);
		shadowOf(Looper.getMainLooper()).idle();
		// The cover view is a ViewPager with one page per series.
		assertEquals(3, ((ViewPager) ((ViewGroup) page(1)).getChildAt(0)).getAdapter().getCount());

		// another client marks a series on the server
		new URL("http://127.0.0.1:" + server.getPort() + "/series/watched?id=9003&value=true").openStream().close();
		// Refresh must load the series again from the server; the wait ends once all three are
		// back and Copper Bay carries the mark set above.
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SeriesData.getInstance().getFilterCount() == 3 && series("9003").isWatched();
			}
		});
	}

	@Test
	public void searchFiltersByTextSortsAndShowsByWatched() throws Exception {
		shadowOf(activity).clickMenuItem(R.id.menu_search);
		View search = page(0);
		EditText text = (EditText) search.findViewById(R.id.editText1);
		Spinner sort = (Spinner) search.findViewById(R.id.sortSpinner);
		Spinner watched = (Spinner) search.findViewById(R.id.watchSpinner);

		// The text filter ignores case: COAST matches only Amber Coast.
		text.setText("COAST");
		assertEquals("Amber Coast", names());
		// Clearing the text brings back all three in the server's order.
		text.setText("");
		assertEquals("Lighthouse Keepers, Amber Coast, Copper Bay", names());

		// Each sort choice is checked by the exact order of names; position 0, selected last,
		// gives alphabetical order by title.
		select(sort, 1);
		assertEquals("Copper Bay, Lighthouse Keepers, Amber Coast", names());
		select(sort, 2);
		assertEquals("Amber Coast, Lighthouse Keepers, Copper Bay", names());
		select(sort, 0);
		assertEquals("Amber Coast, Copper Bay, Lighthouse Keepers", names());

		// Watched position 1 keeps the two series not marked watched and position 2 the one that
		// is.
		select(watched, 1);
		assertEquals("Lighthouse Keepers, Copper Bay", names());
		select(watched, 2);
		assertEquals("Amber Coast", names());
		select(watched, 0);
		// Position 0 shows every series again, and the test waits until all three are back in the
		// filtered list.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SeriesData.getInstance().getFilterCount() == 3;
			}
		});
	}

	private static int position(String id) {
		// Index of the series with this id in SeriesData's filtered list, used by the grid lookup
		// and by series().
		return SeriesData.getInstance().getPosition(id);
	}

	private static Series series(String id) {
		return SeriesData.getInstance().getItem(position(id));
	}

	/** A choice in the spinner (Robolectric's setSelection would report it twice). */
	private static void select(Spinner spinner, int pos) {
		// Calling the listener directly reports the choice once and runs it at once, so names()
		// can be read on the next line.
		spinner.getOnItemSelectedListener().onItemSelected(spinner, null, pos, pos);
	}

	private View page(int index) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
		// View of the fragment the adapter gives for this index: 0 is search, 1 the series view.
		return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView();
	}

	/**
	 * Joins the names of the filtered series in shown order with commas, for example Amber Coast,
	 * Copper Bay, Lighthouse Keepers; an empty list gives an empty string.
	 */
	private static String names() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < SeriesData.getInstance().getFilterCount(); i++)
			sb.append(i == 0 ? "" : ", ").append(SeriesData.getInstance().getItem(i).getName());
		return sb.toString();
	}
}
