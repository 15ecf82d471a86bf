/*
 * Static helpers for media context utilities: play streams a media file over HTTP from the address
 * in IConnection to a viewer app, download hands paths to the file manager, and pinToHome adds a
 * media item as a home-screen tile. play puts only the first path into the stream URL and passes
 * the rest URL-encoded in the "files_to_add" extra, which HandleStreamActivity decodes back.
 * pinToHome relies on Main.createImage to fetch the poster for the new tile.
 */
package lorvavik.homemedia.lite;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import at.lorvavik.connection.IConnection;
import at.lorvavik.connection.WebConnection;
import at.lorvavik.filemanager.File;
import at.lorvavik.homemedia.activities.PreferenceActivity;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.medialib.media.AbstractMediaContextUtil;
import at.lorvavik.medialib.media.data.AbstractMedia;
import at.lorvavik.widget.system.filemanager.FilemanagerUtil;

import java.net.URLEncoder;

public abstract class HomeMediaContextUtil<MEDIA extends AbstractMedia> extends
		AbstractMediaContextUtil<MEDIA> {
	
	
	public static final String VIDEO_MIME = "video/*";
	public static final String IMAGE_MIME = "image/*";
	public static final String AUDIO_MIME = "audio/*";
	
	public static void play(String defaultMime, Context context, String... paths) {
		// Nothing happens for a null or empty path list.
		if (paths == null || paths.length == 0)
			return;
		
		String fileType = "";
		String path = paths[0];
		try {
			// The extension is the text after the last dot, lowercased, so "movie.MKV" gives
			// "mkv"; with no dot, index -1 makes it the whole path.
			int index = path.lastIndexOf('.');
			fileType = path.substring(index+1, path.length());
			fileType = fileType.toLowerCase();
		}
		catch (Exception e) {}

		String uri = "";
		// If formatting fails, uri stays empty and the intent still goes out with an empty data
		// URI.
		try { uri = String.format("http://%s:%s/%s", IConnection.getIP(), String.valueOf(IConnection.getPort()), String.format(context.getString(R.string.stream_file), encode(paths[0]))); }
		catch (Exception e) {}
		Intent i = new Intent(Intent.ACTION_VIEW);
		
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType);
		// Unknown extensions fall back to defaultMime, which then selects the package branch
		// below.
		if (type == null) type = defaultMime;
		System.out.println("MIME: " + type);
		i.setDataAndType(Uri.parse(uri), type);
		
		// Video and audio open in the preferred player package when one is stored; other types,
		// such as images, get no package.
		if (type.toLowerCase().startsWith("video")) {
			String pack = PreferenceActivity.getDefaultVideoPackage(context);
			if (!pack.equals("")) i.setPackage(pack);
		}
		else if (type.toLowerCase().startsWith("audio")) {
			String pack = PreferenceActivity.getDefaultAudioPackage(context);
			System.out.println("PACKAGE: " + pack);
			if (!pack.equals("")) i.setPackage(pack);
		}
		
		// Paths from index 1 on are encoded so HandleStreamActivity can URL-decode them; a single
		// path gives an empty array.
		String[] data = new String[paths.length-1];
		for (int j = 1; j < paths.length; j++) {
			data[j-1] = encode(paths[j]);
			System.out.println(paths[j]);
		}
		i.putExtra("files_to_add", data);
		
		try {
			context.startActivity(i);
		} catch (Exception e) {
			// retried in the chooser only when a stale default player was set
			if (i.getPackage() == null) return;
			// Clearing the stored default and calling play again rebuilds the whole intent, this
			// time reading the reset preference.
			if (type.toLowerCase().startsWith("video")) {
				PreferenceActivity.resetDefaultVideoPackage(context);
			}
			else if (type.toLowerCase().startsWith("audio")) {
				PreferenceActivity.resetDefaultAudioPackage(context);
			}
			play(defaultMime, context, paths);
		}
		
		return;
	}
	
	/**
	 * Returns the path unchanged if UTF-8 encoding throws.
	 */
	protected static String encode(String path) {
		try { path = URLEncoder.encode(path, "UTF-8"); }
		catch (Exception e) {}
		
		return path;
	}

  /**
   * Stores the media as an EXTRA global item in category 2 with a fresh extra key. Its extra
   * string holds tab-separated key/value lines giving the media id and a refresh flag. The tile
   * images are then fetched from getPosterURL by Main.createImage in a background CopyTask.
   */
  protected static void pinToHome(Context context, int icon, int icon_small, AbstractHomeMedia m, Class<?> clazz) {
   HomeDBAdapter dbAdapter = new HomeDBAdapter(context);
   HomeItem hi = new HomeItem(m.getName(), icon_small, icon, Intent.ACTION_VIEW, "", clazz.getName(), "media_id\t"+m.getId()+"\nrefresh\ttrue", 2, HomeDBAdapter.getNextExtraKey(context), HomeItem.TYPE.EXTRA, false, "", "");
   hi.setAddress(WebConnection.getIP());
   dbAdapter.add(context, hi, icon, icon_small);
   Main.createImage(context, hi, m.getPosterURL(context));
  }

  public static void download(Context context, String... paths) {
    File[] files = new File[paths.length];
    
    for (int i = 0; i < paths.length; i++) {
    	System.out.println("DOWNLOAD: " + paths[i]);
    	// The display name is the text after the last backslash, e.g. music\song.mp3 gives
    	// song.mp3; with no backslash, the whole path is used.
    	files[i] = new File(paths[i].substring(paths[i].lastIndexOf("\\")+1), paths[i], false);
    }
    
   FilemanagerUtil.download(context, files);
  }

}
