/*
 * Sends the app's broadcast with the action lorvavik.homemedia and a start_player extra, and waits
 * until the local media server reports that player as started. The first broadcast has no ip extra
 * and the second names localhost; both must reach the server started in setUp.
 */
package at.lorvavik.receiver;

import android.app.Application;
import android.content.Intent;

import at.lorvavik.stub.server.MediaServer;

import lorvavik.homemedia.lite.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CommandsBroadCastReceiverTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Application app;
	private MediaServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// An empty library, since only the player command is tested.
		server = AppTestSupport.startServer(app, AppTestSupport.library(tmp.getRoot(), ""));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void startPlayerReachesTheCurrentServerOrTheAddressGiven() throws Exception {
		app.sendBroadcast(new Intent("lorvavik.homemedia").putExtra("start_player", "vlc"));
		waitForPlayer("vlc");
		app.sendBroadcast(new Intent("lorvavik.homemedia").putExtra("start_player", "mpc").putExtra("ip", "localhost"));
		waitForPlayer("mpc");
	}

	private void waitForPlayer(final String player) throws Exception {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Comparing from the expected name means a null, before any player has started,
				// just counts as not yet.
				return player.equals(server.getStartedPlayer());
			}
		});
	}
}
