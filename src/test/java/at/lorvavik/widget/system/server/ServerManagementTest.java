/*
 * Checks, through the ServerManagement activity's add form, server list and long-press menu, that
 * a save with an empty port is refused and that the selected entry decides where IConnection sends
 * requests. setUp starts two MediaServer instances whose libraries differ only in their genre, so
 * the body that genres() fetches shows which server answered. The tests fill the form with add,
 * pick a row with select, and read the genre response with genres. tearDown stops both servers.
 */
package at.lorvavik.widget.system.server;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import at.lorvavik.connection.Connection;
import at.lorvavik.connection.IConnection;
import at.lorvavik.stub.server.MediaServer;

import lorvavik.homemedia.lite.AppTestSupport;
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
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerManagementTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MediaServer den;
	private MediaServer office;
	private ServerManagement activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the operating system pick a free port, and getPort gives the one chosen.
		// Drama here and Comedy for the office server are what tell their responses apart.
		den = MediaServer.start(0, AppTestSupport.library(tmp.newFolder("den"), "<Genre id=\"1\" name=\"Drama\"/>"));
		office = MediaServer.start(0, AppTestSupport.library(tmp.newFolder("office"), "<Genre id=\"2\" name=\"Comedy\"/>"));
		// a fresh start: no server selected yet
		IConnection.initialize(RuntimeEnvironment.getApplication());
		// Built only after IConnection.initialize, so the activity starts from a connection state
		// with no server selected; setup() runs create, start and resume, so the views exist.
		activity = Robolectric.buildActivity(ServerManagement.class).setup().get();
		list = (ListView) activity.findViewById(R.id.server_list);
	}

	@After
	public void tearDown() {
		den.stop();
		office.stop();
	}

	@Test
	public void addedAndSelectedServerIsTheOneEveryRequestReaches() throws Exception {
		// An empty port is refused: the test expects the server_missing toast, the form still
		// showing and the list still empty.
		AlertDialog form = add("Den", "127.0.0.1", "");
		assertEquals(activity.getString(R.string.server_missing), ShadowToast.getTextOfLatestToast());
		assertTrue(form.isShowing());
		assertEquals(0, list.getAdapter().getCount());
		// Closed by hand because the refused save leaves the form open.
		form.dismiss();

		add("Den", "127.0.0.1", String.valueOf(den.getPort()));
		add("Office", "127.0.0.1", String.valueOf(office.getPort()));
		assertEquals(2, list.getAdapter().getCount());

		// Row 1 is Office, the second entry added; selecting it must point IConnection at the
		// office port and make the genre request return Comedy.
		select(1);
		assertEquals("127.0.0.1", IConnection.getIP());
		assertEquals(office.getPort(), IConnection.getPort());
		assertTrue(genres().contains("<Name>Comedy</Name>"));
		// The current-server label is server_current formatted with name, address and port, in
		// that order.
		assertEquals(activity.getString(R.string.server_current, "Office", "127.0.0.1", String.valueOf(office.getPort())),
				((TextView) activity.findViewById(R.id.server_current)).getText().toString());

		select(0);
		assertEquals(den.getPort(), IConnection.getPort());
		assertTrue(genres().contains("<Name>Drama</Name>"));

		// an edit of the current server applies at once
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// Menu entry 0 of the long-press menu on row 0 (Den, the current server) opens its edit
		// form.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) edit.findViewById(R.id.server_tcp_port)).setText(String.valueOf(office.getPort()));
		// Saving Den with the office port must move IConnection to that port at once, without
		// selecting the row again; the Comedy body confirms requests now reach the office server.
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(office.getPort(), IConnection.getPort());
		assertTrue(genres().contains("<Name>Comedy</Name>"));
	}

	/** Fills the add form and saves it; returns the form. */
	private AlertDialog add(String name, String ip, String port) {
		// Each click opens a new form, so getLatestAlertDialog on the next line returns this one
		// rather than an earlier form.
		activity.findViewById(R.id.server_add).performClick();
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) form.findViewById(R.id.server_name)).setText(name);
		((EditText) form.findViewById(R.id.server_ip)).setText(ip);
		((EditText) form.findViewById(R.id.server_tcp_port)).setText(port);
		form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The form is returned so that a caller can check whether a refused save left it showing.
		return form;
	}

	private void select(int row) {
		// performItemClick needs a row view, so the adapter builds one for the row; the row index
		// also serves as the item id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	private String genres() throws Exception {
		InputStream is = Connection.getInputStream(activity.getString(R.string.genre_all));
		// The \A delimiter matches only at the start of the input, so next() returns the whole
		// response as one token.
		String body = new Scanner(is, "UTF-8").useDelimiter("\\A").next();
		is.close();
		return body;
	}
}
