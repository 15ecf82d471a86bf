/*
 * Builds an IMDb find URL from a type code and the URL-encoded query, then opens it with an
 * ACTION_VIEW intent so that an installed app or the browser handles it.
 */
package at.lorvavik.imdb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URLEncoder;

/**
 * Opens an IMDb search (app or browser).
 */
public class IMDb {

	private static final String FIND_URL = "https://www.imdb.com/find?s=%s&q=%s"; //$NON-NLS-1$

	public static void movieSearch(Context context, String title) {
		search(context, "tt", title); //$NON-NLS-1$
	}

	public static void personSearch(Context context, String name) {
		search(context, "nm", name); //$NON-NLS-1$
	}

	private static void search(Context context, String type, String query) {
		String q = query;
		try {
			// If encoding throws, the raw query goes into the URL unencoded.
			q = URLEncoder.encode(query, "UTF-8"); //$NON-NLS-1$
		} catch (Exception e) {
		}
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(FIND_URL, type, q)));
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(i);
	}
}
