/*
 * List adapter for the episodes of one season. addAll replaces the whole list. Each row shows
 * number and name, a watched checkbox that reports changes through SeriesContextUtil, and an image
 * loaded from the server host and port that IConnection gives. setWatched marks every episode at
 * once, and getPaths collects the file paths used to play the whole season.
 */
package at.lorvavik.homemedia.media.series.view.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import at.lorvavik.connection.IConnection;
import at.lorvavik.homemedia.media.series.SeriesContextUtil;
import at.lorvavik.homemedia.media.series.data.Episode;
import at.lorvavik.medialib.ImageFetcherUtil;

import lorvavik.homemedia.lite.R;

import java.util.ArrayList;
import java.util.List;

public class EpisodeAdapter extends BaseAdapter {
	
	/**
	 * Child views of one row, kept as the row's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	public class ViewHolder {
		public TextView text;
		public ImageView image;
		public CheckBox cb;
	}
	private List<Episode> list = new ArrayList<Episode>();
	private LayoutInflater li;
	
	/**
	 * The list is cleared first, so it holds exactly the given episodes and repeated calls do not
	 * build up.
	 */
	public void addAll(List<Episode> episodes) {
		list.clear();
		list.addAll(episodes);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Episode getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup vg) {
		ViewHolder vh = null;
		if(v==null) {
			v = getLayoutInflater(vg.getContext()).inflate(R.layout.episode_list, vg, false);
			vh = new ViewHolder();
			vh.text = (TextView) v.findViewById(R.id.title);
			vh.image = (ImageView) v.findViewById(R.id.image);
			vh.cb = (CheckBox) v.findViewById(R.id.checkBox);
			v.setTag(vh);
		} else vh = (ViewHolder) v.getTag();
		final Episode e = getItem(pos);
		if(e!=null) {
			vh.text.setText(e.getNumber()+". "+e.getName());
			// The old listener is removed before setChecked. Otherwise restoring a recycled row's
			// state would fire the previous episode's listener and report a change for that
			// episode.
			vh.cb.setOnCheckedChangeListener(null);
			vh.cb.setChecked(e.isWatched());
			vh.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
					cb.setChecked(isChecked);
					SeriesContextUtil.setWatched(SeriesContextUtil.EPISODE, e.getId(), null, cb, isChecked);
				}
			});
			// The episode_image string is a format suffix after host and port, and it takes the
			// episode id as its third argument.
			String url = String.format("http://%s:%s/"+vg.getContext().getString(R.string.episode_image), IConnection.getIP(), IConnection.getPort(), e.getId());
			ImageFetcherUtil.loadImage(url, vh.image);
		}
		return v;
	}
	
	protected LayoutInflater getLayoutInflater(Context context) {
		if(li == null) li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return li;
	}

	public void setWatched(boolean watched) {
		for(Episode e : list) e.setWatched(watched);
		notifyDataSetChanged();
	}

	/**
	 * Returns one path per episode, in list order. An empty list gives an empty array. Any
	 * exception while collecting gives null, and the play button then does nothing.
	 */
	public String[] getPaths() {
		String[] paths = null;
		try {
			paths = new String[list.size()];
			for(int i=0; i < list.size(); i++) {
				Episode e = list.get(i);
				paths[i] = e.getPath();
			}
		} catch(Exception e) {
			paths = null;
		}
		return paths;
	}
}
