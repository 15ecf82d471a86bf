package at.lorvavik.homemedia.broadcast;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;

import at.lorvavik.server.Server;
import at.lorvavik.server.ServerDBAdapter;
import at.lorvavik.stub.server.MediaServer;

import lorvavik.homemedia.lite.AppTestSupport;
import lorvavik.homemedia.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeMediaBroadcastReceiverTest {

	private static final String PATH = "D:\\Movies\\Copper Sky\\Copper Sky.mkv";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Application app;
	private File library;
	private MediaServer server;
	private MediaServer other;
	private DatagramSocket wol;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Sending to loopback lets the local socket below catch the packets.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("wol_ip", "127.0.0.1").putString("wol_broadcast", "127.0.0.1").commit();
		library = AppTestSupport.library(tmp.getRoot(), "<Movie id=\"1\" title=\"Copper Sky\"><File id=\"f1\" path=\"" + PATH + "\"/></Movie>");
		server = AppTestSupport.startServer(app, library);
		wol = new DatagramSocket(9, InetAddress.getByName("127.0.0.1"));
		// A 5 second timeout makes a missing packet fail the test instead of blocking forever.
		wol.setSoTimeout(5000);
	}

	@After
	public void tearDown() {
		wol.close();
		server.stop();
		if (other != null)
			other.stop();
	}

	@Test
	public void changeServerSelectsTheServerThatSendCommandThenReaches() throws Exception {
		// A second server on its own port, so the test can tell which server a command reaches.
		other = MediaServer.start(0, library);
		send(new Intent(HomeMediaBroadcastReceiver.ACTION_CHANGE_SERVER).putExtra("name", "Other").putExtra("ip", "127.0.0.1")
				.putExtra("port", String.valueOf(other.getPort())).putExtra("mac", "66:77:88:99:AA:BB"));
		assertEquals("Other", ShadowToast.getTextOfLatestToast());
		// Switching server also wakes it, with one packet for the MAC given in the intent.
		assertEquals(Arrays.asList("66:77:88:99:AA:BB"), wakeUps(1));

		send(new Intent(HomeMediaBroadcastReceiver.ACTION_SEND_COMMAND).putExtra("cmd", String.format(app.getString(R.string.open_file), URLEncoder.encode(PATH, "UTF-8"))));
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return other.getOpenedFiles().size() == 1;
			}
		});
		assertEquals(PATH, other.getOpenedFiles().get(0));
		// The command reached only the newly chosen server.
		assertTrue(server.getOpenedFiles().isEmpty());
	}

	@Test
	public void supportMailRateAppAndShareStartTheirIntents() {
		send(new Intent(HomeMediaBroadcastReceiver.ACTION_SUPPORT_MAIL));
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The mail text must carry the package name, the device model and the manufacturer.
		assertTrue(text, text.contains(app.getPackageName()) && text.contains(Build.MODEL) && text.contains(Build.MANUFACTURER));

		send(new Intent(HomeMediaBroadcastReceiver.ACTION_RATE_APP));
		assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());

		send(new Intent(HomeMediaBroadcastReceiver.ACTION_SHARE));
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual SEND intent as its EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));
	}

	@Test
	public void wakeUpWakesTheCurrentServerAndWakeUpAllEveryStoredOneToo() throws Exception {
		ServerDBAdapter db = new ServerDBAdapter(app);
		db.open();
		// A stored server with its own MAC, so waking all can be told apart from waking the
		// current one.
		db.insertServer(new Server(-1, "NAS", "127.0.0.1", "1", "9", "AA:BB:CC:DD:EE:FF", false, "", ""));
		db.close();

		send(new Intent(HomeMediaBroadcastReceiver.ACTION_WAKE_UP));
		// WAKE_UP sends a single packet, with the current server's MAC.
		assertEquals(Arrays.asList("00:11:22:33:44:55"), wakeUps(1));
		send(new Intent(HomeMediaBroadcastReceiver.ACTION_WAKE_UP_ALL));
		// WAKE_UP_ALL sends three packets here: two with the current server's MAC and one with the
		// stored server's. Sorting makes the arrival order irrelevant.
		assertEquals(Arrays.asList("00:11:22:33:44:55", "00:11:22:33:44:55", "AA:BB:CC:DD:EE:FF"), wakeUps(3));
	}

	private void send(Intent intent) {
		// Adds the category each sent intent needs, then idles the main looper so the receiver
		// runs first.
		app.sendBroadcast(intent.addCategory(HomeMediaBroadcastReceiver.CATEGORY));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Reads n magic packets from 127.0.0.1:9; returns their MACs, sorted. */
	private List<String> wakeUps(int n) throws Exception {
		List<String> macs = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			DatagramPacket p = new DatagramPacket(new byte[200], 200);
			wol.receive(p);
			byte[] b = p.getData();
			// A magic packet is 6 bytes of 0xff followed by the MAC 16 times: 6 + 16 × 6 = 102
			// bytes.
			assertEquals(102, p.getLength());
			for (int j = 0; j < 6; j++)
				assertEquals((byte) 0xff, b[j]);
			// Each byte from 12 on equals the one 6 before, so copies 2 to 16 repeat the first
			// copy in bytes 6 to 11.
			for (int j = 12; j < 102; j++)
				assertEquals(b[j - 6], b[j]);
			// %02X on a Byte prints it unsigned, so the byte 0xAA (-86) prints as AA, not a
			// sign-extended value.
			macs.add(String.format("%02X:%02X:%02X:%02X:%02X:%02X", b[6], b[7], b[8], b[9], b[10], b[11]));
		}
		Collections.sort(macs);
		return macs;
	}
}
