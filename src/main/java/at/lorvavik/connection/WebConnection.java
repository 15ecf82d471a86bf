package at.lorvavik.connection;

import android.content.Context;

import java.io.InputStream;
import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Opens complete URLs and applies the current server's user and password.
 */
public class WebConnection extends IConnection {

	public static InputStream getDirectInputStream(String url) throws Exception {
		return open(url);
	}

	/**
	 * Reloads the current server and answers HTTP auth challenges with its user and password.
	 */
	public static void authenticate(Context context) {
		initialize(context);
		Authenticator.setDefault(new Authenticator() {

			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				String u = user;
				String p = password;
				if (u == null || u.length() == 0) {
					return null;
				}
				return new PasswordAuthentication(u, p == null ? new char[0] : p.toCharArray());
			}
		});
	}
}
