/*
 * Builds intents for the app's store page. startMarket opens it by the market scheme, and share
 * sends the app name and its web store link through a chooser; both use the app's own package
 * name.
 */
package at.lorvavik.dialog.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The app's store page. Callers may be receivers, hence FLAG_ACTIVITY_NEW_TASK.
 */
public class Market {

	private static final String MARKET_URL = "market://details?id="; //$NON-NLS-1$
	private static final String WEB_URL = "https://play.google.com/store/apps/details?id="; //$NON-NLS-1$

	public static void startMarket(Context context) {
		context.startActivity(view(MARKET_URL + context.getPackageName()));
	}

	public static void share(Context context) {
		String name = DialogUtil.getApplicationName(context);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain"); //$NON-NLS-1$
		send.putExtra(Intent.EXTRA_SUBJECT, name);
		// The text is the name, a space and the web URL ending in the package name.
		send.putExtra(Intent.EXTRA_TEXT, name + " " + WEB_URL + context.getPackageName()); //$NON-NLS-1$
		Intent chooser = Intent.createChooser(send, context.getString(R.string.share_title));
		// The flag goes on the chooser, because the chooser is the activity actually started from
		// this context.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	/**
	 * Used by startMarket; adds the same new-task flag.
	 */
	private static Intent view(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return i;
	}
}
