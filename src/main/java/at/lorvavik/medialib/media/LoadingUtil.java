package at.lorvavik.medialib.media;

import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts the loading state, which the listing and detail activities show (progress, error
 * toast). Callable from any thread.
 */
public class LoadingUtil {

	public static final String START = "at.lorvavik.loading.start";
	public static final String END = "at.lorvavik.loading.end";
	public static final String ERROR = "at.lorvavik.loading.error";

	public static void startLoading(Context context) {
		context.sendBroadcast(new Intent(START));
	}

	public static void stopLoading(Context context) {
		context.sendBroadcast(new Intent(END));
	}

	public static void errorLoading(Context context) {
		context.sendBroadcast(new Intent(ERROR));
	}
}
