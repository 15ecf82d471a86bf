/*
 * Tests the movie detail pager opened from the listing. setUp starts a test media server on the
 * shared library, clears the static detail-fragment database adapter and the MovieData singleton,
 * and opens the listing with its three movies. One test shows cached data while the server is down
 * and the server's details after a refresh. The other toggles the watched flag on the server and
 * expects the box to revert with an error toast once the server is gone.
 */
package at.lorvavik.homemedia.media.movie;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import at.lorvavik.homemedia.media.movie.data.MovieData;
import at.lorvavik.homemedia.media.movie.view.detail.MovieDetailActivity;
import at.lorvavik.homemedia.media.movie.view.detail.MovieDetailFragment;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MovieDetailTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private File library;
	private MediaServer server;
	private MovieListingActivity listing;
	private MovieDetailActivity detail;

	@Before
	public void setUp() throws Exception {
		library = AppTestSupport.library(dir.getRoot(), MovieListingTest.LIB, MovieListingTest.FILES);
		server = AppTestSupport.startServer(RuntimeEnvironment.getApplication(), library);
		// the pages share a static database adapter made with the first activity; each test stands for a new process
		Field adapter = MovieDetailFragment.class.getDeclaredField("dbAdapter");
		// The field is private and static, so it is cleared through reflection with a null
		// instance.
		adapter.setAccessible(true);
		adapter.set(null, null);
		MovieData.getInstance().clear();
		listing = MovieListingTest.start().get();
		MovieListingTest.waitForMovies(3);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Clicks the movie in the listing's grid and starts the detail screen as the app does. */
	private void open(int pos) {
		GridView grid = (GridView) MovieListingTest.viewPage(listing);
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
		// The listing's click only records the intent; the detail activity is built from it here.
		Intent intent = shadowOf(listing).getNextStartedActivity();
		detail = Robolectric.buildActivity(MovieDetailActivity.class, intent).setup().get();
	}

	/** The detail page of the movie with the title. */
	private View page(String title) {
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Each pager child wraps the page as its first child; pages are matched by title text,
			// and null is returned when none matches.
			View page = ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
			if (text(page, R.id.title).equals(title))
				return page;
		}
		return null;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private void waitForPlot(final View page) throws Exception {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(page, R.id.plot).length() > 0;
			}
		});
	}

	@Test
	public void detailShowsTheCacheThenTheServersDetailsOnRefresh() throws Exception {
		// Stopped first, so the page can only show what the listing cached: the year, but no plot.
		server.stop();
		open(0);
		final View alpha = page("Alpha");
		assertEquals("2001", text(alpha, R.id.textSmall));
		assertEquals("", text(alpha, R.id.plot));

		// Restarted on the same port so the address the app holds still reaches it.
		server = MediaServer.start(server.getPort(), library);
		MenuBuilder menu = new MenuBuilder(detail);
		// The refresh item is reached through a menu filled the way the activity's options panel
		// fills it.
		detail.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		detail.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_refresh));
		// The details arrive after the refresh, so the plot is polled before the other fields are
		// read.
		waitForPlot(alpha);
		assertEquals("A first plot.", text(alpha, R.id.plot));
		assertEquals("First tag", text(alpha, R.id.tagline));
		assertEquals("Drama", text(alpha, R.id.subTitle));
		assertEquals("English", text(alpha, R.id.language));
		assertEquals("MKV", text(alpha, R.id.type));
		assertEquals("Dan Director", text(((ViewGroup) alpha.findViewById(R.id.directorBox)).getChildAt(0), R.id.title));
		View actor = ((ViewGroup) alpha.findViewById(R.id.actorBox)).getChildAt(0);
		assertEquals("Ann Actor", text(actor, R.id.title));
		actor.performClick();
		// The actor's name is URL-encoded into the search query, its space becoming +.
		assertEquals("https://www.imdb.com/find?s=nm&q=Ann+Actor", shadowOf(detail).getNextStartedActivity().getDataString());

		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
		pager.setCurrentItem(1);
		// Paging to the second movie changes the action bar title to its name.
		assertEquals("Bravo", detail.getSupportActionBar().getTitle());
		pager.setCurrentItem(0);
		// The background image arrives later, so it is polled until a drawable is set.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) detail.findViewById(R.id.background)).getDrawable() != null;
			}
		});
	}

	@Test
	public void watchedCheckboxMarksTheServerAndRevertsWhenItFails() throws Exception {
		open(1);
		View bravo = page("Bravo");
		waitForPlot(bravo);
		final CheckBox watched = (CheckBox) bravo.findViewById(R.id.checkBoxWatched);
		assertFalse(watched.isChecked());
		// Checking the box sends the watched state, which the server then reports for movie 12.
		watched.performClick();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.isMovieWatched("12");
			}
		});

		// With the server stopped, unchecking cannot be sent, so the box returns to checked and
		// the server-error toast appears.
		server.stop();
		watched.performClick();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return watched.isChecked();
			}
		});
		assertEquals(detail.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
	}
}
