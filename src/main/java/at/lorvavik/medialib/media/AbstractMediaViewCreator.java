package at.lorvavik.medialib.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.lorvavik.medialib.media.data.AbstractMedia;

/**
 * Builds the view of one media item for a list, grid or cover page.
 */
public abstract class AbstractMediaViewCreator<M extends AbstractMedia> {

	private LayoutInflater inflater;

	/**
	 * @param convertView a view made earlier by this creator to reuse, or null
	 * @param parent the view the result will be added to
	 * @param media the item to show, may be null
	 */
	public abstract View createView(View convertView, ViewGroup parent, M media);

	protected LayoutInflater getLayoutInflater(Context context) {
		// made once from the first context and reused
		if (inflater == null)
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater;
	}
}
