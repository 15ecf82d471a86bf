package at.lorvavik.medialib.media.view.cover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.lorvavik.medialib.media.AbstractMediaViewCreator;
import at.lorvavik.medialib.media.data.AbstractMedia;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * One cover page: the item at its position, shown by the view creator.
 */
public abstract class AbstractMediaFragmentCoverItem<M extends AbstractMedia> extends SherlockFragment {

	private static final String POS = "pos";

	/**
	 * @return the arguments for the page at pos.
	 */
	protected static Bundle getArgs(int pos) {
		Bundle args = new Bundle();
		args.putInt(POS, pos);
		return args;
	}

	/**
	 * @return the item at pos, null if there is none.
	 */
	public abstract M getMedia(int pos);

	public abstract AbstractMediaViewCreator<M> getViewCreator();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int pos = getArguments().getInt(POS);
		return getViewCreator().createView(null, container, getMedia(pos));
	}
}
