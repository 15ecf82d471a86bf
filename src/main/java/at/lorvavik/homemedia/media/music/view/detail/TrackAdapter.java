/*
 * List adapter for an album's tracks: it holds its own copy of the track list and renders each row
 * as number, name, formatted duration and rating through a view holder. It also exposes the
 * tracks' paths in list order so the whole album can be played.
 */
package at.lorvavik.homemedia.media.music.view.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.lorvavik.homemedia.media.music.data.Track;
import at.lorvavik.medialib.media.MediaUtil;

import lorvavik.homemedia.lite.R;

import java.util.ArrayList;
import java.util.List;

public class TrackAdapter extends BaseAdapter {
	private List<Track> list = new ArrayList<Track>();
	private LayoutInflater li;

	public void addAll(List<Track> track) {
		list.clear();
		list.addAll(track);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Track getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup vg) {
		ViewHolder vh;
		if (view == null) {
			// Rows are inflated once and then recycled; the holder stored as the tag saves the
			// view lookups on reuse.
			view = getLayoutInflater(vg.getContext()).inflate(R.layout.track_list, vg, false);
			vh = new ViewHolder();
			vh.text = (TextView) view.findViewById(at.lorvavik.winput.R.id.title);
			vh.duration = (TextView) view.findViewById(R.id.duration);
			vh.ratingBox = (ViewGroup) view.findViewById(R.id.ratingBox);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		Track e = getItem(pos);
		if (e != null) {
			// Track 3 named Intro shows as "3. Intro".
			vh.text.setText(e.getNumber() + ". " + e.getName());
			vh.duration.setText(e.getFormattedTotalDuration());
			
			vh.ratingBox.removeAllViews();
			vh.ratingBox.addView(MediaUtil.generateRatingView(e.getRating(), 10.0F, vg.getContext()));
		}

		return view;
	}

	protected LayoutInflater getLayoutInflater(Context context) {
		// The inflater from the first row's context is cached and reused for all later rows.
		if (li == null)
			li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return li;
	}

	public String[] getPaths() {
		String[] paths = null;
		try {
			// An empty list yields an empty array; null is returned only when reading a path
			// throws.
			paths = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				paths[i] = list.get(i).getPath();
			}
		} catch (Exception e) {
			paths = null;
		}
		return paths;
	}

	public class ViewHolder {
		public TextView text, duration;
		public ViewGroup ratingBox;

	}
}
