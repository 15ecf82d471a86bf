package at.lorvavik.medialib.media.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The loaded media items: all of them and the shown (filtered and sorted) part. Positions are
 * positions in the filtered list.
 */
public abstract class AbstractMediaData<M extends AbstractMedia> {

	protected List<M> all = new ArrayList<M>();
	protected List<M> filter = new ArrayList<M>();
	protected AbstractMediaTask<M> task;

	/**
	 * Held weakly: the data lives as long as the app, the adapters only as long as their views
	 * (the views remove theirs, see removeListener).
	 */
	private List<WeakReference<IMediaDataChangedListener<M>>> listeners = new ArrayList<WeakReference<IMediaDataChangedListener<M>>>();
	private Handler handler = new Handler(Looper.getMainLooper());

	protected abstract AbstractMediaTask<M> getTask(Context context, AbstractMediaData<M> data, boolean force);

	/**
	 * Loads the data. Without force nothing happens while data is there.
	 */
	public void refresh(Context context, boolean force) {
		if (!force && !all.isEmpty())
			return;
		if (task != null) {
			task.cancel(true);
		}
		task = getTask(context, this, force);
		task.executeSafe();
	}

	public void clear() {
		all.clear();
		filter.clear();
		notifyDataSetChanged();
	}

	/**
	 * Replaces the data with the list, all of it shown.
	 */
	public void addAll(List<M> list) {
		all.clear();
		all.addAll(list);
		filter.clear();
		filter.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the item with the id of the given one.
	 */
	public void update(M media) {
		for (int i = 0; i < all.size(); i++) {
			if (media.getId().equals(all.get(i).getId()))
				all.set(i, media);
		}
		for (int i = 0; i < filter.size(); i++) {
			if (media.getId().equals(filter.get(i).getId()))
				filter.set(i, media);
		}
		notifyDataSetChanged();
	}

	/**
	 * Sorts the shown items in place, so a comparator may work on the current order (e.g. reverse).
	 */
	public void sort(AbstractComparator<M> comparator) {
		Collections.sort(filter, comparator);
		notifyDataSetChanged();
	}

	/**
	 * @return the shown item at the position, null outside the shown items.
	 */
	public M getItem(int pos) {
		if (pos < 0 || pos >= filter.size())
			return null;
		return filter.get(pos);
	}

	public int getFilterCount() {
		return filter.size();
	}

	/**
	 * Adds a listener that is told about every change.
	 */
	public void setListener(IMediaDataChangedListener<M> listener) {
		listeners.add(new WeakReference<IMediaDataChangedListener<M>>(listener));
	}

	/**
	 * Removes a listener, e.g. the adapter of a view that is gone.
	 */
	public void removeListener(IMediaDataChangedListener<M> listener) {
		for (int i = listeners.size() - 1; i >= 0; i--) {
			IMediaDataChangedListener<M> l = listeners.get(i).get();
			if (l == null || l == listener)
				listeners.remove(i);
		}
	}

	/**
	 * Tells the listeners on the UI thread; changes may come from worker threads.
	 */
	public void notifyDataSetChanged() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			dispatch();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					dispatch();
				}
			});
		}
	}

	private void dispatch() {
		// a copy, as a listener may add listeners
		List<WeakReference<IMediaDataChangedListener<M>>> copy = new ArrayList<WeakReference<IMediaDataChangedListener<M>>>(listeners);
		for (WeakReference<IMediaDataChangedListener<M>> ref : copy) {
			IMediaDataChangedListener<M> listener = ref.get();
			if (listener == null)
				listeners.remove(ref);
			else
				listener.onMediaDataChanged();
		}
	}
}
