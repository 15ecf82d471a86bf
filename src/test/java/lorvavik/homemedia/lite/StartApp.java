/*
 * Runs the app once for looking at rather than checking: it makes no assertions and reports only
 * through System.out. After selecting a server with the sample library, it starts Home and then
 * Main, as the launcher does. It prints the server URL, the tile names and the paths of two PNG
 * screenshots. The second screenshot is taken after opening the drawer and expanding group 0.
 * screenshot renders the whole window at the display size.
 */
package lorvavik.homemedia.lite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.SlidingDrawer;

import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.test.R;
import at.lorvavik.stub.server.MediaServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test suite): starts the server stand-in from stubs/
 * with the sample library on a free loopback port, selects it through the app's server setting,
 * starts the launcher activity Home, which opens Main, and writes screenshots to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The library path is relative to the working directory.
		MediaServer server = AppTestSupport.startServer(RuntimeEnvironment.getApplication(), new File("stubs/server/sample/library.xml"));
		System.out.println("Server stand-in: http://127.0.0.1:" + server.getPort() + "/");

		final Home home = Robolectric.buildActivity(Home.class).setup().get();
		// Home must finish before its next started activity, Main, can be read.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.isFinishing();
			}
		});
		Intent next = shadowOf(home).getNextStartedActivity();
		final Main main = Robolectric.buildActivity(Main.class, next).setup().get();
		final GridView grid = (GridView) main.findViewById(R.id.gridView);
		// Waits for any tiles at all rather than a fixed count, since the sample library may
		// differ.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() > 0;
			}
		});

		ListAdapter tiles = grid.getAdapter();
		StringBuilder names = new StringBuilder();
		// Names are joined with ", "; for example, tiles A, B and C print "Tiles: A, B, C".
		for (int i = 0; i < tiles.getCount(); i++)
			names.append(i == 0 ? "" : ", ").append(((HomeItem) tiles.getItem(i)).getName());
		System.out.println("Tiles: " + names);
		System.out.println("Screenshot: " + screenshot(main, "home.png"));

		((SlidingDrawer) main.findViewById(R.id.slidingDrawer)).open();
		((ExpandableListView) main.findViewById(R.id.expandableListView)).expandGroup(0);
		// The drawer is opened and group 0 expanded just before this screenshot; screenshot lays
		// the window out again itself.
		System.out.println("Screenshot with the drawer open (media items shown): " + screenshot(main, "home-drawer.png"));
		server.stop();
	}

	private static String screenshot(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		// The window is measured and laid out here at the display size, so the drawing has a real
		// size whatever layout ran before.
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens", name);
		file.getParentFile().mkdirs();
		// Any earlier file with the same name under target/screens is overwritten.
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The absolute path is returned for the printed line.
		return file.getAbsolutePath();
	}
}
