package at.lorvavik.connection;

import android.content.Context;

import java.io.InputStream;

/**
 * Opens complete URLs.
 */
public class WebConnection extends IConnection {

	public static InputStream getDirectInputStream(String url) throws Exception {
		return open(url);
	}

	/**
	 * Reloads the current server; initialize applies its user and password.
	 */
	public static void authenticate(Context context) {
		initialize(context);
	}
}
