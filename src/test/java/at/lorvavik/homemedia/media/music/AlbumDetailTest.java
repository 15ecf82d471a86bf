/*
 * Robolectric tests for the album detail screen. setUp opens the album listing against a local
 * server serving AlbumListingTest.LIB, clicks Blue Hours (id "501") in the grid and builds the
 * detail activity from the intent that the listing started. open waits until the current page
 * lists its tracks, and page and row read that page's views through the detail field. The tests
 * check the album header, the track rows and the play intents. They also check that a pinned home
 * tile reopens the album from the cache once the server is stopped and the in-memory data is
 * cleared.
 */
package at.lorvavik.homemedia.media.music;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import at.lorvavik.homemedia.media.music.data.AlbumData;
import at.lorvavik.homemedia.media.music.view.detail.AlbumDetailActivity;
import at.lorvavik.homemedia.media.music.view.detail.AlbumDetailFragment;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;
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

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumDetailTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private MediaServer server;
	private AlbumDetailActivity detail;

	@Before
	public void setUp() throws Exception {
		// the data and the pages' database adapter live as long as the app's process; each test stands for a new one
		AlbumData.getInstance().clear();
		// dbAdapter is a static field, so it is set with a null instance. Setting it to null makes
		// each test get a new adapter.
		Field db = AlbumDetailFragment.class.getDeclaredField("dbAdapter");
		db.setAccessible(true);
		db.set(null, null);
		server = AppTestSupport.startServer(RuntimeEnvironment.getApplication(), AppTestSupport.library(dir.getRoot(), AlbumListingTest.LIB));

		Intent tile = new Intent(Intent.ACTION_VIEW).setClassName(RuntimeEnvironment.getApplication(), AlbumListingActivity.class.getName());
		AlbumListingActivity listing = Robolectric.buildActivity(AlbumListingActivity.class, tile).setup().get();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AlbumData.getInstance().getFilterCount() == 3;
			}
		});
		ViewPager pager = (ViewPager) listing.findViewById(R.id.viewPager);
		// Pager item 1 is the view page, and its fragment view's first child is the grid.
		GridView grid = (GridView) ((ViewGroup) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView()).getChildAt(0);
		int pos = AlbumData.getInstance().getPosition("501");
		// The position is used both as the position and as the id of the click.
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
		detail = open(shadowOf(listing).getNextStartedActivity());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void detailShowsTheAlbumWithItsTracksAndPlaysThem() throws Exception {
		ViewPager vp = (ViewPager) detail.findViewById(R.id.viewPager);
		assertEquals(3, vp.getAdapter().getCount());
		// The detail pager has one page per album, and it opens on the same position that 501 has
		// in the listing.
		assertEquals(AlbumData.getInstance().getPosition("501"), vp.getCurrentItem());
		assertEquals("Blue Hours", detail.getSupportActionBar().getTitle());
		assertEquals("Cy", detail.getSupportActionBar().getSubtitle());
		assertEquals("Blue Hours", AlbumListingTest.text(page(), R.id.title));
		assertEquals("Cy", AlbumListingTest.text(page(), R.id.text));
		assertEquals("2010", AlbumListingTest.text(page(), R.id.textSmall));
		// The album duration is the sum of its tracks: 120 + 100 + 80 = 300 seconds, shown as
		// "5min 0s".
		assertEquals("5min 0s", AlbumListingTest.text(page(), R.id.textSmall2));
		assertEquals(1, ((ViewGroup) page().findViewById(R.id.ratingBox)).getChildCount());
		assertEquals("1. Before Dawn", AlbumListingTest.text(row(0), R.id.title));
		// Track 1's 120 seconds are shown as "2min 0s".
		assertEquals("2min 0s", AlbumListingTest.text(row(0), R.id.duration));
		assertEquals(1, ((ViewGroup) row(0).findViewById(R.id.ratingBox)).getChildCount());
		assertEquals("2. Tram Lines", AlbumListingTest.text(row(1), R.id.title));

		page().findViewById(R.id.button_play).performClick();
		Intent play = shadowOf(detail).getNextStartedActivity();
		// The track path is URL-encoded in the query, with spaces written as '+', and the stream
		// URL points at the local server's port.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/stream?path=D%3A%5CMusic%5CCy%5CBlue+Hours%5C01+Before+Dawn.mp3", play.getDataString());
		// The play button streams the first track and passes the album's other two tracks to be
		// added.
		assertEquals(2, play.getStringArrayExtra("files_to_add").length);

		ListView list = (ListView) page().findViewById(R.id.listView);
		list.performItemClick(row(1), 1, 1);
		play = shadowOf(detail).getNextStartedActivity();
		assertEquals("http://127.0.0.1:" + server.getPort() + "/stream?path=D%3A%5CMusic%5CCy%5CBlue+Hours%5C02+Tram+Lines.mp3", play.getDataString());
		assertTrue(play.getType().startsWith("audio/"));
		// Clicking a single row plays only that track, so the array of tracks to add is empty.
		assertArrayEquals(new String[0], play.getStringArrayExtra("files_to_add"));
	}

	@Test
	public void menuPinMakesATileThatOpensTheCachedTracksWhenTheServerIsDown() throws Exception {
		shadowOf(detail).clickMenuItem(R.id.menu_pin);
		List<HomeItem> tiles = new HomeDBAdapter(detail).getLocal();
		// The pinned album is the last tile in the local list.
		HomeItem tile = tiles.get(tiles.size() - 1);
		assertEquals("Blue Hours", tile.getName());
		assertFalse(detail.isFinishing());

		server.stop();
		AlbumData.getInstance().clear();
		// The tile's intent has to work without the server and without the in-memory data, so
		// everything shown now comes from the cache.
		AlbumDetailActivity cached = open(tile.getIntent(detail));
		assertEquals("Blue Hours", AlbumListingTest.text(page(), R.id.title));
		assertEquals("1. Before Dawn", AlbumListingTest.text(row(0), R.id.title));
		// two discs: disc 1 first
		assertEquals("2. Tram Lines", AlbumListingTest.text(row(1), R.id.title));
		assertEquals(3, ((ViewPager) cached.findViewById(R.id.viewPager)).getAdapter().getCount());
	}

	/** Starts the detail and waits for the tracks of its current page. */
	private AlbumDetailActivity open(Intent intent) throws Exception {
		// detail is assigned before the wait, because page() reads this field and not the local
		// result.
		detail = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// More than one row means the tracks have loaded. page() is null until the current
				// fragment has a view.
				return page() != null && ((ListView) page().findViewById(R.id.listView)).getChildCount() > 1;
			}
		});
		return detail;
	}

	private View page() {
		ViewPager vp = (ViewPager) detail.findViewById(R.id.viewPager);
		// Returns the view of the fragment that the pager adapter gives for the current item.
		return ((FragmentStatePagerAdapter) vp.getAdapter()).getItem(vp.getCurrentItem()).getView();
	}

	private View row(int i) {
		return ((ListView) page().findViewById(R.id.listView)).getChildAt(i);
	}
}
