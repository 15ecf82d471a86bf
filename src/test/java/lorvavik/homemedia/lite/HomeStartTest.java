/*
 * Starts the launcher activity Home and waits for it to finish, then checks what that start leaves
 * behind. The database must hold 13 global BASIC items and 9 local ones, and the Main activity
 * Home starts must show the 9 tiles and one AdView. The home-screen tile cache must survive a
 * restart and be cleared once the stored versionCode differs. Main's wake lock must follow the
 * display preference on each resume. startHome polls the main looper until Home is finishing,
 * because Home finishes only after work that needs the looper to run.
 */
package lorvavik.homemedia.lite;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.GridView;

import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.test.R;
import at.lorvavik.homescreen.util.FileUtil;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

	@Test
	public void homeFillsTheHomeItemsAndOpensMainWithThePinnedTiles() throws Exception {
		Home home = startHome();
		HomeDBAdapter db = new HomeDBAdapter(home);
		assertEquals(13, db.getGlobal(HomeItem.TYPE.BASIC).size());
		assertEquals(9, db.getLocal().size());

		// The activity Home starts next must be Main.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		Main main = Robolectric.buildActivity(Main.class, next).setup().get();
		final GridView grid = (GridView) main.findViewById(R.id.gridView);
		// The grid adapter fills after setup returns, so the test waits for the 9 tiles that match
		// the 9 local items.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 9;
			}
		});
		assertEquals("Wake up", ((HomeItem) grid.getAdapter().getItem(0)).getName());
		ViewGroup ads = (ViewGroup) main.findViewById(R.id.adContainer);
		// The ad container must hold exactly one child, an AdView.
		assertEquals(1, ads.getChildCount());
		assertTrue(ads.getChildAt(0) instanceof AdView);
	}

	@Test
	public void aLaterStartRebuildsTheItemsAndEmptiesTheTileCacheOnlyForANewVersion() throws Exception {
		Home home = startHome();
		File cached = new File(FileUtil.getHomeScreenCachePath(home), "0.png");
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		// A second start with the stored versionCode unchanged keeps the cached tile.
		startHome();
		assertTrue(cached.exists());

		// Writing versionCode 0 makes the next start see a different stored version; that start
		// deletes the cached tile and rebuilds the items to the same counts.
		PreferenceManager.getDefaultSharedPreferences(home).edit().putInt("versionCode", 0).commit();
		startHome();
		assertFalse(cached.exists());
		HomeDBAdapter db = new HomeDBAdapter(home);
		assertEquals(13, db.getGlobal(HomeItem.TYPE.BASIC).size());
		assertEquals(9, db.getLocal().size());
	}

	@Test
	public void aDisplaySettingBackAtNoLockTakesNoLockAtTheNextResume() throws Exception {
		startHome();
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		// The display preference is read on resume, hence pause().resume() after each change: 1
		// holds the wake lock and 0 releases it.
		PreferenceManager.getDefaultSharedPreferences(main.get()).edit().putString("display", "1").commit();
		main.pause().resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		PreferenceManager.getDefaultSharedPreferences(main.get()).edit().putString("display", "0").commit();
		main.pause().resume();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	private Home startHome() throws Exception {
		final Home home = Robolectric.buildActivity(Home.class).setup().get();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.isFinishing();
			}
		});
		return home;
	}
}
