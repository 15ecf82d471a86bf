package lorvavik.homemedia.lite;

import android.content.Context;
import android.os.Looper;

import at.lorvavik.server.Server;
import at.lorvavik.server.ServerDBAdapter;
import at.lorvavik.stub.server.MediaServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the server stand-in on a free loopback port, chosen through the app's own
 * server setting, and waiting for the app's background tasks.
 */
public class AppTestSupport {

	/** Starts the stand-in with the given library and selects it as the app's server. */
	public static MediaServer startServer(Context context, File library) throws Exception {
		MediaServer server = MediaServer.start(0, library);
		Server s = new Server(-1, "Stand-in", "127.0.0.1", String.valueOf(server.getPort()), "9", "00:11:22:33:44:55", false, "", "");
		ServerDBAdapter db = new ServerDBAdapter(context);
		db.open();
		db.insertServer(s);
		db.close();
		s.set(context);
		return server;
	}

	/** Writes a library file (and its media files, each holding its own name) into dir. */
	public static File library(File dir, String xml, String... mediaFiles) throws Exception {
		for (String name : mediaFiles) {
			File f = new File(dir, name);
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			out.write(name.getBytes("UTF-8"));
			out.close();
		}
		File lib = new File(dir, "library.xml");
		FileOutputStream out = new FileOutputStream(lib);
		out.write(("<Library>" + xml + "</Library>").getBytes("UTF-8"));
		out.close();
		return lib;
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in time");
			Thread.sleep(20);
		}
	}
}
