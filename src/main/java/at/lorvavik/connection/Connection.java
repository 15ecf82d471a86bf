package at.lorvavik.connection;

import java.io.InputStream;

/**
 * Sends commands to the current server: GET http://ip:port/cmd.
 */
public class Connection extends IConnection {

	public static InputStream getInputStream(String cmd) throws Exception {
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
