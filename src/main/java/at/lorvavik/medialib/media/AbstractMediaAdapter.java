/*
 * Adapts the filtered items of a subclass's media data to a list or grid. The count and the items
 * are read from getMediaData on each call, rows are built by the creator from getViewCreator, and
 * a data change makes the attached view refresh.
 */
package at.lorvavik.medialib.media;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import at.lorvavik.medialib.media.data.AbstractMedia;
import at.lorvavik.medialib.media.data.AbstractMediaData;
import at.lorvavik.medialib.media.data.IMediaDataChangedListener;

/**
 * List and grid adapter over the shown items of an AbstractMediaData. It follows the changes of
 * the data.
 */
public abstract class AbstractMediaAdapter<M extends AbstractMedia> extends BaseAdapter implements
		IMediaDataChangedListener<M> {

	private AbstractMediaViewCreator<M> viewCreator;

	/**
	 * Both abstract getters run inside this constructor, before the subclass's own field
	 * initialisers, so they must not depend on those fields.
	 */
	public AbstractMediaAdapter() {
		viewCreator = getViewCreator();
		getMediaData().setListener(this);
	}

	public abstract AbstractMediaData<M> getMediaData();

	public abstract AbstractMediaViewCreator<M> getViewCreator();

	@Override
	public int getCount() {
		return getMediaData().getFilterCount();
	}

	@Override
	public M getItem(int position) {
		return getMediaData().getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it does not follow an item when the filter changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return viewCreator.createView(convertView, parent, getItem(position));
	}

	@Override
	public void onMediaDataChanged() {
		notifyDataSetChanged();
	}
}
