/*
 * Exercises the settings screen: the image-cache size entry and its emptying, the links to server
 * management and first steps, and the default video and audio player choices. setUp starts a test
 * media server as the current server and registers an installed app whose activity accepts http
 * video and audio, so it appears as a player. Preferences are clicked through the screen's
 * ListView as a user would, and values filled in later are polled.
 */
package at.lorvavik.homemedia.activities;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import at.lorvavik.medialib.imagecache.util.ImageCache;
import at.lorvavik.stub.server.MediaServer;
import at.lorvavik.widget.system.server.ServerManagement;

import lorvavik.homemedia.lite.AppTestSupport;
import lorvavik.homemedia.lite.HomeMediaContextUtil;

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

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreferenceActivityTest {

	private static final String PLAYER = "com.example.player";
	private static final String PATH = "D:\\Movies\\Copper Sky\\Copper Sky.mkv";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Application app;
	private MediaServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = AppTestSupport.startServer(app, AppTestSupport.library(tmp.getRoot(), ""));

		// an installed player that opens http video and audio
		ApplicationInfo appInfo = new ApplicationInfo();
		appInfo.packageName = PLAYER;
		appInfo.nonLocalizedLabel = "Example Player";
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = PLAYER;
		pkg.applicationInfo = appInfo;
		shadowOf(app.getPackageManager()).installPackage(pkg);
		ComponentName player = new ComponentName(PLAYER, PLAYER + ".Play");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(player);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// Both MIME families sit on one filter, so the same app is offered for video and for
		// audio.
		filter.addDataScheme("http");
		filter.addDataType("video/*");
		filter.addDataType("audio/*");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(player, filter);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void cacheSizeIsShownAndEmptied_serverSelectionAndFirstStepsOpen() throws Exception {
		File dir = ImageCache.getDiskCacheDir(app, "media");
		dir.mkdirs();
		// 1 MiB plus 0.5 MiB is 1,572,864 bytes, which the summary shows as 1.50 MB.
		write(new File(dir, "a"), 1024 * 1024);
		write(new File(dir, "b"), 512 * 1024);
		PreferenceActivity settings = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
		// The size is not there when the screen opens, so the summary is polled rather than read
		// once.
		waitForSummary(settings.findPreference("empty_cache"), "1.50 MB");

		click(settings, "empty_cache");
		waitForSummary(settings.findPreference("empty_cache"), "0.00 MB");
		// Emptying removes the files themselves, not just the shown size.
		assertEquals(0, dir.listFiles().length);

		click(settings, "select_server");
		assertEquals(ServerManagement.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		click(settings, "first_steps");
		assertEquals(FirstSteps.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theChosenPlayerIsStoredAndPlayUsesIt() throws Exception {
		PreferenceActivity settings = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
		ListPreference video = (ListPreference) settings.findPreference("default_video_player");
		List<CharSequence> players = Arrays.asList(video.getEntryValues());
		// Entries and entry values are parallel arrays, so this index also picks the player's
		// label and its item in the dialog.
		int example = players.indexOf(PLAYER);
		// Sorted because the order is not asserted; the empty value stands for the default player
		// and the app's own package is listed too.
		assertEquals(Arrays.asList("", PLAYER, app.getPackageName()), sorted(players));
		assertEquals("Example Player", video.getEntries()[example]);
		// The audio list must offer exactly the same packages in the same order.
		assertEquals(players, Arrays.asList(((ListPreference) settings.findPreference("default_audio_player")).getEntryValues()));

		click(settings, "default_video_player");
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(list).clickOnItem(example);
		list.dismiss(); // ListPreference posts this to the dialog's window, which Robolectric never runs
		shadowOf(Looper.getMainLooper()).idle();
		// Both the stored package and the summary follow the clicked item.
		assertEquals(PLAYER, PreferenceActivity.getDefaultVideoPackage(app));
		assertEquals("Example Player", video.getSummary());

		HomeMediaContextUtil.play(HomeMediaContextUtil.VIDEO_MIME, settings, PATH);
		Intent play = shadowOf(settings).getNextStartedActivity();
		assertEquals(PLAYER, play.getPackage());
		// The path is URL-encoded, so backslashes become %5C, the colon %3A and spaces +.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/stream?path=" + URLEncoder.encode(PATH, "UTF-8"), play.getDataString());
	}

	@Test
	public void aMissingPlayerPackageResetsTheChoice() {
		// Stores a package that is not installed before the screen opens.
		PreferenceActivity.setDefaultVideoPackage(app, "com.example.gone");
		PreferenceActivity settings = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
		// Opening the screen drops the missing package and falls back to the default entry.
		assertEquals("", PreferenceActivity.getDefaultVideoPackage(app));
		assertEquals("Default player", settings.findPreference("default_video_player").getSummary());

		PreferenceActivity.setDefaultAudioPackage(app, "com.example.gone");
		// Makes startActivity throw when no activity resolves; the test expects play to let no
		// exception escape and to clear the stored audio choice.
		shadowOf(app).checkActivities(true);
		HomeMediaContextUtil.play(HomeMediaContextUtil.AUDIO_MIME, settings, "D:\\Music\\01.mp3");
		assertEquals("", PreferenceActivity.getDefaultAudioPackage(app));
	}

	private static List<String> sorted(List<CharSequence> values) {
		List<String> list = new ArrayList<String>();
		for (CharSequence v : values)
			list.add(v.toString());
		Collections.sort(list);
		return list;
	}

	/**
	 * Finds the row whose item is this very Preference object and clicks it through the ListView;
	 * fails if the key is not on the screen.
	 */
	private static void click(PreferenceActivity settings, String key) {
		Preference pref = settings.findPreference(key);
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == pref) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				return;
			}
		}
		fail("no preference " + key);
	}

	private static void waitForSummary(final Preference pref, final String summary) throws Exception {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return summary.equals(String.valueOf(pref.getSummary()));
			}
		});
	}

	/**
	 * Writes size zero bytes, giving a file of exactly that length.
	 */
	private static void write(File f, int size) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[size]);
		out.close();
	}
}
