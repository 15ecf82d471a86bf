/*
 * Drives the remote-control activity against a local media server. setUp writes two small cover
 * images and a two-album library, runs Home until it finishes, starts the server, opens the three
 * tracks on it and starts RemoteActivity from home item 3's intent. Touch helpers send events
 * through the window's decor view at coordinates relative to the remote pager, so the pager and
 * the touch area receive them as a real drag. Each gesture is tried with its preference off and
 * then on, and settle lets a status poll sent before the change pass before state is asserted.
 */
package at.lorvavik.remote;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import at.lorvavik.connection.Connection;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.mediaplayer.PlaylistItem;
import at.lorvavik.stub.server.MediaServer;

import lorvavik.homemedia.lite.AppTestSupport;
import lorvavik.homemedia.lite.Home;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static lorvavik.homemedia.lite.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteActivityTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private MediaServer server;
	private ActivityController<RemoteActivity> controller;
	private RemoteActivity remote;
	private SharedPreferences.Editor prefs;

	@Before
	public void setUp() throws Exception {
		// The two covers differ in size, 7 by 5 and 3 by 9, so waitForCover can tell which album's
		// cover is shown.
		cover("a.png", 7, 5);
		cover("b.png", 3, 9);
		// Durations are in seconds: 214 shows as 3:34 and 3725 as 1:02:05 in the progress test.
		File lib = AppTestSupport.library(dir.getRoot(),
				"<Album id='1' title='A' artist='X' cover='a.png'>"
						+ "<Track id='11' number='1' title='One' duration='214' path='D:\\A\\1.mp3'/>"
						+ "<Track id='12' number='2' title='Two' duration='65' path='D:\\A\\2.mp3'/></Album>"
						+ "<Album id='2' title='B' artist='Y' cover='b.png'>"
						+ "<Track id='21' number='1' title='Three' duration='3725' path='D:\\B\\1.mp3'/></Album>");
		final Home home = Robolectric.buildActivity(Home.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.isFinishing();
			}
		});
		// The server is started only after Home has finished.
		server = AppTestSupport.startServer(home, lib);
		// Opens the three tracks in order, so they take server indexes 0, 1 and 2; each path is
		// URL-encoded into the open_file format.
		for (String path : new String[] { "D:\\A\\1.mp3", "D:\\A\\2.mp3", "D:\\B\\1.mp3" })
			Connection.getInputStream(String.format(home.getString(R.string.open_file), URLEncoder.encode(path, "UTF-8"))).close();
		// The field is static and would keep the value an earlier test left, so each test starts
		// with the extra area hidden.
		FragmentRemote.isExtraVisible = false;
		controller = Robolectric.buildActivity(RemoteActivity.class, new HomeDBAdapter(home).getHomeItem("3").getIntent(home));
		remote = controller.setup().get();
		// The touch_tap, touch_swipe and touch_volume switches are committed through this editor
		// right before the gesture that needs them.
		prefs = PreferenceManager.getDefaultSharedPreferences(remote).edit();
	}

	@After
	public void tearDown() {
		// The activity is taken down before the server so it no longer polls a stopped server.
		controller.pause().stop().destroy();
		server.stop();
	}

	@Test
	public void remoteOpensBothPagesAndTheExtraAreaSwipesBetweenThem() throws Exception {
		final ViewPager pager = (ViewPager) remote.findViewById(R.id.remote_pager);
		final ListView list = (ListView) remote.findViewById(R.id.playlist);
		// Two pages in the remote pager.
		assertEquals(2, pager.getAdapter().getCount());
		assertNotNull(remote.findViewById(R.id.touchArea));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Five rows are waited for; the row at position 3 is the track Three.
				return list.getCount() == 5;
			}
		});
		assertEquals("Three", ((PlaylistItem) list.getItemAtPosition(3)).getTitle());

		// A leftward drag near the top stays on page 0 while the extra area is hidden.
		drag(300, 40, 40, 40);
		settle();
		assertEquals(0, pager.getCurrentItem());
		// Showing the extra area makes the same drag turn to page 1, and the rightward drag below
		// returns to page 0.
		remote.findViewById(R.id.dropdown).performClick();
		drag(300, 40, 40, 40);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getCurrentItem() == 1;
			}
		});
		drag(40, 300, 300, 300);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getCurrentItem() == 0;
			}
		});
	}

	@Test
	public void tapWithTouchTapPausesAndPlays() throws Exception {
		// The cover being shown means the first status has arrived before the tap.
		waitForCover(7, 5);
		tap();
		settle();
		// With touch_tap off the tap leaves the player running.
		assertTrue(server.isPlaying());
		prefs.putBoolean("touch_tap", true).commit();
		tap();
		// With touch_tap on a tap pauses, and after settle the next tap plays again.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !server.isPlaying();
			}
		});
		settle();
		tap();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.isPlaying();
			}
		});
	}

	@Test
	public void swipeWithTouchSwipeMovesToTheNextOrPreviousItem() throws Exception {
		final ViewPager pager = (ViewPager) remote.findViewById(R.id.remote_pager);
		// A leftward drag with touch_swipe off keeps the server on track 0.
		drag(300, 300, 40, 300);
		settle();
		assertEquals(0, server.getIndex());
		prefs.putBoolean("touch_swipe", true).commit();
		drag(300, 300, 40, 300);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// With touch_swipe on a left drag moves to the next track and a right drag back,
				// while the pager itself stays on page 0.
				return server.getIndex() == 1;
			}
		});
		drag(40, 300, 300, 300);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.getIndex() == 0;
			}
		});
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void verticalDragWithTouchVolumeSetsTheVolume() throws Exception {
		drag(150, 350, 150, 150);
		settle();
		// An upward drag of 200 pixels with touch_volume off leaves the volume at 50.
		assertEquals(50, server.getVolume());
		prefs.putBoolean("touch_volume", true).commit();
		drag(150, 350, 150, 150);
		final SeekBar bar = (SeekBar) remote.volume.getActionView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// With touch_volume on the volume bar in the action view must rise above 50 and
				// the server must report the same value.
				return bar.getProgress() > 50 && server.getVolume() == bar.getProgress();
			}
		});
	}

	@Test
	public void slowUpwardDragWithTouchVolumeRaisesTheVolume() throws Exception {
		waitForCover(7, 5);
		prefs.putBoolean("touch_volume", true).commit();
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, 0, 150, 350);
		// Down at y 350, the first move jumps to 240, then nine more moves of 2 pixels each reach
		// 222, where the finger lifts; the test expects the server to end at 56.
		for (int i = 0; i < 10; i++) // the volume mode starts after the first move, then 2 pixels a move
			touch(MotionEvent.ACTION_MOVE, down, i * 10 + 10, 150, 240 - i * 2);
		touch(MotionEvent.ACTION_UP, down, 110, 150, 222);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.getVolume() == 56;
			}
		});
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void theExtraAreaTakesItsHeightInPixels() {
		// At xhdpi the dimension in pixels differs from its dp value, so this checks that HEIGHT
		// holds pixels.
		int height = remote.getResources().getDimensionPixelSize(R.dimen.extra_pager);
		remote.findViewById(R.id.dropdown).performClick();
		assertEquals(height, FragmentRemote.HEIGHT);
		controller.pause().resume();
		// Pausing and resuming keeps the same height.
		assertEquals(height, FragmentRemote.HEIGHT);
	}

	@Test
	public void playlistItemLongPressShowsItsPathAndDoesNotPlayIt() throws Exception {
		((ViewPager) remote.findViewById(R.id.remote_pager)).setCurrentItem(1);
		final ListView list = (ListView) remote.findViewById(R.id.playlist);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 5;
			}
		});
		long down = SystemClock.uptimeMillis();
		// Five pixels inside the top of row 3, the track Three.
		int y = list.getChildAt(3).getTop() + 5;
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, y, 0));
		// Advances the main looper's clock by one second between down and up so the press counts
		// as long.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 20, y, 0));
		// The long press shows the track's file path in a toast.
		assertEquals("D:\\B\\1.mp3", ShadowToast.getTextOfLatestToast());
		settle();
		// After settle the server is still on track 0, so the long press did not play the item.
		assertEquals(0, server.getIndex());
	}

	@Test
	public void playlistItemClickPlaysIt() throws Exception {
		((ViewPager) remote.findViewById(R.id.remote_pager)).setCurrentItem(1);
		final ListView list = (ListView) remote.findViewById(R.id.playlist);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 5;
			}
		});
		// Row 3 is the third track, so the server should move to index 2 and play.
		list.performItemClick(list.getChildAt(3), 3, 3);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.getIndex() == 2 && server.isPlaying();
			}
		});

		// a file opened while the remote is away is on the playlist when it is back
		controller.pause();
		// Opens a file on the server directly while the activity is paused.
		Connection.getInputStream(String.format(remote.getString(R.string.open_file), URLEncoder.encode("D:\\A\\1.mp3", "UTF-8"))).close();
		controller.resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// One more row than the five before.
				return list.getCount() == 6;
			}
		});
	}

	@Test
	public void progressAndCoverShownComeFromTheStatus() throws Exception {
		final TextView progress = (TextView) remote.findViewById(R.id.time_progress);
		// 3:34 is the first track's 214 seconds.
		waitForLength("3:34");
		waitForCover(7, 5);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.getPosition() > 0;
			}
		});
		Connection.getInputStream(remote.getString(R.string.player_pause)).close();
		// Read after pausing, so the shown progress should stop at this position, for example 75
		// seconds shows as 1:15.
		final int at = server.getPosition();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Minutes, then seconds padded to two digits, as the time_progress view shows
				// them.
				return progress.getText().toString().equals(String.format("%d:%02d", at / 60, at % 60));
			}
		});
		// Playing item 2, the third track, switches the length to 1:02:05 and the cover to album
		// B's 3 by 9 image.
		Connection.getInputStream(String.format(remote.getString(R.string.player_play_item), "2")).close();
		waitForLength("1:02:05");
		waitForCover(3, 9);
	}

	private void waitForLength(final String length) throws Exception {
		final TextView full = (TextView) remote.findViewById(R.id.time_full);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return full.getText().toString().equals(length);
			}
		});
	}

	/**
	 * Either image view may hold the cover; only a bitmap of the exact size counts, so a
	 * placeholder or the other album's cover does not end the wait.
	 */
	private void waitForCover(final int width, final int height) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int id : new int[] { R.id.image, R.id.image2 }) {
					Drawable d = ((ImageView) remote.findViewById(id)).getDrawable();
					if (d instanceof BitmapDrawable && d.getIntrinsicWidth() == width && d.getIntrinsicHeight() == height)
						return true;
				}
				return false;
			}
		});
	}

	/** Lets a status poll sent before the last change pass. */
	private void settle() throws Exception {
		// Waits 1.5 seconds of wall-clock time, since the status polls run on real time and not on
		// the looper's clock.
		final long end = System.currentTimeMillis() + 1500;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
	}

	private void tap() {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, 0, 100, 300);
		touch(MotionEvent.ACTION_UP, down, 50, 100, 300);
		// Advances the main looper by 500 milliseconds so the work the tap posted runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** A drag (in the pager's coordinates) through the window, so the pager may take it. */
	private void drag(float fromX, float fromY, float toX, float toY) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, 0, fromX, fromY);
		// Ten evenly spaced moves 10 milliseconds apart; from 300 to 40 each step is 26 pixels.
		for (int i = 1; i <= 10; i++)
			touch(MotionEvent.ACTION_MOVE, down, i * 10, fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10);
		touch(MotionEvent.ACTION_UP, down, 100, toX, toY);
	}

	private void touch(int action, long down, int after, float x, float y) {
		int[] at = new int[2];
		// Adds the pager's offset in the window so the coordinates given are relative to the
		// pager.
		remote.findViewById(R.id.remote_pager).getLocationInWindow(at);
		remote.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down + after, action, x + at[0], y + at[1], 0));
	}

	private void cover(String name, int w, int h) throws Exception {
		// Writes a blank RGB PNG of the given size into the library folder, under the name its
		// album's cover attribute uses.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", new File(dir.getRoot(), name));
	}
}
