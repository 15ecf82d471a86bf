package at.lorvavik.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import at.lorvavik.server.Server;

import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;

/**
 * Holds the current server in static fields. Server.set stores it in the default preferences and
 * initialize reads it back; with no server set the address is empty. HTTP auth challenges are
 * answered with the current server's user and password.
 */
public abstract class IConnection {

	public static final String DEFAULT_IP = ""; //$NON-NLS-1$
	public static final int DEFAULT_PORT = 8080;
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 20000;

	protected static volatile String ip = DEFAULT_IP;
	protected static volatile int port = DEFAULT_PORT;
	protected static volatile String user = ""; //$NON-NLS-1$
	protected static volatile String password = ""; //$NON-NLS-1$

	public static void initialize(Context context) {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			ip = prefs.getString(Server.KEY_IP, DEFAULT_IP);
			user = prefs.getString(Server.KEY_USER, ""); //$NON-NLS-1$
			password = prefs.getString(Server.KEY_PASSWORD, ""); //$NON-NLS-1$
			port = Integer.parseInt(prefs.getString(Server.KEY_PORT, String.valueOf(DEFAULT_PORT)).trim());
		} catch (Exception e) {
			port = DEFAULT_PORT;
		}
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

	public static String getIP() {
		return ip;
	}

	public static int getPort() {
		return port;
	}

	/**
	 * GET of a complete URL; returns the body, throws when the server can't be reached or answers
	 * with anything but 2xx.
	 */
	protected static InputStream open(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(CONNECT_TIMEOUT);
		con.setReadTimeout(READ_TIMEOUT);
		int code = con.getResponseCode();
		if (code < 200 || code >= 300) {
			con.disconnect();
			throw new IOException("HTTP " + code + ": " + url); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return con.getInputStream();
	}
}
