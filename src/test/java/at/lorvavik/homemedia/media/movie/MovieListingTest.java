/*
 * Robolectric tests for the movie listing activity, run against a local media server that serves
 * LIB. setUp starts the server, clears the process-wide MovieData, launches the listing through
 * the Movies home tile intent and waits until all three movies have loaded. The tests cover the
 * grid, list and cover modes and the saved mode, a refresh after the server's library changes, the
 * cached list with an error toast when the server is down, and searching by text, sort order,
 * watched state and genre. The static LIB, FILES, start, waitForMovies and titles members are
 * package-visible, so MovieDownloadTest can use the same library.
 */
package at.lorvavik.homemedia.media.movie;

import android.content.Intent;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import at.lorvavik.homemedia.media.movie.data.Movie;
import at.lorvavik.homemedia.media.movie.data.MovieData;
import at.lorvavik.homemedia.media.movie.data.db.MovieDBAdapter;
import at.lorvavik.homemedia.media.movie.data.db.MovieTable;
import at.lorvavik.stub.server.MediaServer;

import lorvavik.homemedia.lite.AppTestSupport;
import lorvavik.homemedia.lite.R;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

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
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MovieListingTest {

	/** Alpha: watched, Drama, actor and backdrop; Bravo: two files; Charlie: both genres. */
	static final String LIB = "<Genre id='1' name='Drama'/><Genre id='2' name='Comedy'/>"
			+ "<Movie id='11' title='Alpha' year='2001' runtime='90' rating='6.5' genres='1' watched='true' trailer='tr11'"
			+ " plot='A first plot.' tagline='First tag' language='English' type='mkv' poster='p11.png' backdrop='b11.png'>"
			+ "<Actor id='a1' name='Ann Actor'/><Director id='d1' name='Dan Director'/>"
			+ "<File id='f11' path='D:\\Movies\\Alpha.mkv' file='media/alpha.mkv'/></Movie>"
			+ "<Movie id='12' title='Bravo' year='1999' runtime='120' rating='8.0' genres='2' trailer='tr12' plot='Two parts.' poster='p12.png'>"
			+ "<File id='f121' path='D:\\Movies\\Bravo CD1.avi' file='media/bravo1.avi'/>"
			+ "<File id='f122' path='D:\\Movies\\Bravo CD2.avi' file='media/bravo2.avi'/></Movie>"
			+ "<Movie id='13' title='Charlie' year='2010' runtime='100' rating='7.0' genres='1,2'>"
			+ "<File id='f13' path='D:\\Movies\\Charlie.mkv' file='media/charlie.mkv'/></Movie>";
	/**
	 * These are the files created in the library folder: each File's file attribute plus the
	 * poster and backdrop images that LIB names.
	 */
	static final String[] FILES = { "media/alpha.mkv", "media/bravo1.avi", "media/bravo2.avi", "media/charlie.mkv", "p11.png", "p12.png", "b11.png" };

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private MediaServer server;
	private ActivityController<MovieListingActivity> controller;
	private MovieListingActivity activity;

	@Before
	public void setUp() throws Exception {
		// The server is started before the activity, so the activity's first load already reaches
		// it.
		server = AppTestSupport.startServer(RuntimeEnvironment.getApplication(), AppTestSupport.library(dir.getRoot(), LIB, FILES));
		// the data lives as long as the app's process; each test stands for a new one
		MovieData.getInstance().clear();
		controller = start();
		activity = controller.get();
		// Every test starts with all three movies in the filtered data.
		waitForMovies(3);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Starts the listing with the intent of the Movies home tile. */
	static ActivityController<MovieListingActivity> start() {
		// The home tile's intent is built from the first entry of the action and class resource
		// arrays, so the test opens the listing the same way the home screen does.
		Resources res = RuntimeEnvironment.getApplication().getResources();
		Intent tile = new Intent(res.getStringArray(R.array.home_media_action)[0]).setClassName(RuntimeEnvironment.getApplication(),
				res.getStringArray(R.array.home_media_class)[0]);
		// setup() takes the activity through create, start, resume and visible.
		return Robolectric.buildActivity(MovieListingActivity.class, tile).setup();
	}

	static void waitForMovies(final int count) throws Exception {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getFilterCount counts only the movies that pass the current search filters, so
				// this also waits for a filter change to take effect.
				return MovieData.getInstance().getFilterCount() == count;
			}
		});
	}

	static String titles() {
		StringBuilder sb = new StringBuilder();
		// Joins the filtered titles in display order with ", ", for example "Alpha, Bravo,
		// Charlie". It returns an empty string when nothing passes the filter.
		for (int i = 0; i < MovieData.getInstance().getFilterCount(); i++)
			sb.append(i == 0 ? "" : ", ").append(MovieData.getInstance().getItem(i).getName());
		return sb.toString();
	}

	/** The view (list, grid or cover) on the pager's view page. */
	static View viewPage(MovieListingActivity activity) {
		// The pager holds a search page and a view page. The search page is recognised by its sort
		// spinner, and the first page without one is returned. The result is null if the pager has
		// not created that page.
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
			if (page.findViewById(R.id.sortSpinner) == null)
				return page;
		}
		return null;
	}

	static com.actionbarsherlock.view.MenuItem menuItem(MovieListingActivity activity, int id) {
		// The options menu is inflated into a fresh MenuBuilder so that a real menu item can be
		// passed to onOptionsItemSelected without going through an action bar.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		return menu.findItem(id);
	}

	@Test
	public void listingShowsTheServersMoviesKeepsTheViewAndRefreshes() throws Exception {
		GridView grid = (GridView) viewPage(activity);
		assertEquals(3, grid.getCount());
		// Grid child 1 is Bravo, the second movie in the server's order.
		final View bravo = grid.getChildAt(1);
		assertEquals("Bravo", ((TextView) bravo.findViewById(R.id.text)).getText().toString());
		// Bravo's runtime of 120 minutes is shown as "2h 0min".
		assertEquals("2h 0min", ((TextView) bravo.findViewById(R.id.textSmall)).getText().toString());
		assertEquals("1999", ((TextView) bravo.findViewById(R.id.textSmall2)).getText().toString());
		assertEquals(8.0f, MovieData.getInstance().getItem(1).getRating(), 0.01f);
		// The poster p12.png is loaded asynchronously, so the test waits until the image view has
		// a drawable.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) bravo.findViewById(R.id.image)).getDrawable() != null;
			}
		});

		activity.onOptionsItemSelected(menuItem(activity, R.id.menu_list));
		// The mode switch is posted to the main looper and only takes effect once the looper is
		// idled.
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(3, ((ListView) viewPage(activity)).getCount());
		controller.pause().stop().destroy();
		activity = start().get();
		// A newly started activity still shows the list, and the preference "movie_mode" holds 1
		// for it.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("movie_mode", -1));
		assertTrue(viewPage(activity) instanceof ListView);
		activity.onOptionsItemSelected(menuItem(activity, R.id.menu_cover));
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(3, ((ViewPager) viewPage(activity)).getAdapter().getCount());

		// the server's library changes: refresh shows the new one
		server.stop();
		// The server is started again on the same port with a new library in a new folder. The
		// activity keeps the same server address, and a refresh now gets only Delta.
		server = MediaServer.start(server.getPort(), AppTestSupport.library(dir.newFolder(), "<Movie id='21' title='Delta'/>"));
		activity.onOptionsItemSelected(menuItem(activity, R.id.menu_refresh));
		waitForMovies(1);
		assertEquals("Delta", titles());
	}

	@Test
	public void serverDownShowsTheCachedListWithTheError() throws Exception {
		// Destroying the activity, stopping the server and clearing the in-memory data leaves only
		// what setUp's load stored in the database.
		controller.pause().stop().destroy();
		server.stop();
		MovieData.getInstance().clear();
		activity = start().get();
		waitForMovies(3);
		// All three movies still come back, in the server's order, even though the server cannot
		// be reached.
		assertEquals("Alpha, Bravo, Charlie", titles());
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void searchFiltersAndSorts() throws Exception {
		activity.onOptionsItemSelected(menuItem(activity, R.id.menu_search));
		EditText text = (EditText) activity.findViewById(R.id.editText1);
		Spinner sort = (Spinner) activity.findViewById(R.id.sortSpinner);
		Spinner watched = (Spinner) activity.findViewById(R.id.watchSpinner);
		Spinner genre = (Spinner) activity.findViewById(R.id.genreSpinner);

		// "arl" appears only in "Charlie".
		text.setText("arl");
		assertEquals("Charlie", titles());
		text.setText("");
		// Index 0 is the unsorted order, so the loop starts at 1. The expected orders match rating
		// descending (8.0, 7.0, 6.5), runtime ascending (90, 100, 120), year descending and year
		// ascending.
		String[] sorted = { "Alpha, Bravo, Charlie", "Bravo, Charlie, Alpha", "Alpha, Charlie, Bravo", "Charlie, Alpha, Bravo", "Bravo, Alpha, Charlie" };
		for (int i = 1; i <= 4; i++) {
			select(sort, i);
			assertEquals("sort " + i, sorted[i], titles());
		}

		// another server's cached movie stays unwatched
		Movie other = new Movie();
		other.setId("91");
		// Movie 91 is cached under a different server key. The watched filter applied below must
		// not mark it as watched.
		new MovieDBAdapter(activity).addMovie("other-server", Collections.singletonList(other), MovieTable.WATCHED);
		select(watched, 1);
		waitForMovies(2);
		// Watched choice 1 keeps the movies that are not marked watched. In LIB only Alpha has
		// watched='true', so Bravo and Charlie remain.
		assertEquals("Bravo, Charlie", titles());
		assertFalse(new MovieDBAdapter(activity).getMovie("91", "other-server").isWatched());
		select(watched, 2);
		waitForMovies(1);
		assertEquals("Alpha", titles());

		// LIB defines two genres, Drama and Comedy, and the genre spinner offers three entries.
		assertEquals(3, genre.getCount());
		select(genre, 2);
		waitForMovies(2);
		// Genre entry 2 keeps Bravo (genres '2') and Charlie (genres '1,2').
		assertEquals("Bravo, Charlie", titles());
		// Choosing a genre also sets the watched spinner back to its first entry.
		assertEquals(0, watched.getSelectedItemPosition());
		select(genre, 0);
		waitForMovies(3);

		// a new search page keeps the search text, also while the genres load slower than its layout
		text.setText("arl");
		controller.pause().stop().destroy();
		// With a paused executor, AsyncTasks are queued and do not run by themselves, so the genre
		// load is held back while the new search page is laid out. The search text must still be
		// restored.
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
		activity = start().get();
		activity.onOptionsItemSelected(menuItem(activity, R.id.menu_search));
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("arl", ((EditText) activity.findViewById(R.id.editText1)).getText().toString());
		assertEquals("Charlie", titles());
	}

	private void select(Spinner spinner, int pos) {
		// setSelection only posts the selection callback, so the main looper is idled to run it
		// before the test asserts anything.
		spinner.setSelection(pos);
		shadowOf(activity.getMainLooper()).idle();
	}
}
