/*
 * Runs the demo home screen flow. The InitSplashScreen activity is started and polled until it
 * finishes, and its next intent must open HomeScreen, which is then built from that intent. The
 * test checks the 22 tiles and the ad view in the ad container, lays out the grid, and clicks the
 * first tile's inner view, which must start OtherActivity.
 */
package at.lorvavik.homescreen.test;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import at.lorvavik.homescreen.OtherActivity;

import com.google.ads.AdView;

import lorvavik.homemedia.lite.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenDemoTest {

	@Test
	public void theDemoSplashFillsItsItemsAndItsTilesStartOtherActivity() throws Exception {
		final InitSplashScreen splash = Robolectric.buildActivity(InitSplashScreen.class).setup().get();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return splash.isFinishing();
			}
		});
		// The splash screen's only check is which activity it starts once it is done.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());

		HomeScreen home = Robolectric.buildActivity(HomeScreen.class, next).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gridView);
		assertEquals(22, grid.getAdapter().getCount());
		ViewGroup ads = (ViewGroup) home.findViewById(R.id.adContainer);
		assertTrue(ads.getChildAt(0) instanceof AdView);

		// Measuring and laying out the grid at a fixed 320 by 470 pixels makes it create its tile
		// views, so getChildAt(0) returns the first tile.
		grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 320, 470);
		((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(OtherActivity.class.getName(), started.getComponent().getClassName());
		// Builds OtherActivity from the started intent to show it can be set up with it.
		Robolectric.buildActivity(OtherActivity.class, started).setup();
	}
}
