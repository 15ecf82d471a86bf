/*
 * Caches series, seasons and episodes in a local SQLite database, with every row tagged by server
 * address. Each public method takes the static dbLock, opens a fresh helper and database through
 * open(), does its work and closes again, so mDb is only usable between those calls. The address
 * comes from the default shared preferences, and queries filter on it, so each configured server
 * has its own view of the cache. Reads first map all episodes by season id, then seasons by series
 * id, and then attach them to each Series. Writes use replace inside transactions, so a row with
 * the same _id is overwritten.
 */
package at.lorvavik.homemedia.media.series.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import at.lorvavik.homemedia.media.series.data.Episode;
import at.lorvavik.homemedia.media.series.data.Season;
import at.lorvavik.homemedia.media.series.data.Series;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stellt DB-Funktionen bereit
 * 
 */
public class SeriesDBAdapter {
	private final Context context;
	private ServerSQLiteHandler mDbHelper;
	private SQLiteDatabase mDb;
	/**
	 * Static, so it serialises database access across every adapter instance and not just within
	 * one object.
	 */
	private static final Object dbLock = new Object();

	public SeriesDBAdapter(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Builds a new helper on every call; each caller pairs it with close() in the same locked
	 * block.
	 */
	public synchronized SeriesDBAdapter open() throws SQLException {
		mDbHelper = new ServerSQLiteHandler(context);
		mDb = mDbHelper.getWritableDatabase();

		return this;
	}

	public synchronized void close() {
		mDbHelper.close();
	}

	public synchronized long addAllSeries(List<Series> series,
			String... fields) {
		// Stores under the currently configured server address.
		return addSeries(getAddress(), series, fields);
	}

	/**
	 * Ersetzt jedes Objekt {@link Series} in der {@link SQLiteDatabase},
	 * wobei nur die in fields genannten Spalten gesetzt werden.
	 * 
	 * @return immer -1.
	 */
	public synchronized long addSeries(String servername,
			List<Series> series, String... fields) {
		// Because replace deletes a conflicting row before inserting, any column left out of
		// fields ends up NULL. For example, with fields = {NAME} an existing series loses its
		// count, plot and watched values. _ID and ADDRESS are always written.
		synchronized (dbLock) {
			this.open();

			mDb.beginTransaction();
			for (Series serie : series) {
				ContentValues initialValues = new ContentValues();

				initialValues.put(SeriesTable._ID, serie.getId());

				if (isSetable(SeriesTable.NAME, fields))
					initialValues.put(SeriesTable.NAME, serie.getName());

				if (isSetable(SeriesTable.COUNT, fields))
					initialValues.put(SeriesTable.COUNT, serie.getCount());

				if (isSetable(SeriesTable.PLOT, fields))
					initialValues.put(SeriesTable.PLOT, serie.getPlot());

				// Booleans are stored as the text true or false and read back with
				// Boolean.parseBoolean, which turns NULL or any other text into false.
				if (isSetable(SeriesTable.WATCHED, fields))
					initialValues.put(SeriesTable.WATCHED,
							String.valueOf(serie.isWatched()));

				initialValues.put(SeriesTable.ADDRESS, servername);

				mDb.replace(SeriesTable.TABLE_NAME, null, initialValues);
			}
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
			this.close();
			return -1;
		}
	}

	/**
	 * Linear scan over fields. With an empty fields array it is false for every column.
	 */
	private synchronized boolean isSetable(String field, String... fields) {
		boolean setable = false;
		for (String f : fields) {
			if (field.equals(f))
				setable = true;
		}
		return setable;
	}

	public synchronized List<Series> getSeries() {
		return getSeries(getAddress());
	}

	private synchronized List<Series> getSeries(String servername) {
		List<Series> series = new ArrayList<Series>();
		synchronized (dbLock) {
			this.open();

			// escape turns servername into a quoted SQL literal. Rows come back sorted by name.
			Cursor c = mDb.query(SeriesTable.TABLE_NAME,
					new String[] { SeriesTable._ID, SeriesTable.NAME,
							SeriesTable.COUNT, SeriesTable.PLOT,
							SeriesTable.WATCHED, SeriesTable.ADDRESS },
					SeriesTable.ADDRESS + "=" + escape(servername), null, null,
					null, SeriesTable.NAME);

			if (c != null) {

				// On an empty cursor moveToFirst leaves it after the last row, so the loop below
				// does nothing.
				c.moveToFirst();

				// Queries through mDb, so it must run while the database opened above is still
				// open.
				HashMap<String, List<Season>> seriesLinkSeason = getSeriesLinkSeason();

				while (!c.isAfterLast()) {
					String id = c.getString(c
							.getColumnIndex(SeriesTable._ID));
					String name = c.getString(c
							.getColumnIndex(SeriesTable.NAME));
					int count = c.getInt(c
							.getColumnIndex(SeriesTable.COUNT));
					String plot = c.getString(c
							.getColumnIndex(SeriesTable.PLOT));
					boolean watched = Boolean.parseBoolean(c.getString(c
							.getColumnIndex(SeriesTable.WATCHED)));

					Series serie = new Series();
					serie.setId(id);
					serie.setName(name);
					serie.setPlot(plot);
					serie.setCount(count);
					serie.setWatched(watched);

					List<Season> seasons = seriesLinkSeason.get(id);

					if (seasons != null) {
						serie.addAll(seasons);
					}

					series.add(serie);

					c.moveToNext();
				}

				c.close();
			}

			this.close();
		}
		return series;
	}

	/**
	 * Caller must already hold an open mDb. Seasons are filtered by the address from preferences
	 * and sorted by number, so each series' list is in ascending season order.
	 */
	private synchronized HashMap<String, List<Season>> getSeriesLinkSeason() {
		HashMap<String, List<Season>> map = new HashMap<String, List<Season>>();

		HashMap<String, List<Episode>> seasonLinkEpisode = getSeasonLinkEpisode();

		Cursor seasonCursor = mDb.query(SeriesTable.SEASON_TABLE_NAME,
				new String[] { SeriesTable._ID, SeriesTable.SERIES_ID,
						SeriesTable.NUMBER, SeriesTable.COUNT,
						SeriesTable.WATCHED }, SeriesTable.ADDRESS + "="
						+ escape(getAddress()), null, null, null,
				SeriesTable.NUMBER);

		if (seasonCursor != null) {

			seasonCursor.moveToFirst();

			while (!seasonCursor.isAfterLast()) {
				String id = seasonCursor.getString(seasonCursor
						.getColumnIndex(SeriesTable._ID));
				String seriesId = seasonCursor.getString(seasonCursor
						.getColumnIndex(SeriesTable.SERIES_ID));

				int number = seasonCursor.getInt(seasonCursor
						.getColumnIndex(SeriesTable.NUMBER));
				int count = seasonCursor.getInt(seasonCursor
						.getColumnIndex(SeriesTable.COUNT));

				boolean watched = Boolean.parseBoolean(seasonCursor
						.getString(seasonCursor
								.getColumnIndex(SeriesTable.WATCHED)));

				Season season = new Season();
				season.setId(id);
				season.setSeriesId(seriesId);
				season.setNumber(number);
				season.setCount(count);
				season.setWatched(watched);

				// Links episodes to this season by matching the season's _id with the episode's
				// season column.
				List<Episode> episodes = seasonLinkEpisode.get(season.getId());
				if (episodes != null) {
					season.addAll(episodes);
				}

				if (map.get(seriesId) == null) {
					map.put(seriesId, new ArrayList<Season>());
				}

				map.get(seriesId).add(season);

				seasonCursor.moveToNext();
			}
			seasonCursor.close();
		}
		return map;
	}

	/**
	 * Caller must already hold an open mDb. Each season's episode list ends up in ascending
	 * episode number because the query sorts by NUMBER.
	 */
	private synchronized HashMap<String, List<Episode>> getSeasonLinkEpisode() {
		HashMap<String, List<Episode>> map = new HashMap<String, List<Episode>>();

		Cursor episodeCursor = mDb.query(SeriesTable.EPISODE_TABLE_NAME,
				new String[] { SeriesTable._ID, SeriesTable.SEASON_ID,
						SeriesTable.NUMBER, SeriesTable.NAME,
						SeriesTable.PATH, SeriesTable.WATCHED },
				SeriesTable.ADDRESS + "=" + escape(getAddress()), null, null,
				null, SeriesTable.NUMBER);

		if (episodeCursor != null) {

			episodeCursor.moveToFirst();

			while (!episodeCursor.isAfterLast()) {
				String id = episodeCursor.getString(episodeCursor
						.getColumnIndex(SeriesTable._ID));
				String seasonId = episodeCursor.getString(episodeCursor
						.getColumnIndex(SeriesTable.SEASON_ID));

				int number = episodeCursor.getInt(episodeCursor
						.getColumnIndex(SeriesTable.NUMBER));

				String name = episodeCursor.getString(episodeCursor
						.getColumnIndex(SeriesTable.NAME));
				String path = episodeCursor.getString(episodeCursor
						.getColumnIndex(SeriesTable.PATH));

				boolean watched = Boolean.parseBoolean(episodeCursor
						.getString(episodeCursor
								.getColumnIndex(SeriesTable.WATCHED)));

				Episode episode = new Episode();
				episode.setId(id);
				episode.setSeasonId(seasonId);
				episode.setNumber(number);
				episode.setName(name);
				episode.setPath(path);
				episode.setWatched(watched);

				if (map.get(seasonId) == null) {
					map.put(seasonId, new ArrayList<Episode>());
				}

				map.get(seasonId).add(episode);

				episodeCursor.moveToNext();
			}
			episodeCursor.close();
		}
		return map;
	}

	/**
	 * Reads the server address stored under the preference key ip, or a built-in default when none
	 * is set.
	 */
	private synchronized String getAddress() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getString("ip", "192.168.0.1");
	}

	/**
	 * Wraps s in single quotes and doubles embedded quotes, so it can be concatenated into a WHERE
	 * clause.
	 */
	private synchronized String escape(String s) {
		return DatabaseUtils.sqlEscapeString(s);
	}

	/**
	 * Clears only the series table, for every address; season and episode rows stay.
	 */
	public synchronized void deleteAll() {
		synchronized (dbLock) {
			this.open();

			mDb.delete(SeriesTable.TABLE_NAME, null, null);

			this.close();
		}
	}

	/**
	 * Returns an empty Season rather than null when no row matches the id under the current
	 * address.
	 */
	public synchronized Season getSeason(String seasonId) {
		Season season = new Season();
		synchronized (dbLock) {
			this.open();

			// Loads every episode of the current address, of which only this season's list is
			// used.
			HashMap<String, List<Episode>> seasonLinkEpisode = getSeasonLinkEpisode();

			Cursor c = mDb.query(SeriesTable.SEASON_TABLE_NAME, new String[] {
					SeriesTable._ID, SeriesTable.SERIES_ID, SeriesTable.NUMBER,
					SeriesTable.COUNT, SeriesTable.WATCHED },
					SeriesTable.ADDRESS + "=" + escape(getAddress()) + " AND "
							+ SeriesTable._ID + "=" + escape(seasonId), null,
					null, null, SeriesTable.NUMBER);

			if (c != null && c.getCount() > 0) {

				c.moveToFirst();

				String id = c.getString(c.getColumnIndex(SeriesTable._ID));
				String seriesId = c.getString(c
						.getColumnIndex(SeriesTable.SERIES_ID));

				int number = c
						.getInt(c.getColumnIndex(SeriesTable.NUMBER));
				int count = c.getInt(c.getColumnIndex(SeriesTable.COUNT));

				boolean watched = Boolean.parseBoolean(c.getString(c
						.getColumnIndex(SeriesTable.WATCHED)));

				season.setId(id);
				season.setSeriesId(seriesId);
				season.setNumber(number);
				season.setCount(count);
				season.setWatched(watched);

				List<Episode> episodes = seasonLinkEpisode.get(season.getId());
				if (episodes != null)
					season.addAll(episodes);
			}
			if (c != null)
				c.close();

			this.close();
		}
		return season;
	}

	public synchronized void setEpisodes(String seasonId,
			List<Episode> episodes) {
		synchronized (dbLock) {
			this.open();

			mDb.beginTransaction();

			// SERIES_ID and SEASON_ID name the same column, so this removes the season's existing
			// episodes before the new list is inserted.
			mDb.delete(SeriesTable.EPISODE_TABLE_NAME, SeriesTable.ADDRESS
					+ "=" + escape(getAddress()) + " AND "
					+ SeriesTable.SERIES_ID + "=" + escape(seasonId), null);

			for (Episode episode : episodes) {
				ContentValues initialValues = new ContentValues();

				initialValues.put(SeriesTable._ID, episode.getId());
				initialValues.put(SeriesTable.SERIES_ID, seasonId);
				initialValues.put(SeriesTable.NUMBER, episode.getNumber());
				initialValues.put(SeriesTable.NAME, episode.getName());
				initialValues.put(SeriesTable.PATH, episode.getPath());
				initialValues.put(SeriesTable.WATCHED,
						String.valueOf(episode.isWatched()));
				initialValues.put(SeriesTable.ADDRESS, getAddress());

				mDb.replace(SeriesTable.EPISODE_TABLE_NAME, null,
						initialValues);
			}

			mDb.setTransactionSuccessful();
			mDb.endTransaction();

			this.close();
			this.close();
		}
	}

	/**
	 * Replaces all seasons of one series under the current address within a single transaction.
	 * The delete runs first, so seasons missing from the list are dropped.
	 */
	public synchronized void setSeasons(String seriesId, List<Season> seasons) {
		synchronized (dbLock) {
			this.open();

			mDb.beginTransaction();
			mDb.delete(SeriesTable.SEASON_TABLE_NAME, SeriesTable.ADDRESS
					+ "=" + escape(getAddress()) + " AND "
					+ SeriesTable.SERIES_ID + "=" + escape(seriesId), null);
			for (Season season : seasons) {
				ContentValues initialValues = new ContentValues();

				initialValues.put(SeriesTable._ID, season.getId());
				initialValues.put(SeriesTable.SERIES_ID, seriesId);
				initialValues.put(SeriesTable.NUMBER, season.getNumber());
				initialValues.put(SeriesTable.COUNT, season.getCount());
				initialValues.put(SeriesTable.WATCHED,
						String.valueOf(season.isWatched()));
				initialValues.put(SeriesTable.ADDRESS, getAddress());

				mDb.replace(SeriesTable.SEASON_TABLE_NAME, null,
						initialValues);
			}
			mDb.setTransactionSuccessful();
			mDb.endTransaction();

			this.close();
		}
	}

	/**
	 * watched is written to the season row. When episode is true, it is also written to every
	 * episode whose season column equals seasonId.
	 */
	public synchronized void updateSeasonWatched(String seasonId,
			boolean watched, boolean episode) {
		synchronized (dbLock) {
			this.open();

			ContentValues vals = new ContentValues();
			vals.put(SeriesTable.WATCHED, String.valueOf(watched));

			mDb.beginTransaction();
			mDb.update(SeriesTable.SEASON_TABLE_NAME, vals,
					SeriesTable.ADDRESS + "=" + escape(getAddress()) + " AND "
							+ SeriesTable._ID + "=" + escape(seasonId), null);

			if (episode)
				mDb.update(SeriesTable.EPISODE_TABLE_NAME, vals,
						SeriesTable.ADDRESS + "=" + escape(getAddress())
								+ " AND " + SeriesTable.SERIES_ID + "="
								+ escape(seasonId), null);

			mDb.setTransactionSuccessful();
			mDb.endTransaction();

			this.close();
		}
	}

	/**
	 * Marks one episode, then checks its season. Returns true only if no episode of that season is
	 * unwatched.
	 */
	public synchronized boolean updateEpisodeWatched(String episodeId,
			boolean watched) {
		boolean result = true;
		// Stays empty when the episode is not found. The season update at the end then matches no
		// row.
		String seasonId = "";
		synchronized (dbLock) {
			this.open();

			ContentValues vals = new ContentValues();
			vals.put(SeriesTable.WATCHED, String.valueOf(watched));

			mDb.beginTransaction();

			mDb.update(SeriesTable.EPISODE_TABLE_NAME, vals,
					SeriesTable.ADDRESS + "=" + escape(getAddress()) + " AND "
							+ SeriesTable._ID + "=" + escape(episodeId), null);

			Cursor c = mDb.query(
					SeriesTable.EPISODE_TABLE_NAME,
					new String[] { SeriesTable._ID, SeriesTable.SEASON_ID },
					SeriesTable.ADDRESS + "=" + escape(getAddress()) + " AND "
							+ SeriesTable._ID + "=" + escape(episodeId), null,
					null, null, SeriesTable.NUMBER);

			// Example: a season with three episodes, where the third is unwatched. Marking the
			// second watched reads true, true, false, so result and watched both become false and
			// the season is marked unwatched.
			if (c != null && c.getCount() > 0) {

				c.moveToFirst();
				seasonId = c.getString(c
						.getColumnIndex(SeriesTable.SEASON_ID));

				// The season counts as watched only if all of its episodes are
				Cursor cursorEpisode = mDb
						.query(SeriesTable.EPISODE_TABLE_NAME,
								new String[] { SeriesTable.WATCHED },
								SeriesTable.ADDRESS + "=" + escape(getAddress())
										+ " AND " + SeriesTable.SEASON_ID + "="
										+ escape(seasonId), null, null, null,
								SeriesTable.NUMBER);

				if (cursorEpisode != null) {
					cursorEpisode.moveToFirst();

					while (!cursorEpisode.isAfterLast()) {
						watched = Boolean
								.parseBoolean(cursorEpisode.getString(cursorEpisode
										.getColumnIndex(SeriesTable.WATCHED)));
						if (!watched) {
							result = false;
							break;
						}
						cursorEpisode.moveToNext();
					}
				}
				cursorEpisode.close();
			}
			if (c != null)
				c.close();

			mDb.setTransactionSuccessful();
			mDb.endTransaction();

			this.close();

			// Runs after close but still inside dbLock. Java monitors are reentrant, so the nested
			// synchronized blocks do not block. watched holds the last flag read, or the caller's
			// value when no episode row was read.
			this.updateSeasonWatched(seasonId, watched, false);

			return result;
		}
	}

	/**
	 * Defines the schema of the three tables. Only the enclosing adapter constructs it, through
	 * open().
	 */
	public class ServerSQLiteHandler extends SQLiteOpenHelper {
		private static final String DB_NAME = "media_series_db";
		private static final int DB_VERSION = 2;

		private ServerSQLiteHandler(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Every table keys on a TEXT _id, which is the key that replace matches on.
			db.execSQL("CREATE TABLE "
					+ SeriesTable.TABLE_NAME + " ("
					+ SeriesTable._ID + " TEXT PRIMARY KEY,"
					+ SeriesTable.NAME
					+ " TEXT," + SeriesTable.COUNT
					+ " INTEGER," + SeriesTable.PLOT
					+ " TEXT," + SeriesTable.WATCHED
					+ " TEXT," + SeriesTable.ADDRESS
					+ " TEXT" + ");");

			db.execSQL("CREATE TABLE "
					+ SeriesTable.SEASON_TABLE_NAME + " ("
					+ SeriesTable._ID + " TEXT PRIMARY KEY,"
					+ SeriesTable.SERIES_ID + " TEXT,"
					+ SeriesTable.NUMBER + " INTEGER,"
					+ SeriesTable.COUNT + " INTEGER,"
					+ SeriesTable.WATCHED + " TEXT," + SeriesTable.ADDRESS
					+ " TEXT" + ");");

			db.execSQL("CREATE TABLE "
					+ SeriesTable.EPISODE_TABLE_NAME + " ("
					+ SeriesTable._ID + " TEXT PRIMARY KEY,"
					+ SeriesTable.SEASON_ID + " TEXT,"
					+ SeriesTable.NUMBER + " INTEGER,"
					+ SeriesTable.NAME + " NAME," + SeriesTable.PATH
					+ " TEXT," + SeriesTable.WATCHED + " TEXT,"
					+ SeriesTable.ADDRESS + " TEXT" + ");");
		}

		/**
		 * Left empty, so raising DB_VERSION leaves existing tables and rows as they are.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
