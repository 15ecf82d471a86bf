/*
 * Robolectric tests for the album listing against a local media server serving LIB. setUp clears
 * the process-wide AlbumData, launches the listing and waits until all three albums are loaded.
 * Pager page 0 is the search page, and page 1 holds the grid, list or cover view. The tests cover
 * cell contents and the mode switches, text search and sort orders, the context menu's play
 * intent, a refresh after a broken answer, and playing from the cache when the server is down.
 * text() is also used by AlbumDetailTest.
 */
package at.lorvavik.homemedia.media.music;

import android.app.AlertDialog;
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

import at.lorvavik.homemedia.media.music.data.AlbumData;
import at.lorvavik.homemedia.media.music.view.search.AlbumComparatorAdapter;
import at.lorvavik.stub.server.MediaServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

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
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumListingTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Blue Hours has three tracks spread over two discs. The tracks of the other two albums have
	 * no disc attribute.
	 */
	static final String LIB = "<Album id='501' title='Blue Hours' artistId='72' artist='Cy' year='2010' rating='9.0' genreId='3' genre='Blues'>"
			+ "<Track id='5011' number='1' disc='1' title='Before Dawn' duration='120' rating='8' path='D:\\Music\\Cy\\Blue Hours\\01 Before Dawn.mp3'/>"
			+ "<Track id='5012' number='2' disc='1' title='Tram Lines' duration='100' rating='9' path='D:\\Music\\Cy\\Blue Hours\\02 Tram Lines.mp3'/>"
			+ "<Track id='5013' number='1' disc='2' title='Blue Hour' duration='80' rating='7.5' path='D:\\Music\\Cy\\Blue Hours\\03 Blue Hour.mp3'/></Album>"
			+ "<Album id='502' title='Amber Light' artistId='71' artist='Ada' year='2005' rating='7.0' genreId='4' genre='Folk'>"
			+ "<Track id='5021' number='1' title='Salt' duration='200' rating='7' path='D:\\Music\\Ada\\Amber Light\\01 Salt.mp3'/></Album>"
			+ "<Album id='503' title='Copper Wire' artistId='73' artist='Bo' year='2015' rating='8.0' genreId='5' genre='Jazz'>"
			+ "<Track id='5031' number='1' title='Wire' duration='100' rating='7' path='D:\\Music\\Bo\\Copper Wire\\01 Wire.mp3'/></Album>";

	private MediaServer server;
	private AlbumListingActivity activity;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer(RuntimeEnvironment.getApplication(), AppTestSupport.library(dir.getRoot(), LIB));
		// the data lives as long as the app's process; each test stands for a new one
		AlbumData.getInstance().clear();
		Intent tile = new Intent(Intent.ACTION_VIEW).setClassName(RuntimeEnvironment.getApplication(), AlbumListingActivity.class.getName());
		activity = Robolectric.buildActivity(AlbumListingActivity.class, tile).setup().get();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AlbumData.getInstance().getFilterCount() == 3;
			}
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void gridListAndCoverShowTheAlbums() throws Exception {
		// Albums are located by id, because their positions depend on the current order.
		int pos = AlbumData.getInstance().getPosition("501");
		View cell = grid().getChildAt(pos);
		assertEquals("Blue Hours", text(cell, R.id.text));
		assertEquals("Cy", text(cell, R.id.textSmall));
		assertEquals("2010", text(cell, R.id.textSmall2));
		assertEquals(1, ((ViewGroup) cell.findViewById(R.id.ratingBox)).getChildCount());
		assertEquals(3, grid().getAdapter().getCount());

		// the list and cover views show them too
		shadowOf(activity).clickMenuItem(R.id.menu_list);
		// Clicking the menu item only posts the mode switch, so the main looper is idled before
		// the new view is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, ((ListView) ((ViewGroup) page(1)).getChildAt(0)).getAdapter().getCount());
		shadowOf(activity).clickMenuItem(R.id.menu_cover);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, ((ViewPager) ((ViewGroup) page(1)).getChildAt(0)).getAdapter().getCount());
	}

	@Test
	public void searchFiltersByTextAndEachSortOrders() throws Exception {
		shadowOf(activity).clickMenuItem(R.id.menu_search);
		View search = page(0);
		EditText text = (EditText) search.findViewById(R.id.editText1);
		// The list holds pairs of a query and the expected result. They show that matching ignores
		// case ("amber", "BO") and that it also searches the artist, the genre ("jazz") and the
		// year ("2010").
		String[] found = { "amber", "Amber Light", "BO", "Copper Wire", "jazz", "Copper Wire", "2010", "Blue Hours" };
		for (int i = 0; i < found.length; i += 2) {
			text.setText(found[i]);
			assertEquals(found[i + 1], names());
		}
		text.setText("");

		Spinner sort = (Spinner) search.findViewById(R.id.sortSpinner);
		// There is one expected order for each entry of the sort spinner, in the spinner's order.
		// The assertion message is the name of the sort order, so a failure shows which order
		// broke.
		String[] orders = { "Amber Light, Blue Hours, Copper Wire", "Amber Light, Copper Wire, Blue Hours", "Blue Hours, Amber Light, Copper Wire",
				"Blue Hours, Copper Wire, Amber Light", "Copper Wire, Amber Light, Blue Hours", "Copper Wire, Blue Hours, Amber Light",
				"Amber Light, Blue Hours, Copper Wire" };
		for (int i = 0; i < orders.length; i++) {
			// a choice in the spinner (Robolectric's setSelection would report it twice)
			sort.getOnItemSelectedListener().onItemSelected(sort, null, i, i);
			assertEquals(activity.getString(((AlbumComparatorAdapter) sort.getAdapter()).getItem(i).getName()), orders[i], names());
		}
	}

	@Test
	public void contextPlayStreamsTheFirstTrackWithTheRestToAddAndLoadsTheTrackTitles() throws Exception {
		Intent play = contextPlay("501");
		assertEquals("http://127.0.0.1:" + server.getPort() + "/stream?path=D%3A%5CMusic%5CCy%5CBlue+Hours%5C01+Before+Dawn.mp3", play.getDataString());
		assertTrue(play.getType().startsWith("audio/"));
		// The first track is streamed, and the other two are passed, URL-encoded, as the tracks to
		// add.
		assertArrayEquals(new String[] { "D%3A%5CMusic%5CCy%5CBlue+Hours%5C02+Tram+Lines.mp3", "D%3A%5CMusic%5CCy%5CBlue+Hours%5C03+Blue+Hour.mp3" },
				play.getStringArrayExtra("files_to_add"));

		((EditText) page(0).findViewById(R.id.editText1)).setText("tram");
		assertEquals("Blue Hours", names());
	}

	@Test
	public void refreshRetriedAfterABrokenAnswerListsEachAlbumOnce() throws Exception {
		// the first answer breaks off after one album, the second is whole
		server.stop();
		// answers is a one-element array so the anonymous handler can increment the request count,
		// because captured locals must be effectively final.
		final int[] answers = { 0 };
		// A plain JDK HTTP server takes over the same port and answers every path with the same
		// handler.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", server.getPort()), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// The first request gets album 601 followed by an unclosed "<Album>". Every later
				// request gets the same album with the closing "</Albums>".
				byte[] body = ("<Albums><Album><Id>601</Id><Title>Once</Title><Genre><Name>Folk</Name></Genre></Album>" + (answers[0]++ == 0 ? "<Album>" : "</Albums>")).getBytes("UTF-8");
				// The Content-Length is the exact byte length of the body, so the client reads the
				// whole broken answer and the failure comes from the XML, not from the connection.
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		http.start();
		try {
			shadowOf(activity).clickMenuItem(R.id.menu_refresh);
			AppTestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return AlbumData.getInstance().getFilterCount() > 0 && "601".equals(AlbumData.getInstance().getItem(0).getId());
				}
			});
			// Album 601 must appear only once after the retry, even though both answers contained
			// it.
			assertEquals(1, AlbumData.getInstance().getFilterCount());
		} finally {
			// The handler server is stopped in finally, so the port is released even when an
			// assertion fails.
			http.stop(0);
		}
	}

	@Test
	public void withoutServerPlayUsesTheCachedTracksElseShowsTheError() throws Exception {
		// This play, while the server is still up, caches the tracks of 501.
		Intent first = contextPlay("501");
		server.stop();
		// With the server stopped, the same stream URL comes from the cached tracks.
		assertEquals(first.getDataString(), contextPlay("501").getDataString());

		longPress("502");
		// Album 502 has never been played, so it has no cached tracks. Choosing play (item 0) must
		// show the server error and start nothing.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals(activity.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** Chooses play in the context menu of the album's grid cell and waits for the stream intent. */
	private Intent contextPlay(String id) throws Exception {
		longPress(id);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(menu).clickOnItem(0);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// peekNextStartedActivity leaves the intent in place, so the wait does not use it
				// up. getNextStartedActivity then takes it.
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	private void longPress(String id) {
		// the order is the server's or, once the search page's sort spinner is laid out, by title
		int pos = AlbumData.getInstance().getPosition(id);
		GridView grid = grid();
		// The long-click listener is called directly with the cell at the album's current
		// position, without simulating a touch.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(pos), pos, pos);
	}

	private GridView grid() {
		// The grid is the first child of the view page's fragment view (pager item 1).
		return (GridView) ((ViewGroup) page(1)).getChildAt(0);
	}

	private View page(int index) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
		// Returns the view of the fragment that the pager adapter gives for the index. It is null
		// until that fragment has a view.
		return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView();
	}

	static String names() {
		StringBuilder sb = new StringBuilder();
		// Joins the filtered album names in display order with ", ". It returns an empty string
		// when nothing passes the filter.
		for (int i = 0; i < AlbumData.getInstance().getFilterCount(); i++)
			sb.append(i == 0 ? "" : ", ").append(AlbumData.getInstance().getItem(i).getName());
		return sb.toString();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
