package at.lorvavik.connection;

import android.content.Context;

import at.lorvavik.stub.server.MediaServer;

import lorvavik.homemedia.lite.AppTestSupport;
import lorvavik.homemedia.lite.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Context context;
	private MediaServer server;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		server = AppTestSupport.startServer(context, AppTestSupport.library(tmp.getRoot(),
				"<Movie id=\"11\" title=\"Alpha\" poster=\"p11.png\"/>", "p11.png"));
	}

	@Test
	public void executeAndDirectRequestsReachTheSelectedServer() throws Exception {
		Connection.execute(String.format(context.getString(R.string.movie_show_info), "11"));
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "11".equals(server.getShownInfo());
			}
		});
		String cover = String.format("http://%s:%s/" + context.getString(R.string.movie_cover), IConnection.getIP(), IConnection.getPort(), "11");
		assertEquals("p11.png", read(WebConnection.getDirectInputStream(cover)));
		server.stop();
	}

	@Test
	public void requestsThrowWhenNoServerIsSelectedTheItemIsUnknownOrTheServerIsStopped() throws Exception {
		assertThrows(String.format(context.getString(R.string.movie_info), "99"));
		server.stop();
		assertThrows(context.getString(R.string.genre_all));
		context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().clear().commit();
		IConnection.initialize(context);
		assertThrows(context.getString(R.string.genre_all));
	}

	private static void assertThrows(String cmd) {
		try {
			Connection.getInputStream(cmd).close();
			fail("no exception for " + cmd);
		} catch (Exception e) {
			// as the callers expect: they retry or fall back to the cache
		}
	}

	private static String read(InputStream is) throws Exception {
		String body = new Scanner(is, "UTF-8").useDelimiter("\\A").next();
		is.close();
		return body;
	}
}
