package at.lorvavik.medialib.media;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import at.lorvavik.medialib.R;
import at.lorvavik.medialib.media.data.AbstractComparator;
import at.lorvavik.medialib.media.data.AbstractMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter of the sort orders of a search page, each shown with its icon and name.
 */
public abstract class AbstractComparatorAdapter<M extends AbstractMedia> extends BaseAdapter {

	private List<AbstractComparator<M>> list = new ArrayList<AbstractComparator<M>>();

	public AbstractComparatorAdapter() {
		init(list);
	}

	/**
	 * Adds the sort orders to the list; their order is the order of the rows.
	 */
	protected abstract void init(List<AbstractComparator<M>> list);

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AbstractComparator<M> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AbstractComparator<M> c = getItem(position);
		return SimpleSpinnerAdapter.createRow(R.layout.media_spinner_item, convertView, parent, c.getImage(), parent
				.getContext().getString(c.getName()));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		AbstractComparator<M> c = getItem(position);
		return SimpleSpinnerAdapter.createRow(R.layout.media_spinner_dropdown_item, convertView, parent, c.getImage(),
				parent.getContext().getString(c.getName()));
	}
}
