package at.lorvavik.medialib.media.data;

import android.content.Context;

import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.medialib.media.LoadingUtil;

import java.util.List;

/**
 * Loads the items of an AbstractMediaData from the server and keeps them in a cache. When the
 * server fails, an error is sent and the cached items are shown. Without force the cached items
 * are shown first, while the server is asked.
 */
public abstract class AbstractMediaTask<M extends AbstractMedia> extends MyAsyncTask<Void, List<M>, List<M>> {

	private Context context;
	private AbstractMediaData<M> data;
	private boolean force;

	public AbstractMediaTask(Context context, AbstractMediaData<M> data, boolean force) {
		this.context = context;
		this.data = data;
		this.force = force;
	}

	/**
	 * @return the cached items.
	 */
	protected abstract List<M> loadCache();

	protected abstract void saveCache(List<M> list);

	/**
	 * @return the items of the server, null on failure.
	 */
	protected abstract List<M> loadData();

	protected Context getContext() {
		return context;
	}

	/**
	 * Tells the listing that the server failed (callable from the worker thread).
	 */
	protected void sendError() {
		LoadingUtil.errorLoading(context);
	}

	@Override
	protected void onPreExecute() {
		LoadingUtil.startLoading(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List<M> doInBackground(Void... params) {
		if (!force)
			publishProgress(loadCache());
		List<M> list = loadData();
		if (list == null) {
			sendError();
			list = loadCache();
		} else {
			saveCache(list);
		}
		return list;
	}

	@Override
	protected void onProgressUpdate(List<M>... values) {
		if (values[0] != null)
			data.addAll(values[0]);
	}

	@Override
	protected void onPostExecute(List<M> result) {
		LoadingUtil.stopLoading(context);
		if (result != null)
			data.addAll(result);
	}
}
