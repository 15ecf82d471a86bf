/*
 * Downloads server files in a background task: each file is requested through the stream command
 * with its URL-encoded path, copied in 8 KiB blocks into a local folder, and counted once
 * complete. A file that fails is deleted and skipped while the rest go on. A toast shows the file
 * count at the start and, at the end, how many arrived out of how many and the folder they went
 * to.
 */
package at.lorvavik.widget.system.filemanager;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import at.lorvavik.connection.Connection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.filemanager.File;

import lorvavik.homemedia.lite.R;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

public class FilemanagerUtil {

	/**
	 * Downloads the server files through the stream command into the app's download folder.
	 */
	public static void download(Context context, File[] files) {
		Toast.makeText(context, context.getString(R.string.filemanager_download_start, files.length),
				Toast.LENGTH_SHORT).show();
		new DownloadTask(context).executeSafe(files);
	}

	/**
	 * The folder the files go to: Download in the app's external files, else in its internal files.
	 */
	private static java.io.File getDownloadDir(Context context) {
		// null when shared external storage is not available, which selects the internal folder
		// below.
		java.io.File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = new java.io.File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
		}
		return dir;
	}

	private static class DownloadTask extends MyAsyncTask<File, Void, Integer> {

		private final Context context;
		private final java.io.File dir;
		private int count;

		public DownloadTask(Context context) {
			// The application context is kept, so the task holds no activity while it downloads
			// and can still show the final toast.
			this.context = context.getApplicationContext();
			this.dir = getDownloadDir(context);
		}

		@Override
		protected Integer doInBackground(File... files) {
			count = files.length;
			// Creates the folder with any parents; if that fails, opening each file below fails
			// and the file is not counted.
			dir.mkdirs();
			int done = 0;
			for (File f : files) {
				// Only the last part of the name, whatever separator the server uses.
				java.io.File to = new java.io.File(dir, new java.io.File(f.getName()).getName());
				InputStream is = null;
				OutputStream os = null;
				try {
					is = Connection.getInputStream(String.format(context.getString(R.string.stream_file),
							URLEncoder.encode(f.getPath(), "UTF-8"))); //$NON-NLS-1$
					// An existing local file of the same name is overwritten.
					os = new FileOutputStream(to);
					byte[] buffer = new byte[8192];
					int read;
					while ((read = is.read(buffer)) != -1) {
						os.write(buffer, 0, read);
					}
					// Closed and set to null before counting, so a failure on close counts as a
					// failed file and the catch does not close it again.
					os.close();
					os = null;
					done++;
				} catch (Exception e) {
					e.printStackTrace();
					try {
						os.close();
					} catch (Exception e2) {
					}
					os = null;
					// no half files
					to.delete();
				} finally {
					try {
						is.close();
					} catch (Exception e) {
					}
				}
			}
			// Example: three files with one failure return 2, which onPostExecute shows next to
			// count, 3.
			return done;
		}

		@Override
		protected void onPostExecute(Integer done) {
			Toast.makeText(context, context.getString(R.string.filemanager_download_done, done, count,
					dir.getAbsolutePath()), Toast.LENGTH_LONG).show();
		}
	}
}
