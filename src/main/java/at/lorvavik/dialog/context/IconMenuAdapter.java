/*
 * Supplies dialog menu rows from two parallel arrays, a text and an icon resource per position;
 * getView reuses convertView when it can and sets the icon's visibility for each row.
 */
package at.lorvavik.dialog.context;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import lorvavik.homemedia.lite.R;

/**
 * Rows of an icon and a text for dialog menus; icon 0 means no icon. The row index is the
 * "which" of the click listener.
 */
public class IconMenuAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final String[] texts;
	private final int[] icons;

	public IconMenuAdapter(Context context, String[] texts, int[] icons) {
		this.inflater = LayoutInflater.from(context);
		this.texts = texts;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		return texts.length;
	}

	@Override
	public Object getItem(int position) {
		return texts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Only a fresh row is inflated; a reused row keeps its earlier icon state, which the
		// branch below always overwrites.
		if (v == null) {
			v = inflater.inflate(R.layout.icon_menu_row, parent, false);
		}
		ImageView icon = (ImageView) v.findViewById(R.id.icon);
		((TextView) v.findViewById(R.id.text)).setText(texts[position]);
		// icons must be at least as long as texts, since getCount follows texts alone.
		if (icons[position] != 0) {
			icon.setImageResource(icons[position]);
			icon.setVisibility(View.VISIBLE);
		} else {
			// GONE frees the icon's space in the layout instead of leaving a blank gap.
			icon.setVisibility(View.GONE);
		}
		return v;
	}
}
