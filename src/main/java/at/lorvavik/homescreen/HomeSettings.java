package at.lorvavik.homescreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

/**
 * Home screen settings kept in the default preferences.
 */
public class HomeSettings {

	public static final String KEY_COLS_PORTRAIT = "home_cols_portrait";
	public static final String KEY_COLS_LANDSCAPE = "home_cols_landscape";
	public static final String KEY_COLOR = "home_color";

	private static final String DEFAULT_COLS_PORTRAIT = "3";
	private static final String DEFAULT_COLS_LANDSCAPE = "5";
	private static final String DEFAULT_COLOR = "#FF0099CC";

	/** The number of grid columns, as the string the preference holds. */
	public static String getNum(Context context, boolean landscape) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (landscape)
			return prefs.getString(KEY_COLS_LANDSCAPE, DEFAULT_COLS_LANDSCAPE);
		return prefs.getString(KEY_COLS_PORTRAIT, DEFAULT_COLS_PORTRAIT);
	}

	/** The background colour of tiles and icons, stored as "#RRGGBB" or "#AARRGGBB". */
	public static int getColor(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return Color.parseColor(prefs.getString(KEY_COLOR, DEFAULT_COLOR));
	}
}
