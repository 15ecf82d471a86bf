/*
 * Background task that sends each given path to the server with the open_file command string. The
 * first path and the rest go through the same request, one after another in order. Each request is
 * attempted up to five times.
 */
package lorvavik.homemedia.lite;

import android.content.Context;

import at.lorvavik.connection.Connection;
import at.lorvavik.dialog.util.MyAsyncTask;

import java.io.InputStream;
import java.net.URLEncoder;

public class OpenerTask extends MyAsyncTask<String, Void, Void> {

	private Context context;
	
	public OpenerTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected Void doInBackground(String... params) {
		for (int i = 0; i < params.length; i++) {
			if (i > 0) add(params[i]);
			else play(params[i]);
		}
		
		return null;
	}
	
	protected String encode(String path) {
		try { path = URLEncoder.encode(path, "UTF-8"); }
		catch (Exception e) {}
		
		return path;
	}
	
	private void play(String path) {
		sendCommand(context.getString(R.string.open_file), path);
	}
	
	private void add(String path) {
		play(path);
	}
	
	// Retries up to five times, but only while the request throws.
	private void sendCommand(String cmd, String path) {
		InputStream is = null;
		
		int i = 0;
		while (i < 5) {
			try {
				is = Connection.getInputStream(String.format(cmd, encode(path)));
				// Setting 100 ends the loop after the first success, since the increment below
				// makes it 101.
				i = 100;
			}
			catch (Exception e) { e.printStackTrace(); }
			finally {
			  try { is.close(); }
			  catch (Exception e) {}
			}
			
			i++;
		}
	}

}
