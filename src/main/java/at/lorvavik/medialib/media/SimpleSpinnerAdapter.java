/*
 * Holds icon-and-text rows for a spinner. A subclass can fill the protected list itself, or the
 * rows can come from paired string and drawable arrays. Each row is rendered through createRow,
 * which AbstractComparatorAdapter also uses for its own rows.
 */
package at.lorvavik.medialib.media;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.lorvavik.medialib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter of rows with an icon and a text.
 */
public class SimpleSpinnerAdapter extends BaseAdapter {

	public static class SpinnerItem {
		private int imageRes;
		private String text;

		public SpinnerItem(int imageRes, String text) {
			this.imageRes = imageRes;
			this.text = text;
		}
	}

	protected List<SpinnerItem> list = new ArrayList<SpinnerItem>();

	public SimpleSpinnerAdapter() {
	}

	/**
	 * Rows from a string array and an array of drawables of the same order.
	 */
	public SimpleSpinnerAdapter(Context context, int textArrayRes, int iconArrayRes) {
		Resources res = context.getResources();
		String[] texts = res.getStringArray(textArrayRes);
		TypedArray ta = res.obtainTypedArray(iconArrayRes);
		// The string array sets the number of rows; an icon entry that is not a resource reference
		// gets id 0.
		for (int i = 0; i < texts.length; i++)
			list.add(new SpinnerItem(ta.getResourceId(i, 0), texts[i]));
		// The TypedArray goes back to the system here and must not be read afterwards.
		ta.recycle();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SpinnerItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpinnerItem item = getItem(position);
		// The closed spinner uses media_spinner_item, while getDropDownView uses the dropdown
		// layout for the open list.
		return createRow(R.layout.media_spinner_item, convertView, parent, item.imageRes, item.text);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		SpinnerItem item = getItem(position);
		return createRow(R.layout.media_spinner_dropdown_item, convertView, parent, item.imageRes, item.text);
	}

	/**
	 * A row of the layout (with image and text) showing the icon and the text.
	 */
	static View createRow(int layout, View convertView, ViewGroup parent, int imageRes, String text) {
		View view = convertView;
		// A convertView is reused without checks, so it has to come from the same layout; both
		// layouts need views with the ids image and text.
		if (view == null)
			view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
		((ImageView) view.findViewById(R.id.image)).setImageResource(imageRes);
		((TextView) view.findViewById(R.id.text)).setText(text);
		return view;
	}
}
