package at.lorvavik.medialib.media.view.detail;

import android.os.Bundle;

import at.lorvavik.medialib.media.data.AbstractMedia;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Detail page of one item: shows the cached item first, then the one loaded from the server.
 * The page handles the menu items of the detail screen.
 */
public abstract class AbstractMediaDetailFragment<M extends AbstractMedia> extends SherlockFragment {

	private static final String MEDIA_ID = "media_id";

	/**
	 * @return the arguments for the page of the item with the id.
	 */
	protected static Bundle getArgs(String id) {
		Bundle args = new Bundle();
		args.putString(MEDIA_ID, id);
		return args;
	}

	public String getMediaId() {
		return getArguments().getString(MEDIA_ID);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	/**
	 * Shows the cached item, then loads it from the server.
	 */
	public void refresh(String id) {
		refresh(loadCache(id));
		loadData(id);
	}

	protected abstract M loadCache(String id);

	/**
	 * Loads the item from the server; the result is shown with refresh(M).
	 */
	protected abstract void loadData(String id);

	public abstract void refresh(M media);
}
