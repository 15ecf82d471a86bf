/*
 * Tests the per-movie actions of the movie listing: play, trailer, search page, server info and
 * pinning to the home screen. setUp starts a test media server on the library shared with
 * MovieListingTest, clears the MovieData singleton and waits for three movies in the grid. Actions
 * are reached by a long press, which opens a dialog of entries, or by a row's more button, which
 * opens a popup menu with entries in the same order.
 */
package at.lorvavik.homemedia.media.movie;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.PopupMenu;

import at.lorvavik.homemedia.activities.PreferenceActivity;
import at.lorvavik.homemedia.media.movie.data.MovieData;
import at.lorvavik.homemedia.media.movie.view.detail.MovieDetailActivity;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.util.FileUtil;
import at.lorvavik.stub.server.MediaServer;

import lorvavik.homemedia.lite.AppTestSupport;
import lorvavik.homemedia.lite.HomeMediaContextUtil;
import lorvavik.homemedia.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MovieContextTest {

	/**
	 * Entry positions shared by the long-press dialog and the more-button popup.
	 */
	private static final int PLAY = 0, TRAILER = 1, IMDB = 2, INFO = 3, PIN = 4;

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private MediaServer server;
	private ActivityController<MovieListingActivity> controller;
	private MovieListingActivity activity;
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer(RuntimeEnvironment.getApplication(), AppTestSupport.library(dir.getRoot(), MovieListingTest.LIB, MovieListingTest.FILES));
		// The singleton would otherwise keep movies from an earlier test.
		MovieData.getInstance().clear();
		controller = MovieListingTest.start();
		activity = controller.get();
		MovieListingTest.waitForMovies(3);
		grid = (GridView) MovieListingTest.viewPage(activity);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Long press on the movie at pos, then the context entry. */
	private void longPress(int pos, int entry) {
		// Calls the grid's long-click listener directly, with pos as both position and id, then
		// clicks the entry in the dialog it opened.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(pos), pos, pos);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(entry);
	}

	private Intent nextStarted() throws Exception {
		// Peeks without consuming, then takes the intent once it appears, since it may be started
		// later than the click.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void playSendsTheStreamUrlsToTheDefaultPlayer() throws Exception {
		PreferenceActivity.setDefaultVideoPackage(activity, "org.example.player");
		longPress(1, PLAY);
		Intent play = nextStarted();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		// The first file of the movie at position 1 goes into the URL; encoding turns the colon
		// into %3A, backslashes into %5C and spaces into +.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/stream?path=D%3A%5CMovies%5CBravo+CD1.avi", play.getDataString());
		assertEquals("video/", play.getType().substring(0, 6));
		assertEquals("org.example.player", play.getPackage());
		// The remaining file is handed on as an extra, encoded the same way.
		assertArrayEquals(new String[] { "D%3A%5CMovies%5CBravo+CD2.avi" }, play.getStringArrayExtra("files_to_add"));

		// a file that no app opens starts nothing
		shadowOf(activity.getApplication()).checkActivities(true);
		HomeMediaContextUtil.play(HomeMediaContextUtil.VIDEO_MIME, activity, "E:\\Film\\Backup Disc.iso");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void trailerAndImdbOpenTheirPages() throws Exception {
		longPress(1, TRAILER);
		// The trailer action opens a URI built from the movie's trailer id.
		assertEquals("vnd.youtube:tr12", nextStarted().getDataString());
		// the "more" button drops the same entries down
		grid.getChildAt(1).findViewById(R.id.imageMore).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(IMDB));
		// Popup items are picked by the same positions as the dialog entries.
		assertEquals("https://www.imdb.com/find?s=tt&q=Bravo", nextStarted().getDataString());
	}

	@Test
	public void serverInfoIsShownAndClosedOnThePc() throws Exception {
		// INFO toggles: the first use shows the movie's info on the server, the second hides it.
		longPress(0, INFO);
		waitForShownInfo("11");
		longPress(0, INFO);
		waitForShownInfo(null);
		longPress(2, INFO);
		waitForShownInfo("13");
		// Pausing the listing also hides info that is still shown.
		controller.pause();
		waitForShownInfo(null);
	}

	private void waitForShownInfo(final String id) throws Exception {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// null means nothing may be shown; otherwise the shown id must match.
				return id == null ? server.getShownInfo() == null : id.equals(server.getShownInfo());
			}
		});
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pinAddsAHomeTileMadeFromThePoster() throws Exception {
		// a real poster in one colour, so the tile can be traced to it
		Bitmap poster = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		// One colour over the whole 40 × 60 poster, so the tile's centre pixel can be compared
		// with it.
		poster.eraseColor(Color.rgb(0, 160, 80));
		// Saved in the library folder as p12.png; the movie pinned below is the one with id 12.
		FileOutputStream out = new FileOutputStream(new File(dir.getRoot(), "p12.png"));
		poster.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		longPress(1, PIN);
		List<HomeItem> local = new HomeDBAdapter(activity).getLocal();
		// The newest local home item is the one the pin just added.
		final HomeItem tile = local.get(local.size() - 1);
		assertEquals("Bravo", tile.getName());
		Intent open = tile.getIntent(activity);
		assertEquals(MovieDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("12", open.getStringExtra("media_id"));
		// Polled until the tile file decodes and its centre pixel has the poster colour, since the
		// tile is not ready when the pin returns.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Bitmap image = BitmapFactory.decodeFile(FileUtil.getHomeScreenTile(activity, tile, false).getPath());
				return image != null && image.getPixel(image.getWidth() / 2, image.getHeight() / 2) == Color.rgb(0, 160, 80);
			}
		});
	}
}
