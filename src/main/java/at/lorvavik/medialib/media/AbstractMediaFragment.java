package at.lorvavik.medialib.media;

import android.view.View;

import at.lorvavik.medialib.media.data.AbstractMedia;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * A page of a listing: the search page or a list, grid or cover view of the items.
 */
public abstract class AbstractMediaFragment<M extends AbstractMedia> extends SherlockFragment {

	protected abstract void onMediaItemClick(M media, int position);

	/**
	 * @param view the view of the item
	 */
	protected abstract void onMediaItemLongClick(M media, View view, int position);
}
