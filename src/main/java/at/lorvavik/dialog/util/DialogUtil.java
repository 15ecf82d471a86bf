package at.lorvavik.dialog.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

/**
 * The app's common dialogs. What was shown or accepted is kept in the default preferences.
 */
public class DialogUtil {

	private static final String PREF_STARTUP = "dialog_startup_show"; //$NON-NLS-1$
	private static final String PREF_EULA = "dialog_eula_accepted"; //$NON-NLS-1$
	private static final String PREF_RATE_SHOWN = "dialog_rate_shown"; //$NON-NLS-1$

	/**
	 * The startup dialog; shown again only while its "show again" box is ticked when it closes.
	 * With donate the donate image is shown and leads to the store page.
	 */
	public static void showStartup(final Activity activity, boolean donate) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		if (!prefs.getBoolean(PREF_STARTUP, true)) {
			return;
		}
		View v = activity.getLayoutInflater().inflate(R.layout.dialog_startup2, null);
		final CheckBox showAgain = (CheckBox) v.findViewById(R.id.showagain);
		View image = v.findViewById(R.id.imageDonate);
		if (donate) {
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Market.startMarket(activity);
				}
			});
		} else {
			image.setVisibility(View.GONE);
		}
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(getApplicationName(activity)).setView(v)
				.setPositiveButton(android.R.string.ok, null).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface d) {
				prefs.edit().putBoolean(PREF_STARTUP, showAgain.isChecked()).commit();
			}
		});
		dialog.show();
	}

	/**
	 * Until accepted the EULA comes up on every start; refusing closes the activity.
	 */
	public static void showEULA(final Activity activity) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		if (prefs.getBoolean(PREF_EULA, false)) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle(R.string.eula_title).setMessage(R.string.eula_content)
				.setCancelable(false)
				.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(PREF_EULA, true).commit();
					}
				}).setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).show();
	}

	/**
	 * Asks once, on the first run, for a rating in the store.
	 */
	public static void showRateDialog(final Activity activity) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		if (prefs.getBoolean(PREF_RATE_SHOWN, false)) {
			return;
		}
		prefs.edit().putBoolean(PREF_RATE_SHOWN, true).commit();
		new AlertDialog.Builder(activity).setTitle(R.string.rate_title).setMessage(R.string.rate_content)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Market.startMarket(activity);
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	public static void showLegalNotice(Activity activity) {
		new AlertDialog.Builder(activity).setTitle(R.string.legal_notice_title)
				.setMessage(R.string.legal_notice_content).setPositiveButton(android.R.string.ok, null).show();
	}

	public static String getApplicationName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
