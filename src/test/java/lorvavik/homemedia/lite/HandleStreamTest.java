/*
 * Checks that HomeMediaContextUtil.play, given the audio MIME type and three track paths, starts
 * an intent that resolves to HandleStreamActivity. It also checks that running that activity makes
 * the server open every path, in order. setUp writes an album library with one Track per path and
 * selects its server through AppTestSupport.startServer.
 */
package lorvavik.homemedia.lite;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import at.lorvavik.stub.server.MediaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HandleStreamTest {

	/**
	 * The paths contain backslashes, spaces, a plus sign and a percent sign, so the exact-list
	 * assertion shows each one reached the server unchanged.
	 */
	private static final String[] PATHS = { "D:\\Music\\Blue Hours\\01 Dawn.mp3", "D:\\Music\\Blue Hours\\02 East + West.ogg", "D:\\Music\\Blue Hours\\03 100% Salt.ogg" };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Application app;
	private MediaServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Each track gets its index as id and number; for example, index 1 becomes id and number
		// "1" with title T1.
		String tracks = "";
		for (int i = 0; i < PATHS.length; i++)
			tracks += "<Track id=\"" + i + "\" number=\"" + i + "\" title=\"T" + i + "\" path=\"" + PATHS[i] + "\"/>";
		server = AppTestSupport.startServer(app, AppTestSupport.library(tmp.getRoot(), "<Album id=\"1\" title=\"Blue Hours\">" + tracks + "</Album>"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void theStreamIntentOfPlayReachesTheHandlerThatOpensEachFileOnTheServer() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HomeMediaContextUtil.play(HomeMediaContextUtil.AUDIO_MIME, activity, PATHS);
		Intent view = shadowOf(activity).getNextStartedActivity();
		// The first activity that resolves the started intent must be HandleStreamActivity.
		ResolveInfo handler = app.getPackageManager().queryIntentActivities(view, 0).get(0);
		assertEquals(HandleStreamActivity.class.getName(), handler.activityInfo.name);

		Robolectric.buildActivity(HandleStreamActivity.class, view).setup();
		// The files are opened in the background, so the main looper is polled until the server
		// has seen all three.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.getOpenedFiles().size() == PATHS.length;
			}
		});
		// Comparing lists also checks the order.
		assertEquals(Arrays.asList(PATHS), server.getOpenedFiles());
	}
}
