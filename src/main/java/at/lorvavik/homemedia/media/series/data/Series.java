/*
 * Holds one series: episode count, watched flag, plot and its seasons, with the id and name coming
 * from the app's media base. containsText backs the text filter by matching the name as a
 * substring, ignoring case. getPosterURL and getBannerURL build image addresses from the
 * connection's host and port and a string resource filled with the series id.
 */
package at.lorvavik.homemedia.media.series.data;

import android.content.Context;

import at.lorvavik.connection.IConnection;

import lorvavik.homemedia.lite.AbstractHomeMedia;
import lorvavik.homemedia.lite.R;

import java.util.ArrayList;
import java.util.List;

public class Series extends AbstractHomeMedia{

	private int count = 0;
	
	private boolean watched = false;
	
	private String plot = "";
	
	/**
	 * Public and returned live by getSeason, so callers can change the seasons directly.
	 */
	public List<Season> list = new ArrayList<Season>();
	
	public void addSeason(Season s) {
		this.list.add(s);
	}
	
	public List<Season> getSeason() {
		return this.list;
	}
	
	public int getCount() {
		return count;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public boolean isWatched() {
		return this.watched;
	}
	
	public void setWatched(boolean watched) {
		this.watched = watched;
	}

	@Override
	protected boolean containsText(String s) {
		// Lowercasing both sides lets "WAR" match "Star Wars".
		String s1 = s.toLowerCase();
		return this.getName().toLowerCase().contains(s1);
	}
	
	public void setPlot(String plot) {
		this.plot = plot;
	}
	
	public String getPlot() {
		return this.plot;
	}

	/**
	 * The seasons are replaced inside the same list object, so a repeated update cannot stack
	 * duplicates.
	 */
	public void addAll(List<Season> seasons) {
		this.list.clear();
		this.list.addAll(seasons);
	}
	
	@Override
	public String getPosterURL(Context context) {
		return String.format("http://%s:%s/"+context.getString(R.string.series_poster), IConnection.getIP(), IConnection.getPort(), getId());
	}

	public String getBannerURL(Context context) {
		return String.format("http://%s:%s/"+context.getString(R.string.series_banner), IConnection.getIP(), IConnection.getPort(), getId());
	}
	
}
