package at.lorvavik.homemedia.activities;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import at.lorvavik.connection.IConnection;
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

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

	private static final String FIRST = "D:\\Movies\\Copper Sky\\Copper Sky.mkv";
	private static final String SECOND = "D:\\Movies\\Long Orbit\\Long Orbit.mkv";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Application app;
	private MediaServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = MediaServer.start(0, AppTestSupport.library(tmp.getRoot(), "<Movie id=\"1\" title=\"Copper Sky\"><File id=\"f1\" path=\"" + FIRST
				+ "\"/></Movie><Movie id=\"2\" title=\"Long Orbit\"><File id=\"f2\" path=\"" + SECOND + "\"/></Movie>"));
		Restart.forget();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void homeMenuOpensTheServerListWhoseSelectedServerServesRequestsAlsoAfterARestart() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(main).getNextStartedActivity(); // the first steps of the first run
		MenuBuilder menu = new MenuBuilder(main);
		main.onCreateOptionsMenu(menu);

		main.onOptionsItemSelected(menu.findItem(R.id.menu_settings));
		assertEquals(PreferenceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.onOptionsItemSelected(menu.findItem(R.id.menu_legal_notice));
		assertEquals(app.getString(R.string.legal_notice_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		main.onOptionsItemSelected(menu.findItem(R.id.menu_server));
		ServerManagement servers = Robolectric.buildActivity(ServerManagement.class, shadowOf(main).getNextStartedActivity()).setup().get();
		servers.findViewById(R.id.server_add).performClick();
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) form.findViewById(R.id.server_name)).setText("PC");
		((EditText) form.findViewById(R.id.server_ip)).setText("127.0.0.1");
		((EditText) form.findViewById(R.id.server_tcp_port)).setText(String.valueOf(server.getPort()));
		form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ListView list = (ListView) servers.findViewById(R.id.server_list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

		open(servers, FIRST);
		Restart.forget();
		open(Robolectric.buildActivity(Main.class).setup().get(), SECOND);
	}

	/** A request of the app: the stand-in opens the file. */
	private void open(Context context, final String path) throws Exception {
		new OpenerTask(context).executeSafe(path);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.getOpenedFiles().contains(path);
			}
		});
	}

	/** A new process: the current server held in IConnection is gone, the settings stay. */
	private static class Restart extends IConnection {

		static void forget() {
			ip = DEFAULT_IP;
			port = DEFAULT_PORT;
		}
	}
}
