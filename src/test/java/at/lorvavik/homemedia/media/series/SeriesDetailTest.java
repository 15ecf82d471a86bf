/*
 * Drives the series detail screen end to end under Robolectric. Each test starts a fresh media
 * server serving a one-series library of three seasons, opens the series listing, clicks the only
 * grid tile, and builds the detail activity from the intent the listing recorded. The helpers
 * open, page and row always read the ViewPager's current fragment view and its ListView rows, so
 * assertions check what is on screen. The tests then cover season paging, playing with the rest of
 * the season queued, watched marks reaching the server, the local database and SeriesData, the
 * episode info dialog, and a pinned tile that opens from stored seasons while the server is down.
 */
package at.lorvavik.homemedia.media.series;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import at.lorvavik.homemedia.media.series.data.Season;
import at.lorvavik.homemedia.media.series.data.SeriesData;
import at.lorvavik.homemedia.media.series.data.SeriesInfoHandler;
import at.lorvavik.homemedia.media.series.data.db.SeriesDBAdapter;
import at.lorvavik.homemedia.media.series.view.detail.SeasonDetailFragment;
import at.lorvavik.homemedia.media.series.view.detail.SeriesDetailActivity;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.stub.server.MediaServer;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SeriesDetailTest {

	/**
	 * Each test gets a new folder for the library file and the poster, deleted after the test.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Season 1's only episode is watched while seasons 2 and 3 have none, so the detail is
	 * expected to open on season 2 (page index 1). Season 2 has two episodes, which is the row
	 * count that open waits for.
	 */
	private static final String LIB = "<Series id='9001' title='Lighthouse Keepers' plot='Keepers of a lighthouse.' poster='img/poster.png'>"
			+ "<Season id='9101' number='1'><Episode id='9111' number='1' title='First Light' watched='true' path='D:\\Series\\LK\\S1E1.mkv'/></Season>"
			+ "<Season id='9102' number='2'><Episode id='9121' number='1' title='The Storm' plot='The worst storm in fifty years.' path='D:\\Series\\LK\\S2E1.mkv'/>"
			+ "<Episode id='9122' number='2' title='Last Watch' path='D:\\Series\\LK\\S2E2.mkv'/></Season>"
			+ "<Season id='9103' number='3'><Episode id='9131' number='1' title='Open Water' path='D:\\Series\\LK\\S3E1.mkv'/></Season></Series>";

	private MediaServer server;
	/**
	 * Assigned by open and read by page and row, so after a second open (the pinned tile test) the
	 * helpers follow the newer activity.
	 */
	private SeriesDetailActivity detail;

	@Before
	public void setUp() throws Exception {
		// the data and the pages' database adapter live as long as the app's process; each test stands for a new one
		SeriesData.getInstance().clear();
		// The field is set with a null receiver; that works only because dbAdapter is static, and
		// it keeps an adapter built in an earlier test from being reused here.
		Field db = SeasonDetailFragment.class.getDeclaredField("dbAdapter");
		db.setAccessible(true);
		db.set(null, null);
		// The poster path passed here is the one the Series element names in its poster attribute.
		server = AppTestSupport.startServer(RuntimeEnvironment.getApplication(), AppTestSupport.library(dir.getRoot(), LIB, "img/poster.png"));

		// An ACTION_VIEW intent aimed at the listing class, the same form the listing test uses to
		// start the screen.
		Intent tile = new Intent(Intent.ACTION_VIEW).setClassName(RuntimeEnvironment.getApplication(), SeriesListingActivity.class.getName());
		SeriesListingActivity listing = Robolectric.buildActivity(SeriesListingActivity.class, tile).setup().get();
		// Clicking before the single series is in the filtered list would find an empty grid.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SeriesData.getInstance().getFilterCount() == 1;
			}
		});
		ViewPager pager = (ViewPager) listing.findViewById(R.id.viewPager);
		// Page 1 of the listing pager holds the series grid (page 0 is the search page), and the
		// grid is the first child of that page's view.
		GridView grid = (GridView) ((ViewGroup) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView()).getChildAt(0);
		// Robolectric records the activity the click starts instead of running it, so open builds
		// it from getNextStartedActivity.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		detail = open(shadowOf(listing).getNextStartedActivity());
	}

	@After
	public void tearDown() {
		// Runs after every test, including those that already stopped the server themselves.
		server.stop();
	}

	@Test
	public void detailHasOnePagePerSeasonOpensOnTheFirstUnwatchedAndPlaysIt() throws Exception {
		ViewPager vp = (ViewPager) detail.findViewById(R.id.viewPager);
		// Three pages, one per season, with page 1 current because season 1 is fully watched.
		assertEquals(3, vp.getAdapter().getCount());
		assertEquals(1, vp.getCurrentItem());
		assertEquals("Lighthouse Keepers", detail.getSupportActionBar().getTitle());
		assertEquals("Season 2", ((TextView) page().findViewById(R.id.title)).getText().toString());
		assertFalse(((CheckBox) page().findViewById(R.id.checkBoxWatched)).isChecked());
		assertEquals("1. The Storm", ((TextView) row(0).findViewById(R.id.title)).getText().toString());
		assertEquals("2. Last Watch", ((TextView) row(1).findViewById(R.id.title)).getText().toString());

		// Playing from the page starts season 2's first episode; the other episode is handed over
		// in the files_to_add extra.
		page().findViewById(R.id.button_play).performClick();
		Intent play = shadowOf(detail).getNextStartedActivity();
		// The stream URL uses the server's port and the episode path percent-encoded by URL
		// encoding, where the drive colon and the backslashes become escapes.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/stream?path=D%3A%5CSeries%5CLK%5CS2E1.mkv", play.getDataString());
		assertTrue(play.getType().startsWith("video/"));
		// Only S2E2 is listed because it is the one episode of season 2 left after S2E1, and it is
		// encoded the same way as the stream path.
		assertArrayEquals(new String[] { "D%3A%5CSeries%5CLK%5CS2E2.mkv" }, play.getStringArrayExtra("files_to_add"));

		// a season's plot after its count leaves the count as it is
		SeriesInfoHandler handler = new SeriesInfoHandler();
		// A separate parser check: a Count element followed by a Plot element in the same Season
		// must leave the parsed count at 3.
		Xml.parse(new ByteArrayInputStream("<Series><Season><Count>3</Count><Plot>Three more.</Plot></Season></Series>".getBytes("UTF-8")), Xml.Encoding.UTF_8, handler);
		assertEquals(3, handler.getSeries().getSeason().get(0).getCount());
	}

	@Test
	public void seasonAndEpisodeMarksChangeTheStandInAndTheLocalState() throws Exception {
		// Marking the whole season should check both episode rows; the wait covers the round trip
		// to the server.
		page().findViewById(R.id.checkBoxWatched).performClick();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((CheckBox) row(0).findViewById(R.id.checkBox)).isChecked() && ((CheckBox) row(1).findViewById(R.id.checkBox)).isChecked();
			}
		});
		assertTrue(server.isSeasonWatched("9102"));
		assertTrue(server.isEpisodeWatched("9122"));
		// A new SeriesDBAdapter reads the local database, so this shows the mark was stored and
		// not only drawn.
		Season local = new SeriesDBAdapter(detail).getSeason("9102");
		assertTrue(local.isWatched());
		assertTrue(local.getEpisodes().get(0).isWatched() && local.getEpisodes().get(1).isWatched());
		// SeriesData item 0 is the only series, and its season index 1 is season 2, the one
		// marked.
		assertTrue(SeriesData.getInstance().getItem(0).getSeason().get(1).isWatched());

		// Unchecking one episode should also clear the season's mark, both on the server and in
		// the local database.
		row(1).findViewById(R.id.checkBox).performClick();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !new SeriesDBAdapter(detail).getSeason("9102").isWatched();
			}
		});
		assertFalse(server.isEpisodeWatched("9122"));
		assertFalse(server.isSeasonWatched("9102"));
		local = new SeriesDBAdapter(detail).getSeason("9102");
		// Episode 0 keeps its mark; only the unchecked episode and the season lose theirs.
		assertTrue(local.getEpisodes().get(0).isWatched());
		assertFalse(local.getEpisodes().get(1).isWatched());
	}

	@Test
	public void failedMarkRevertsTheBoxWithTheErrorToast() throws Exception {
		// With the server stopped the mark request fails, which is the path under test.
		server.stop();
		final CheckBox box = (CheckBox) row(0).findViewById(R.id.checkBox);
		box.performClick();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals(detail.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
		// The box goes back to unchecked after the failure, and the database below still holds the
		// episode as unwatched.
		assertFalse(box.isChecked());
		assertFalse(new SeriesDBAdapter(detail).getSeason("9102").getEpisodes().get(0).isWatched());
	}

	@Test
	public void episodeLongPressShowsTheEpisodeInfoThatPlaysIt() throws Exception {
		ListView list = (ListView) page().findViewById(R.id.listView);
		// Calls the long-click listener directly with row 0, The Storm, rather than simulating a
		// press.
		list.getOnItemLongClickListener().onItemLongClick(list, row(0), 0, 0);
		// Index 1 is the entry of the long-press dialog that leads to the info dialog waited for
		// below.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The info dialog becomes the latest dialog only once it has loaded; until then
				// textSeries is not found.
				return ShadowDialog.getLatestDialog().findViewById(R.id.textSeries) != null;
			}
		});
		AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("The Storm", shadowOf(info).getTitle().toString());
		// Series title, season number, episode number and the episode's plot attribute from LIB,
		// compared as one list so a failure shows every field.
		assertEquals(Arrays.asList("Lighthouse Keepers", "2", "1", "The worst storm in fifty years."), Arrays.asList(
				text(info, R.id.textSeries), text(info, R.id.textSeason), text(info, R.id.textEpisode), text(info, R.id.plot)));

		info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the positive button posted to the main looper, which starts the player.
		ShadowLooper.idleMainLooper();
		// Same stream URL as the play button, since the dialog is for the same episode.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/stream?path=D%3A%5CSeries%5CLK%5CS2E1.mkv", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void menuPinMakesATileThatOpensTheCachedSeasonsWhenTheServerIsDown() throws Exception {
		MenuBuilder menu = new MenuBuilder(detail);
		// An ActionBarSherlock MenuBuilder lets the test inflate the options menu and check that
		// the pin item exists.
		detail.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.menu_pin));
		shadowOf(detail).clickMenuItem(R.id.menu_pin);
		List<HomeItem> tiles = new HomeDBAdapter(detail).getLocal();
		// The newly pinned tile is taken as the last entry of getLocal.
		HomeItem tile = tiles.get(tiles.size() - 1);
		assertEquals("Lighthouse Keepers", tile.getName());
		// Pinning keeps the detail screen open.
		assertFalse(detail.isFinishing());

		server.stop();
		// With the server down and the shared data cleared, the tile's intent can only be served
		// from what was stored locally.
		SeriesData.getInstance().clear();
		SeriesDetailActivity cached = open(tile.getIntent(detail));
		// The failed server request still shows the error toast while the stored seasons are
		// shown.
		assertEquals(detail.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
		ViewPager vp = (ViewPager) cached.findViewById(R.id.viewPager);
		assertEquals(3, vp.getAdapter().getCount());
		// Same three pages and the same first unwatched season as when the server was up.
		assertEquals(1, vp.getCurrentItem());
	}

	/** Starts the detail and waits for the episodes of its current page. */
	private SeriesDetailActivity open(Intent intent) throws Exception {
		// Assigns detail before waiting so that page() inside the wait reads the new activity.
		detail = Robolectric.buildActivity(SeriesDetailActivity.class, intent).setup().get();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ViewPager vp = (ViewPager) detail.findViewById(R.id.viewPager);
				// Each check guards the next: the adapter may be null, the page view may not exist
				// yet, and two rows means season 2's episodes are drawn.
				return vp.getAdapter() != null && vp.getAdapter().getCount() > 0 && page() != null
						&& ((ListView) page().findViewById(R.id.listView)).getChildCount() == 2;
			}
		});
		return detail;
	}

	private View page() {
		ViewPager vp = (ViewPager) detail.findViewById(R.id.viewPager);
		// The view of the fragment the adapter gives for the current index, or null until that
		// fragment has a view, which open's wait allows for.
		return ((FragmentStatePagerAdapter) vp.getAdapter()).getItem(vp.getCurrentItem()).getView();
	}

	private View row(int i) {
		// getChildAt counts visible children, which matches the episode index here because both
		// rows of season 2 are on screen.
		return ((ListView) page().findViewById(R.id.listView)).getChildAt(i);
	}

	private static String text(AlertDialog dialog, int id) {
		// Reads a TextView of the given id in the dialog as a plain string.
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
