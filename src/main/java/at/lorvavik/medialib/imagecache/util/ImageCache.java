package at.lorvavik.medialib.imagecache.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Location of the image disk cache.
 */
public class ImageCache {

	/**
	 * Cache directory for the given name: on the external storage when it is mounted, otherwise
	 * in the internal cache. The directory itself may not exist yet.
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File cacheDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			cacheDir = context.getExternalCacheDir();
		if (cacheDir == null)
			cacheDir = context.getCacheDir();
		return new File(cacheDir, uniqueName);
	}
}
