/*
 * Settings screen that lets the user clear the media image cache and pick default video and audio
 * players. Each player list is filled with activities that can open a stream URL of the matching
 * MIME type. The chosen package is stored in default shared preferences, where an empty string
 * means the system default. Static getters and setters expose these values to other code.
 * Summaries show the chosen app's label and icon, and a package that is no longer installed is
 * reset to empty. onResume starts a task that reports the cache size in MB as it adds up files;
 * onPause cancels that task.
 */
package at.lorvavik.homemedia.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import at.lorvavik.connection.IConnection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.medialib.imagecache.util.ImageCache;
import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.remote.Preferences;
import at.lorvavik.widget.system.server.ServerManagement;

import lorvavik.homemedia.lite.R;

import java.io.File;
import java.util.List;

/**
 * Activity to change the applications preferences.
 */
public class PreferenceActivity extends Preferences {

	private static final String DEFAULT_VIDEO_PLAYER_KEY = "default_video_player"; //$NON-NLS-1$
	private static final String DEFAULT_AUDIO_PLAYER_KEY = "default_audio_player"; //$NON-NLS-1$
	/**
	 * Its summary shows the cache size, and both background tasks update it.
	 */
	private Preference cache;
	/**
	 * Kept so that onPause can cancel the size task started in onResume.
	 */
	private CacheSizeTask task;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cache = findPreference("empty_cache");
		// Preference icons need API 11, so older devices show the entry without one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			cache.setIcon(R.drawable.ic_action_sdcard);
		}
		cache.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference pref) {
				// A new task is created on each click; returning true marks the click as handled.
				new ClearCacheTask().executeSafe();
				return true;
			}
		});

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			findPreference("default_player").setIcon(R.drawable.ic_action_play);
		}
		defaultPlayer(DEFAULT_VIDEO_PLAYER_KEY);
		defaultPlayer(DEFAULT_AUDIO_PLAYER_KEY);

		setSummary(findPreference(DEFAULT_VIDEO_PLAYER_KEY), getDefaultVideoPackage(this));
		setSummary(findPreference(DEFAULT_AUDIO_PLAYER_KEY), getDefaultAudioPackage(this));

	}

	private void defaultPlayer(final String key) {
		ListPreference defaultPlayer = (ListPreference) findPreference(key);

		if (key.equals(DEFAULT_VIDEO_PLAYER_KEY)) {
			setSummary(defaultPlayer, getDefaultVideoPackage(this));
		}
		if (key.equals(DEFAULT_AUDIO_PLAYER_KEY)) {
			setSummary(defaultPlayer, getDefaultAudioPackage(this));
		}

		// This URL only serves to find activities that can open a stream; it is never opened here.
		final String url = String.format("http://%s:%s/%s", IConnection.getIP(), //$NON-NLS-1$
				String.valueOf(IConnection.getPort()), String.format(getString(R.string.stream_file), "")); //$NON-NLS-1$
		final PackageManager packageManager = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		// setDataAndType replaces the data set above and adds a MIME type, so only video or audio
		// handlers match.
		if (key.equals(DEFAULT_VIDEO_PLAYER_KEY)) {
			intent.setDataAndType(Uri.parse(url), "video/*"); //$NON-NLS-1$
		}
		if (key.equals(DEFAULT_AUDIO_PLAYER_KEY)) {
			intent.setDataAndType(Uri.parse(url), "audio/*"); //$NON-NLS-1$
		}
		// MATCH_DEFAULT_ONLY keeps only activities that accept implicit intents, the same set a
		// plain startActivity could reach.
		final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		// Slot 0 holds the system default option. Example: two players found gives arrays of
		// length 3, with the default label and value "" at index 0 and the players at 1 and 2.
		String[] entries = new String[list.size() + 1];
		String[] entriesVal = new String[list.size() + 1];

		entries[0] = getString(R.string.prefs_default_player);
		entriesVal[0] = ""; //$NON-NLS-1$

		for (int i = 0; i < list.size(); i++) {
			ResolveInfo info = list.get(i);
			String name = (String) info.loadLabel(packageManager);
			entries[i + 1] = name;
			// Values are package names, so two activities from one package share the same value.
			entriesVal[i + 1] = info.activityInfo.packageName;
		}

		defaultPlayer.setEntries(entries);
		defaultPlayer.setEntryValues(entriesVal);

		defaultPlayer.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference pref, Object newVal) {
				// newVal is one of the entriesVal strings set above, so "" means the user picked
				// the system default.
				String packageName = (String) newVal;

				if (key.equals(DEFAULT_VIDEO_PLAYER_KEY)) {
					setDefaultVideoPackage(PreferenceActivity.this, packageName);
				}
				if (key.equals(DEFAULT_AUDIO_PLAYER_KEY)) {
					setDefaultAudioPackage(PreferenceActivity.this, packageName);
				}

				setSummary(pref, packageName);

				return true;
			}
		});

	}

	/**
	 * Shows the app label and icon for packageName, or the default-player text and a placeholder
	 * icon when the name is empty.
	 */
	private void setSummary(Preference pref, String packageName) {
		if (packageName.equals("")) { //$NON-NLS-1$
			pref.setSummary(R.string.prefs_default_player);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				pref.setIcon(R.drawable.ic_action_unknown);
			}
		} else {

			try {
				PackageManager packageManager = getPackageManager();

				// Throws NameNotFoundException when the saved package has been uninstalled.
				ApplicationInfo app = packageManager.getApplicationInfo(packageName, 0);
				String name = packageManager.getApplicationLabel(app).toString();

				pref.setSummary(name);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					pref.setIcon(app.loadIcon(packageManager));
				}

			} catch (PackageManager.NameNotFoundException e) {
				// The stored value is cleared first, then the call with "" takes the empty branch,
				// so the recursion ends after one level.
				if (pref.getKey().equals(DEFAULT_VIDEO_PLAYER_KEY)) {
					resetDefaultVideoPackage(this);
				} else if (pref.getKey().equals(DEFAULT_AUDIO_PLAYER_KEY)) {
					resetDefaultAudioPackage(this);
				}
				// fall back to the default player summary
				setSummary(pref, ""); //$NON-NLS-1$
			}

		}
	}

	/**
	 * return default video package name
	 * 
	 */
	public static String getDefaultVideoPackage(Context context) {
		// Returns "" when nothing was ever saved, the same as an explicit reset.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(DEFAULT_VIDEO_PLAYER_KEY, ""); //$NON-NLS-1$
	}

	/**
	 * set default video package name
	 * 
	 */
	public static void setDefaultVideoPackage(Context context, String packageName) {
		// commit writes on the calling thread before returning.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(DEFAULT_VIDEO_PLAYER_KEY, packageName).commit();
	}

	/**
	 * delete default video package name
	 * 
	 */
	public static void resetDefaultVideoPackage(Context context) {
		// Stores "" instead of removing the key; getDefaultVideoPackage reads both cases the same
		// way.
		setDefaultVideoPackage(context, ""); //$NON-NLS-1$
	}

	/**
	 * return default audio package name
	 * 
	 */
	public static String getDefaultAudioPackage(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(DEFAULT_AUDIO_PLAYER_KEY, ""); //$NON-NLS-1$
	}

	/**
	 * set default audio package name
	 * 
	 */
	public static void setDefaultAudioPackage(Context context, String packageName) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(DEFAULT_AUDIO_PLAYER_KEY, packageName).commit();
	}

	/**
	 * delete default audio package name
	 * 
	 */
	public static void resetDefaultAudioPackage(Context context) {
		setDefaultAudioPackage(context, ""); //$NON-NLS-1$
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fresh task on every resume, so the size reflects any change made while the screen was
		// paused.
		task = new CacheSizeTask();
		task.executeSafe();
	}



	@Override
	protected void startSelectServer() {
		startActivity(new Intent(this, ServerManagement.class));
	}

	@Override
	public AbstractMediaPlayer getMediaPlayer() {
		return null;
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Asks the loop in CacheSizeTask to stop at its next isCancelled check; any exception
			// from the call is ignored.
			task.cancel(true);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Deletes the top-level entries of the "media" disk cache directory without walking into
	 * subdirectories.
	 */
	public class ClearCacheTask extends MyAsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			cache.setSummary(getString(R.string.pref_empty_deleting));
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			File cacheDir = ImageCache.getDiskCacheDir(PreferenceActivity.this, "media"); //$NON-NLS-1$
			// listFiles returns null when the path is not a directory or cannot be read; in that
			// case nothing is deleted.
			if (cacheDir != null && cacheDir.listFiles() != null) {
				for (File f : cacheDir.listFiles()) {
					try {
						f.delete();
					} catch (Exception e) {
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Shows 0.00 MB without measuring the directory again.
			cache.setSummary(String.format("%.2f MB", 0f)); //$NON-NLS-1$
		}
	}

	/**
	 * Adds up file lengths in the "media" cache directory and publishes the running total after
	 * each file, then the final total once more.
	 */
	public class CacheSizeTask extends MyAsyncTask<Void, Long, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			File cacheDir = ImageCache.getDiskCacheDir(PreferenceActivity.this, "media"); //$NON-NLS-1$
			long dirSize = 0;
			if (cacheDir != null && cacheDir.listFiles() != null) {
				for (File f : cacheDir.listFiles()) {
					// Checked before each file, so a cancel from onPause stops the sum early and
					// no final total is published.
					if (isCancelled()) {
						return null;
					}
					dirSize += f.length();
					publishProgress(dirSize);
				}
			}
			publishProgress(dirSize);
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
			// Bytes to MB with 1 MB = 1,048,576 bytes. Example: 3,145,728 bytes gives 3.00 MB. The
			// default locale decides the decimal separator.
			double inMb = (double) values[0] / (double) (1024 * 1024);
			cache.setSummary(String.format("%.2f MB", inMb)); //$NON-NLS-1$
		}
	}
	
	@Override
	protected Class<?> getFirstSteps() {
		return FirstSteps.class;
	}
}
