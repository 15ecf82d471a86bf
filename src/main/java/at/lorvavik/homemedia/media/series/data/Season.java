/*
 * Holds one season: its series id, count, number, watched flag and episode list, with the id and
 * name coming from the shared media base. The number stays -1 until set. addEpisode appends to the
 * list, while addAll replaces its contents. getEpisodes returns the live list itself.
 */
package at.lorvavik.homemedia.media.series.data;

import android.content.Context;

import at.lorvavik.medialib.media.data.AbstractMedia;

import lorvavik.homemedia.lite.R;

import java.util.ArrayList;
import java.util.List;

public class Season extends AbstractMedia{

	private String seriesId = "";
	
	private int count = 0;
	
	private int number = -1;
	
	private boolean watched = false;
	
	private List<Episode> list = new ArrayList<Episode>();
	
	public void addEpisode(Episode e) {
		this.list.add(e);
	}
	
	public List<Episode> getEpisodes() {
		return this.list;
	}
	
	public String getSeriesId() {
		return seriesId;
	}
	
	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}
	
	public int getCount() {
		return count;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public int getNumber() {
		return number;
	}
	
	public void setNumber(int number) {
		this.number = number;
	}
	
	public boolean isWatched() {
		return this.watched;
	}
	
	public void setWatched(boolean watched) {
		this.watched = watched;
	}
	
	@Override
	protected boolean containsText(String s) {
		return false;
	}
	
	/**
	 * The resource takes one integer slot, so an unset season is shown as -1.
	 */
	public String getSeasonName(Context context) {
		return String.format(context.getString(R.string.season), number);
	}

	/**
	 * Clearing first means a reload cannot double the episodes, and since the same list object is
	 * kept, holders of getEpisodes see the new contents.
	 */
	public void addAll(List<Episode> episodes) {
		this.list.clear();
		this.list.addAll(episodes);
	}
	
}
