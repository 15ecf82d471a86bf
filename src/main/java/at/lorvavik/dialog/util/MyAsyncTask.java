package at.lorvavik.dialog.util;

import android.os.AsyncTask;
import android.os.Build;

/**
 * An AsyncTask whose executeSafe runs tasks in parallel on every API level.
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	public void executeSafe(Params... params) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			} else {
				execute(params);
			}
		} catch (Exception e) {
			// already running or the pool refused it
			e.printStackTrace();
		}
	}
}
