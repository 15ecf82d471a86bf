/*
 * Checks the options menu of Main and that a chosen server's login survives a simulated process
 * restart. A test media server holds one movie. The test stores a server with user and password
 * through Server.set, wipes the in-memory connection state and the JVM-wide HTTP authenticator,
 * then starts Main again and waits until the server records the file as opened.
 */
package at.lorvavik.homemedia.activities;

import android.app.Application;
import android.content.Context;

import at.lorvavik.connection.IConnection;
import at.lorvavik.server.Server;
import at.lorvavik.stub.server.MediaServer;
import at.lorvavik.widget.system.server.ServerManagement;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import lorvavik.homemedia.lite.AppTestSupport;
import lorvavik.homemedia.lite.Main;
import lorvavik.homemedia.lite.OpenerTask;
import lorvavik.homemedia.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.Authenticator;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

	private static final String PATH = "D:\\Movies\\Copper Sky\\Copper Sky.mkv";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Application app;
	private MediaServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Started with port 0; the port actually used is read back with getPort.
		server = MediaServer.start(0, AppTestSupport.library(tmp.getRoot(), "<Movie id=\"1\" title=\"Copper Sky\"><File id=\"f1\" path=\"" + PATH + "\"/></Movie>"));
		// Run before each test so no connection state from an earlier test leaks in.
		Restart.forget();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void homeMenuOpensItsPagesAndTheStoredServerServesRequestsWithItsPasswordAfterARestart() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Discards the first-steps start so the next getNextStartedActivity reads what the menu
		// launched.
		shadowOf(main).getNextStartedActivity(); // the first steps of the first run
		MenuBuilder menu = new MenuBuilder(main);
		main.onCreateOptionsMenu(menu);

		main.onOptionsItemSelected(menu.findItem(R.id.menu_settings));
		assertEquals(PreferenceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.onOptionsItemSelected(menu.findItem(R.id.menu_legal_notice));
		assertEquals(app.getString(R.string.legal_notice_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		main.onOptionsItemSelected(menu.findItem(R.id.menu_server));
		assertEquals(ServerManagement.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// the server chosen in the list asks for a password; a new process starts with the stored one
		server.requireLogin("ann", "s3cret");
		// The TCP port comes from the running server, and the user and password are the ones
		// requireLogin just demanded.
		new Server(1, "PC", "127.0.0.1", String.valueOf(server.getPort()), "9", "", false, "ann", "s3cret").set(app);
		// Wiped again after set, so the new Main can only learn the server and its password from
		// the stored settings.
		Restart.forget();
		open(Robolectric.buildActivity(Main.class).setup().get(), PATH);
	}

	/** A request of the app: the stand-in opens the file. */
	private void open(Context context, final String path) throws Exception {
		new OpenerTask(context).executeSafe(path);
		// Waits until the server reports the path instead of asserting at once after the task is
		// started.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.getOpenedFiles().contains(path);
			}
		});
	}

	/** A new process: the current server held in IConnection and its HTTP login are gone, the settings stay. */
	private static class Restart extends IConnection {

		/**
		 * Subclassing IConnection gives access to its static fields; resetting them and the
		 * default Authenticator mimics a fresh process while the stored settings stay.
		 */
		static void forget() {
			ip = DEFAULT_IP;
			port = DEFAULT_PORT;
			user = password = "";
			Authenticator.setDefault(null);
		}
	}
}
