/*
 * Holds one episode's details as parsed from server XML: number, file path, watched flag, season
 * id and number, plot and series name, which start as 0, empty text or false until set. The shared
 * media base supplies the id and name. getPreviewURL builds the thumbnail address from the
 * connection's host and port and a string resource filled with the episode id.
 */
package at.lorvavik.homemedia.media.series.data;

import android.content.Context;

import at.lorvavik.connection.IConnection;
import at.lorvavik.medialib.media.data.AbstractMedia;

import lorvavik.homemedia.lite.R;

public class Episode extends AbstractMedia{

	private int number = 0;
	
	private String path = "";
	
	private boolean watched = false;
	
	private String seasonId = "";

	private String plot = "";
	
	private int seasonNum = 0;
	
	private String seriesName = "";
	
	/**
	 * Returns false for any text, so an episode never reports a text match.
	 */
	@Override
	protected boolean containsText(String s) {
		return false;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isWatched() {
		return watched;
	}

	public void setWatched(boolean watched) {
		this.watched = watched;
	}
	
	public void setSeasonId(String seasonId) {
		this.seasonId = seasonId;
	}
	
	public String getSeasonId() {
		return seasonId;
	}
	
	public void setPlot(String content) {
		this.plot = content;
	}
	
	public String getPlot() {
		return plot;
	}
	
	public void setSeasonNumber(int num) {
		this.seasonNum = num;
	}
	
	public int getSeasonNumber() {
		return seasonNum;
	}
	
	public void setSeriesName(String content) {
		this.seriesName = content;
	}
	
	public String getSeriesName() {
		return seriesName;
	}
	
	public String getPreviewURL(Context context) {
		return String.format("http://%s:%s/"+context.getString(R.string.episode_image), IConnection.getIP(), IConnection.getPort(), getId());
	}
	
}
