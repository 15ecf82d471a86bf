package at.lorvavik.connection;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sends commands to the current server: GET http://ip:port/cmd.
 */
public class Connection extends IConnection {

	public static InputStream getInputStream(String cmd) throws Exception {
		// Without a selected server there is nothing to ask.
		if (getIP() == null || getIP().length() == 0) {
			throw new IOException("No server selected"); //$NON-NLS-1$
		}
		return open(String.format("http://%s:%s/%s", getIP(), getPort(), cmd)); //$NON-NLS-1$
	}

	/**
	 * Same request on a worker thread; the answer is read and dropped, errors are swallowed.
	 */
	public static void execute(final String cmd) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				InputStream is = null;
				try {
					is = getInputStream(cmd);
					byte[] buffer = new byte[1024];
					while (is.read(buffer) != -1) {
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						is.close();
					} catch (Exception e) {
					}
				}
			}
		}).start();
	}
}
