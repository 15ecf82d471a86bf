/*
 * Builds the settings screen from the preferences XML and wires two entries by key.
 * "select_server" calls the subclass's startSelectServer, and "first_steps" starts the activity
 * class the subclass returns from getFirstSteps. Both listeners return true, which marks the click
 * as handled.
 */
package at.lorvavik.remote;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import at.lorvavik.mediaplayer.AbstractMediaPlayer;

/**
 * The settings screen (res/xml/preferences.xml). Server selection and first steps are left to the
 * app.
 */
public abstract class Preferences extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the findPreference calls, since the preferences exist only after the
		// resource is inflated; both keys must be in the XML because the lookups are used
		// directly.
		addPreferencesFromResource(R.xml.preferences);

		findPreference("select_server").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() { //$NON-NLS-1$

			@Override
			public boolean onPreferenceClick(Preference preference) {
				startSelectServer();
				return true;
			}
		});
		findPreference("first_steps").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() { //$NON-NLS-1$

			@Override
			public boolean onPreferenceClick(Preference preference) {
				startActivity(new Intent(Preferences.this, getFirstSteps()));
				return true;
			}
		});
	}

	protected abstract void startSelectServer();

	public abstract AbstractMediaPlayer getMediaPlayer();

	protected abstract Class<?> getFirstSteps();
}
