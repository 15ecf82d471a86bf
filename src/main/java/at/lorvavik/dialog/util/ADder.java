/*
 * Adds a banner ad to an activity unless ads are switched off or the app counts as a paid build.
 * adAdvertisment looks up the activity's ad container and, only when that container exists,
 * IS_ACTIVE is true and isPro returns false, builds a smart-banner AdView with the adId string,
 * attaches it and starts loading. isPro compares the running package name with proList.
 */
package at.lorvavik.dialog.util;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class ADder {

	public static boolean IS_ACTIVE = true;
	public static boolean IS_PRO = true;

	@SuppressWarnings("serial")
	public static final List<String> proList = new ArrayList<String>() {
		{
			add("lorvavik.foobar.pro.mote"); //$NON-NLS-1$
			add("lorvavik.remote.winput.pro"); //$NON-NLS-1$
			add("aberl.media.mote"); //$NON-NLS-1$
			add("lorvavik.remote.aimp.pro"); //$NON-NLS-1$
			add("aberl.vlc.pro.mote"); //$NON-NLS-1$
			add("at.lorvavik.remote.xbmc.pro"); //$NON-NLS-1$
			add("lorvavik.remote.win.pro"); //$NON-NLS-1$
			add("at.lorvavik.win.remote"); //$NON-NLS-1$
			add("lorvavik.remote.wmp.pro"); //$NON-NLS-1$
			add("at.lorvavik.homemedia"); //$NON-NLS-1$
			add("com.lorvavik.piranha.deals"); //$NON-NLS-1$
			add("lorvavik.homemedia.pro"); //$NON-NLS-1$
		};
	};

	public static void adAdvertisment(Activity activity) {

		LinearLayout adContainer = (LinearLayout) activity.findViewById(R.id.adContainer);
		// A layout without adContainer gets no ad.
		if (adContainer != null && IS_ACTIVE && !isPro(activity)) {
			AdView admobAdView = new AdView(activity, AdSize.SMART_BANNER, activity.getString(R.string.adId));
			adContainer.addView(admobAdView);
			// The view is added to the container before loading starts, so the banner fills the
			// slot already on screen.
			admobAdView.loadAd(new AdRequest());
		}
	}

	public static boolean isPro(Context ctx) {
		final String pn = ctx.getPackageName();
		boolean isPro = false;
		for (String pro : proList) {
			// The loop stops at the first match, so a duplicate entry in the list changes nothing.
			if (pn.equalsIgnoreCase(pro)) {
				isPro = true;
				break;
			}
		}
		return isPro;

	}
}
