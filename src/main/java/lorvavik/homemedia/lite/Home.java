/*
 * Splash screen that seeds the home-screen database before handing off to Main. initGlobal first
 * checks, through the stored app version and the count of BASIC items, whether the global table is
 * current. If it is not, it empties the tile cache, drops every BASIC item and rebuilds them from
 * parallel resource arrays for three categories through addToCat. initLocal registers a fixed list
 * of local keys.
 */
package lorvavik.homemedia.lite;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.util.Log;

import at.lorvavik.dialog.util.DialogUtil;
import at.lorvavik.homescreen.AbstractInitSplashScreen;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.util.FileUtil;

import java.io.File;

public class Home extends AbstractInitSplashScreen {
	
	/**
	 * Expected number of BASIC items; any other stored count, including zero on a fresh database,
	 * makes initGlobal rebuild.
	 */
	private static final int BASIC_COUNT = 13;
	
	@Override
	public Class<?> getHomescreenClass() {
		return Main.class;
	}
	
	/**
	 * Returns true only when the stored version matches and the BASIC count is right. It writes
	 * the current version before the count check, so a version change causes one rebuild and later
	 * launches compare equal.
	 */
	private boolean isInit(HomeDBAdapter dbAdapter) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Stays 0 if the package lookup fails; since the stored default is also 0, a first launch
		// then counts as the same version and only the item count decides.
		int version = 0;
		try {
		    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		    version = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(DialogUtil.class.getName(), "No application version available!");
		}
		
		// For instance, stored 4 and current 5 gives sameVersion false, so initGlobal rebuilds
		// even with 13 items present.
		int oldVersion = settings.getInt("versionCode", 0);
		boolean sameVersion = oldVersion == version;
		
		// Update version
		settings.edit()
			.putInt("versionCode", version)
			.commit();
		
		boolean basicCountMatches = dbAdapter.getGlobal(HomeItem.TYPE.BASIC).size() == BASIC_COUNT;
		return basicCountMatches && sameVersion;
	}

	@Override
	public void initGlobal(HomeDBAdapter dbAdapter) {
		if (!isInit(dbAdapter)) {
			File path = FileUtil.getHomeScreenCachePath(this);
			// listFiles returns null for a missing or unreadable directory, which is then skipped.
			File[] files = path.listFiles();
			if (files != null)
				for (File f : files)
					f.delete();
			
			// Old BASIC rows are removed first so the items added below are not stored twice.
			dbAdapter.deleteGlobal(HomeItem.TYPE.BASIC);
			
			// media
			addToCat(dbAdapter, 0, R.array.home_media, R.array.home_media_key, R.array.home_media_action, R.array.home_media_uri, R.array.home_media_class, R.array.home_media_icon, R.array.home_media_icon_small, R.array.home_media_extra, 0, 0, 0);
			// system
			addToCat(dbAdapter, 1, R.array.home_system, R.array.home_system_key, R.array.home_system_action, R.array.home_system_uri, R.array.home_system_class, R.array.home_system_icon, R.array.home_system_icon_small, 0, 0, 0, 0);
			// misc
			addToCat(dbAdapter, 3, R.array.home_misc, R.array.home_misc_key, R.array.home_misc_action, R.array.home_misc_uri, R.array.home_misc_class, R.array.home_misc_icon, R.array.home_misc_icon_small, 0, R.array.home_misc_cat, 0, R.array.home_misc_broadcast);
			}
	}
	
	/**
	 * Reads parallel resource arrays and adds one global item per entry of the name array, tagged
	 * with globalCat. Every array is read at the same index, so each must have at least as many
	 * entries as names. An id of 0 marks an optional array as absent: extra, category and
	 * component then become empty strings and broadcast false. Every call here passes 0 for
	 * componentId.
	 */
	private void addToCat(HomeDBAdapter dbAdapter, int globalCat, int nameId, int keyId, int actionId, int uriId, int classId, int iconId, int iconSmallId, int extraId, int catId, int componentId, int broadcastId) {
		Resources res = getResources();
		String[] name = res.getStringArray(nameId);
		int[] key = res.getIntArray(keyId);
		String[] action = res.getStringArray(actionId);
		String[] uri = res.getStringArray(uriId);
		String[] clazz = res.getStringArray(classId);
		String[] extra = extraId == 0 ? null : res.getStringArray(extraId);
		String[] cat = catId == 0 ? null : res.getStringArray(catId);
		int[] broadcast = broadcastId == 0 ? null : res.getIntArray(broadcastId);
		String[] component = componentId == 0 ? null : res.getStringArray(componentId);
		TypedArray icon = res.obtainTypedArray(iconId);
		TypedArray iconSmall = res.obtainTypedArray(iconSmallId);
		
		for (int i = 0; i < name.length; i++) {
			// Entries without a drawable fall back to the launcher icon.
			int ic_small = iconSmall.getResourceId(i, R.drawable.ic_launcher);
			int ic_big = icon.getResourceId(i, R.drawable.ic_launcher);
			String extraString = extraId == 0 ? "" : extra[i];
			String catString = catId == 0 ? "" : cat[i];
			String componentString = componentId == 0 ? "" : component[i];
			// A broadcast entry counts as true only when greater than zero, so 1 gives true and 0
			// or -1 give false.
			boolean doBroadcast = (broadcastId == 0 ? 0 : broadcast[i]) > 0;
			
			dbAdapter.addGlobal(new HomeItem(name[i], ic_small, ic_big, action[i], uri[i], clazz[i], extraString, globalCat, key[i], doBroadcast, catString, componentString));
		}
	}

	/**
	 * Registers nine fixed keys as local entries, in this order.
	 */
	@Override
	public void initLocal(HomeDBAdapter dbAdapter) {
		dbAdapter.addLocal(280);
		dbAdapter.addLocal(281);
		dbAdapter.addLocal(285);
		dbAdapter.addLocal(262);
		dbAdapter.addLocal(0);
		dbAdapter.addLocal(1);
		dbAdapter.addLocal(2);
		dbAdapter.addLocal(261);
		dbAdapter.addLocal(286);
	}
	
}
