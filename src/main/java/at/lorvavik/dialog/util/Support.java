/*
 * Gathers the app name, version and package plus Android and device build fields into a mail body,
 * then opens a mail composer addressed to the contact address from resources. Each line call
 * appends one "label: value" line, so the body follows the fixed order of the calls.
 */
package at.lorvavik.dialog.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

/**
 * A support mail with the app's and the device's details.
 */
public class Support {

	public static void mail(Context context) {
		String name = DialogUtil.getApplicationName(context);
		String version = ""; //$NON-NLS-1$
		// If the package can't be found the version stays empty, so its line reads "label: "
		// instead of failing.
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		// The support text comes first, set off from the details by a blank line.
		StringBuilder text = new StringBuilder(context.getString(R.string.mail_support_content)).append("\n\n"); //$NON-NLS-1$
		line(context, text, R.string.mail_support_extra_name, name);
		line(context, text, R.string.mail_support_extra_version, version);
		line(context, text, R.string.mail_support_extra_package, context.getPackageName());
		line(context, text, R.string.mail_support_android_extra_release, Build.VERSION.RELEASE);
		line(context, text, R.string.mail_support_android_extra_sdk, String.valueOf(Build.VERSION.SDK_INT));
		line(context, text, R.string.mail_support_android_extra_codename, Build.VERSION.CODENAME);
		line(context, text, R.string.mail_support_manu_extra_manu, Build.MANUFACTURER);
		line(context, text, R.string.mail_support_manu_extra_bramd, Build.BRAND);
		line(context, text, R.string.mail_support_manu_extra_device, Build.DEVICE);
		line(context, text, R.string.mail_support_manu_extra_model, Build.MODEL);
		line(context, text, R.string.mail_support_manu_extra_product, Build.PRODUCT);

		String to = context.getString(R.string.contact_mail);
		// A mailto URI with ACTION_SENDTO offers only mail apps; the address also goes into
		// EXTRA_EMAIL.
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to)); //$NON-NLS-1$
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		i.putExtra(Intent.EXTRA_SUBJECT, name);
		i.putExtra(Intent.EXTRA_TEXT, text.toString());
		// Needed because the context may not be an activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	private static void line(Context context, StringBuilder text, int label, String value) {
		// A null value is appended as the text "null".
		text.append(context.getString(label)).append(": ").append(value).append('\n'); //$NON-NLS-1$
	}
}
