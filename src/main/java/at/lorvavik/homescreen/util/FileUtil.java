package at.lorvavik.homescreen.util;

import android.content.Context;

import at.lorvavik.homescreen.db.HomeItem;

import java.io.File;

/**
 * Where the images of the home items live. Everything is keyed by HomeItem.getKey(), because the
 * same item carries a global id in the list and a local id on the grid.
 * With create the parent folder is made and the file is returned even if it does not exist yet;
 * without it null is returned for a missing file.
 */
public class FileUtil {

	private static final String HOME_DIR = "homescreen";
	private static final String TILE = "tile.png";
	private static final String SMALL = "small.png";

	/** The item's folder, which holds tile.png and small.png. */
	public static File getHomeScreenPath(Context context, HomeItem hi) {
		return new File(new File(context.getFilesDir(), HOME_DIR), String.valueOf(hi.getKey()));
	}

	public static File getHomeScreenTile(Context context, HomeItem hi, boolean create) {
		return getFile(getHomeScreenPath(context, hi), TILE, create);
	}

	public static File getHomeScreenSmall(Context context, HomeItem hi, boolean create) {
		return getFile(getHomeScreenPath(context, hi), SMALL, create);
	}

	/** The folder of the rendered tile images; it may be emptied at any time. */
	public static File getHomeScreenCachePath(Context context) {
		return new File(context.getCacheDir(), HOME_DIR);
	}

	public static File getHomeScreenCacheFile(Context context, HomeItem hi, boolean create) {
		return getFile(getHomeScreenCachePath(context), hi.getKey() + ".png", create);
	}

	private static File getFile(File dir, String name, boolean create) {
		File f = new File(dir, name);
		if (create) {
			dir.mkdirs();
			return f;
		}
		return f.exists() ? f : null;
	}
}
