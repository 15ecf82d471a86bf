/*
 * Checks that asking for a download of movie "12" (Bravo, the LIB movie with two File entries)
 * saves both of its files into the app's external Downloads folder. The library is built in a
 * temporary folder from MovieListingTest's LIB and FILES, and a local media server serves it. The
 * test then waits until both files have content and compares each file's bytes with the library
 * path they were served from.
 */
package at.lorvavik.homemedia.media.movie;

import android.app.Application;
import android.os.Environment;

import at.lorvavik.stub.server.MediaServer;

import lorvavik.homemedia.lite.AppTestSupport;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MovieDownloadTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private MediaServer server;

	@After
	public void tearDown() {
		// The server is started in the test body, not in a @Before method, and is stopped here
		// after the test.
		server.stop();
	}

	@Test
	public void downloadSavesEveryFileOfTheMovie() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		server = AppTestSupport.startServer(app, AppTestSupport.library(dir.getRoot(), MovieListingTest.LIB, MovieListingTest.FILES));
		// Bravo's two files have the paths "D:\Movies\Bravo CD1.avi" and "CD2.avi"; the download
		// is expected to keep only the last path segment as the local name.
		MovieContextUtil.startDownload(app, "12");
		final File downloads = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		final File cd1 = new File(downloads, "Bravo CD1.avi");
		final File cd2 = new File(downloads, "Bravo CD2.avi");
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// File.length() is 0 for a file that does not exist yet, so this check also covers
				// the files not having been created.
				return cd1.length() > 0 && cd2.length() > 0;
			}
		});
		// each stand-in file holds its own name
		assertEquals("media/bravo1.avi", new String(Files.readAllBytes(cd1.toPath()), "UTF-8"));
		// The bytes are decoded as UTF-8 before they are compared with the library's file path.
		assertEquals("media/bravo2.avi", new String(Files.readAllBytes(cd2.toPath()), "UTF-8"));
	}
}
