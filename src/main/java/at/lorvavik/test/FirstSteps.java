/*
 * Starts the given first-steps activity once per install: the flag is committed to the default
 * preferences before the activity starts, so every later call returns at once.
 */
package at.lorvavik.test;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Starts the first-steps activity on the first run only.
 */
public class FirstSteps {

	private static final String PREF_SHOWN = "first_steps_shown"; //$NON-NLS-1$

	public static void show(Activity activity, Class<?> firstSteps) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		if (prefs.getBoolean(PREF_SHOWN, false)) {
			return;
		}
		prefs.edit().putBoolean(PREF_SHOWN, true).commit();
		activity.startActivity(new Intent(activity, firstSteps));
	}
}
