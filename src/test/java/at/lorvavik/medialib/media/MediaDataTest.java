/*
 * Exercises the shared MovieData list through its filter, sort and update calls, recording the
 * thread of each change notification. setUp adds Alpha (2001, with the actor Ann Actor), Bravo
 * (1999) and Charlie (2010) before registering the listener, so adding them is not counted.
 * tearDown removes the listener and clears the singleton so the next test starts empty.
 */
package at.lorvavik.medialib.media;

import android.os.Looper;

import at.lorvavik.homemedia.media.movie.data.ComparatorReverse;
import at.lorvavik.homemedia.media.movie.data.ComparatorTitle;
import at.lorvavik.homemedia.media.movie.data.ComparatorYear;
import at.lorvavik.homemedia.media.movie.data.Movie;
import at.lorvavik.homemedia.media.movie.data.MovieData;
import at.lorvavik.homemedia.media.movie.data.Person;
import at.lorvavik.medialib.media.data.IMediaDataChangedListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaDataTest {

	/**
	 * The singleton is shared by every test in the process, which is why tearDown clears it.
	 */
	private final MovieData data = MovieData.getInstance();
	/**
	 * One entry per notification, holding the thread it ran on; both the count and the thread are
	 * asserted.
	 */
	private final List<Thread> notified = new ArrayList<Thread>();
	private final IMediaDataChangedListener<Movie> listener = new IMediaDataChangedListener<Movie>() {
		@Override
		public void onMediaDataChanged() {
			notified.add(Thread.currentThread());
		}
	};

	@Before
	public void setUp() {
		Movie alpha = movie("11", "Alpha", 2001);
		alpha.addActor(new Person("p1", "Ann Actor", 1));
		data.addAll(Arrays.asList(alpha, movie("12", "Bravo", 1999), movie("13", "Charlie", 2010)));
		data.setListener(listener);
	}

	@After
	public void tearDown() {
		data.removeListener(listener);
		data.clear();
	}

	private static Movie movie(String id, String name, int year) {
		Movie m = new Movie();
		m.setId(id);
		m.setName(name);
		m.setYear(year);
		return m;
	}

	private List<String> shown() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < data.getFilterCount(); i++)
			names.add(data.getItem(i).getName());
		return names;
	}

	@Test
	public void filterKeepsTheMatchesAndSortOrdersTheShownItemsReverseReversingTheCurrentOrder() {
		// Alpha matches through its actor's name, not its title.
		data.filter("ann act");
		assertEquals(Arrays.asList("Alpha"), shown());
		// 20 matches the years 2001 and 2010 but not 1999.
		data.filter("20");
		assertEquals(Arrays.asList("Alpha", "Charlie"), shown());
		// Reverse flips the current shown order: Alpha, Charlie becomes Charlie, Alpha.
		data.sort(new ComparatorReverse());
		assertEquals(Arrays.asList("Charlie", "Alpha"), shown());

		data.filter("");
		// Year order puts the newest first: 2010, 2001, 1999.
		data.sort(new ComparatorYear());
		assertEquals(Arrays.asList("Charlie", "Alpha", "Bravo"), shown());
		data.sort(new ComparatorReverse());
		assertEquals(Arrays.asList("Bravo", "Alpha", "Charlie"), shown());
		data.sort(new ComparatorTitle());
		// Title order gives Alpha, Bravo, Charlie, and reversing it gives Charlie, Bravo, Alpha.
		data.sort(new ComparatorReverse());
		assertEquals(Arrays.asList("Charlie", "Bravo", "Alpha"), shown());
		// Three filter calls and five sort calls, one notification each.
		assertEquals(8, notified.size());
	}

	@Test
	public void updateFromAWorkerThreadReplacesTheItemAndTellsTheListenersOnTheMainThread() throws Exception {
		// The filter a matches all three titles; the notifications it caused are cleared so only
		// the update counts.
		data.filter("a");
		notified.clear();
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				data.update(movie("12", "Bravo Two", 1999));
			}
		});
		worker.start();
		worker.join();
		// After the worker has ended nothing has been notified, because update posts its
		// notification to the main looper, which runs only when idled.
		assertTrue(notified.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one notification, delivered on the main thread.
		assertEquals(Arrays.asList(Looper.getMainLooper().getThread()), notified);
		assertEquals(Arrays.asList("Alpha", "Bravo Two", "Charlie"), shown());
		data.filter("two");
		// The new name is searchable, so the update replaced the stored item and not only its row.
		assertEquals(Arrays.asList("Bravo Two"), shown());
	}
}
