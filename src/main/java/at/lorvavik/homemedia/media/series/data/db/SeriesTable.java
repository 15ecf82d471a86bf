/*
 * Names of the three series cache tables and their columns, shared by the adapter's schema and
 * queries.
 */
package at.lorvavik.homemedia.media.series.data.db;

/**
 * Eine Konstante Tabelle, welche die Konstanten der Serientabelle beschreibt..
 * 
 */
public class SeriesTable {

	public static final String TABLE_NAME = "media_series";
	public static final String SEASON_TABLE_NAME = "media_series_season";
	public static final String EPISODE_TABLE_NAME = "media_series_episode";
	public static final String _ID = "_id";
	public static final String NAME = "name";
	public static final String COUNT = "count";
	public static final String WATCHED = "watched";
	public static final String PLOT = "plot";
	public static final String SERIES_ID = "series_id";
	public static final String NUMBER = "number";
	/**
	 * Same string as SERIES_ID, so the episode table stores its season link in a column named
	 * series_id, and filters using either constant hit the same column.
	 */
	public static final String SEASON_ID = "series_id";
	public static final String PATH = "path";
	public static final String ADDRESS = "address";

	public static final String[] ALL = new String[] { _ID, NAME, COUNT,
			WATCHED, PLOT, SERIES_ID, NUMBER, SERIES_ID, PATH, ADDRESS };
}
