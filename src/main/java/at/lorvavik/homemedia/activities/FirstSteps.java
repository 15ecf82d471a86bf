/*
 * Welcome page for the first-steps flow, which points that flow at ServerManagement for server
 * setup. getWelcome inflates the welcome layout and fills its two text views with HTML-formatted
 * strings, with the application name inserted into the first.
 */
package at.lorvavik.homemedia.activities;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import at.lorvavik.dialog.util.DialogUtil;
import at.lorvavik.remote.R;
import at.lorvavik.test.RemoteFirstStepsActivity;
import at.lorvavik.widget.system.server.ServerManagement;

public class FirstSteps extends RemoteFirstStepsActivity {

	@Override
	protected Class<?> getServerManagmentClass() {
		return ServerManagement.class;
	}


	@Override
	public View getWelcome() {
		View v = mInflator.inflate(R.layout.remote_welcome, null);
		TextView before = (TextView) v.findViewById(R.id.before);
		TextView after = (TextView) v.findViewById(R.id.after);
		try {

			before.setText(Html.fromHtml(String.format(getString(R.string.remote_welcome_before),
					DialogUtil.getApplicationName(this))));
		} catch (Exception e) {
			// A failed one-argument format, for example a localized string with a second
			// placeholder, is retried with an empty string for that second slot.
			before.setText(Html.fromHtml(String.format(getString(R.string.remote_welcome_before),
					DialogUtil.getApplicationName(this),"")));
		}
		after.setText(Html.fromHtml(getString(R.string.remote_welcome_after)));
		return v;
	}
}
