package at.lorvavik.homemedia.media.movie.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import at.lorvavik.homemedia.media.movie.data.Movie;
import at.lorvavik.homemedia.media.movie.data.MovieDataTask;
import at.lorvavik.homemedia.media.movie.data.MovieGenre;
import at.lorvavik.homemedia.media.movie.data.Person;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads and writes the movie, genre, person and link tables, keeping each server's rows apart by
 * an address column. Every public operation opens the database, works and closes it again under
 * one static lock.
 */
public class MovieDBAdapter {

	// keep some object for synchronization
	private static final Object dbLock = new Object();

	/**
	 * Replaced on every open(), so these two fields are only valid between open() and close()
	 * inside a locked block.
	 */
	private ServerSQLiteHandler mDbHelper;
	private SQLiteDatabase mDb;
	private final Context context;

	public MovieDBAdapter(Context ctx) {
		context = ctx;
	}

	public MovieDBAdapter open() throws SQLException {
		mDbHelper = new ServerSQLiteHandler(context);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * Insert the given Movies into the Database
	 * 
	 * @param movies
	 *            The List of Movies we want to insert
	 * @param fields
	 *            If this Array, contains that Field, it will be inserted. If its not in the array, it will not be inserted (only relevant when an old Entry exists).
	 * @return Currently returns -1
	 */
	public long addAllMovie(List<Movie> movies, String... fields) {
		return addMovie(getAddress(), movies, fields);
	}

	/**
	 * Insert the given Movies into the Database
	 * 
	 * @param address
	 *            The address of the server which is the parent of the Movie.
	 * @param movies
	 *            The List of Movies we want to insert
	 * @param fields
	 *            If this Array, contains that Field, it will be inserted. If its not in the array, it will not be inserted (only relevant when an old Entry exists).
	 * @return Currently returns -1
	 */
	public long addMovie(String address, List<Movie> movies, String... fields) {
		// The lock is static, so all adapter instances share it and no two of them open, use or
		// close the database at the same time.
		synchronized (dbLock) {
			open();
			mDb.beginTransaction();

			// reset the watched property, here it only gets set for every dataset we get.
			if (isSetable(MovieTable.WATCHED, fields)) {
				// Every movie row of this address is set to "true" first. Rows in movies then
				// get their own value below, so this server's movies absent from the batch end up
				// watched.
				ContentValues initialValues = new ContentValues();
				initialValues.put(MovieTable.WATCHED, "true");
				mDb.update(MovieTable.TABLE_NAME, initialValues, MovieTable.ADDRESS + "=?", new String[] { address });
			}

			for (Movie movie : movies) {
				ContentValues initialValues = new ContentValues();
				initialValues.put(MovieTable._ID, movie.getId());
				if (isSetable(MovieTable.NAME, fields))
					initialValues.put(MovieTable.NAME, movie.getName());
				if (isSetable(MovieTable.CERTIFICATION, fields))
					initialValues.put(MovieTable.CERTIFICATION, movie.getCertification());
				if (isSetable(MovieTable.GENRE, fields))
					initialValues.put(MovieTable.GENRE, movie.getGenre());
				if (isSetable(MovieTable.LANGUAGE, fields))
					initialValues.put(MovieTable.LANGUAGE, movie.getLanguage());
				if (isSetable(MovieTable.PLOT, fields))
					initialValues.put(MovieTable.PLOT, movie.getPlot());
				if (isSetable(MovieTable.RATING, fields))
					initialValues.put(MovieTable.RATING, movie.getRating());
				if (isSetable(MovieTable.RUNTIME, fields))
					initialValues.put(MovieTable.RUNTIME, movie.getRuntime());
				if (isSetable(MovieTable.TAGLINE, fields))
					initialValues.put(MovieTable.TAGLINE, movie.getTagline());
				if (isSetable(MovieTable.TYPE, fields))
					initialValues.put(MovieTable.TYPE, movie.getType());
				if (isSetable(MovieTable.WATCHED, fields))
					initialValues.put(MovieTable.WATCHED, String.valueOf(movie.isWatched()));
				if (isSetable(MovieTable.YEAR, fields))
					initialValues.put(MovieTable.YEAR, movie.getYear());
				initialValues.put(MovieTable.ADDRESS, address);

				mDb.replace(MovieTable.TABLE_NAME, null, initialValues);

				// delete all links we have for that movie
				if (movie.getActors().size() > 0)
					mDb.delete(MovieTable.MOVIE_LINK_ACTOR_TABLE_NAME, MovieTable.ADDRESS + "=" + escape(address) + " AND " + MovieTable.MOVIE_ID + "=" + escape(movie.getId()), null);

				// An empty actor list leaves the stored links as they are. A non-empty one
				// replaces them, since the link table has no key and insert would otherwise add
				// duplicate rows.
				for (Person actor : movie.getActors()) {
					ContentValues personValues = new ContentValues();
					personValues.put(MovieTable._ID, actor.getId());
					personValues.put(MovieTable.NAME, actor.getName());
					personValues.put(MovieTable.ADDRESS, address);
					// Person rows are keyed on _ID alone, so a person shared by several movies is
					// stored once and the last write sets its name.
					mDb.replace(MovieTable.PERSON_TABLE_NAME, null, personValues);

					ContentValues connectValues = new ContentValues();
					connectValues.put(MovieTable.MOVIE_ID, movie.getId());
					connectValues.put(MovieTable.PERSON_ID, actor.getId());
					connectValues.put(MovieTable.ADDRESS, address);
					mDb.insert(MovieTable.MOVIE_LINK_ACTOR_TABLE_NAME, null, connectValues);
				}

				// delete all links we have for that movie
				if (movie.getDirectors().size() > 0)
					mDb.delete(MovieTable.MOVIE_LINK_DIRECTOR_TABLE_NAME, MovieTable.ADDRESS + "=" + escape(address) + " AND " + MovieTable.MOVIE_ID + "=" + escape(movie.getId()), null);

				for (Person director : movie.getDirectors()) {
					ContentValues personValues = new ContentValues();
					personValues.put(MovieTable._ID, director.getId());
					personValues.put(MovieTable.NAME, director.getName());
					personValues.put(MovieTable.ADDRESS, address);
					mDb.replace(MovieTable.PERSON_TABLE_NAME, null, personValues);

					ContentValues connectValues = new ContentValues();
					connectValues.put(MovieTable.MOVIE_ID, movie.getId());
					connectValues.put(MovieTable.PERSON_ID, director.getId());
					connectValues.put(MovieTable.ADDRESS, address);
					mDb.insert(MovieTable.MOVIE_LINK_DIRECTOR_TABLE_NAME, null, connectValues);
					Log.d("DB", "insert: " + director.getName());
				}
			}

			// Must come before endTransaction; without it the whole batch, including the watched
			// reset, is rolled back.
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
			close();
			return -1;
		}
	}

	/**
	 * True only if field is among fields. With no fields given, every check is false and only _ID
	 * and ADDRESS are written for each movie.
	 */
	private boolean isSetable(String field, String... fields) {
		boolean ret = false;
		for (String f : fields) {
			if (field.equals(f))
				ret = true;
		}
		return ret;
	}

	public List<Movie> getMovies(int mode) {
		return getMovies(mode, getAddress());
	}

	private List<Movie> getMovies(int mode, String address) {
		List<Movie> ret = new ArrayList<Movie>();
		synchronized (dbLock) {
			open();

			// mode 2: only not watched, mode 1: only watched, otherwise all
			String where = "";
			// Mode 2 also counts an empty watched value as not watched; any mode other than 1 or 2
			// adds no filter.
			if (mode == MovieDataTask.UNWATCHED)
				where = "AND (" + MovieTable.WATCHED + "='false' OR " + MovieTable.WATCHED + "='')";
			else if (mode == MovieDataTask.WATCHED)
				where = "AND " + MovieTable.WATCHED + "='true'";

			// The extra filter starts with "AND", so it must stay appended after the address
			// clause; an empty filter leaves the clause unchanged.
			Cursor c = mDb.query(MovieTable.TABLE_NAME, new String[] { MovieTable._ID, MovieTable.NAME, MovieTable.CERTIFICATION, MovieTable.GENRE, MovieTable.LANGUAGE, MovieTable.PLOT, MovieTable.RATING,
					MovieTable.RUNTIME, MovieTable.TAGLINE, MovieTable.TYPE, MovieTable.WATCHED, MovieTable.YEAR, MovieTable.ADDRESS }, MovieTable.ADDRESS + "=" + escape(address) + " " + where, null, null,
					null, MovieTable.NAME);

			if (c != null) {
				c.moveToFirst();
				// Persons and links are read once per call into maps, so the loop does not query
				// again for each movie.
				HashMap<String, String> person = getPersonMap();
				HashMap<String, List<String>> linkActor = getLinkMap(MovieTable.MOVIE_LINK_ACTOR_TABLE_NAME);
				HashMap<String, List<String>> linkDirector = getLinkMap(MovieTable.MOVIE_LINK_DIRECTOR_TABLE_NAME);

				while (!c.isAfterLast()) {
					String id = c.getString(c.getColumnIndex(MovieTable._ID));
					String name = c.getString(c.getColumnIndex(MovieTable.NAME));
					String certification = c.getString(c.getColumnIndex(MovieTable.CERTIFICATION));
					String genre = c.getString(c.getColumnIndex(MovieTable.GENRE));
					String language = c.getString(c.getColumnIndex(MovieTable.LANGUAGE));
					String plot = c.getString(c.getColumnIndex(MovieTable.PLOT));
					float rating = c.getFloat(c.getColumnIndex(MovieTable.RATING));
					int runtime = c.getInt(c.getColumnIndex(MovieTable.RUNTIME));
					String tagline = c.getString(c.getColumnIndex(MovieTable.TAGLINE));
					String type = c.getString(c.getColumnIndex(MovieTable.TYPE));
					boolean watched = Boolean.parseBoolean(c.getString(c.getColumnIndex(MovieTable.WATCHED)));
					int year = c.getInt(c.getColumnIndex(MovieTable.YEAR));

					Movie movie = new Movie();
					movie.setId(id);
					movie.setName(name);
					movie.setCertification(certification);
					movie.setGenre(genre);
					movie.setLanguage(language);
					movie.setPlot(plot);
					movie.setRating(rating);
					movie.setRuntime(runtime);
					movie.setTagline(tagline);
					movie.setType(type);
					movie.setWatched(watched);
					movie.setYear(year);

					List<String> actorId = linkActor.get(id);
					if (actorId != null)
						for (String personId : actorId) { // all actors for given movie
							// Link ids with no matching person row are skipped rather than added
							// with a null name.
							String personName = person.get(personId);
							if (personName != null) {
								movie.addActor(new Person(personId, personName));
							}
						}
					List<String> directorId = linkDirector.get(id);
					if (directorId != null)
						for (String personId : directorId) { // all directors for given movie
							String personName = person.get(personId);
							if (personName != null) {
								movie.addDirector(new Person(personId, personName));
							}
						}
					ret.add(movie);
					c.moveToNext();
				}
				c.close();
			}
			close();
			return ret;
		}
	}

	/**
	 * @param table
	 *            the name of the table where the links are stored
	 * @return the stored link in a map (key = movie_id value = all person_ids)
	 */
	private HashMap<String, List<String>> getLinkMap(String table) {
		// Rows (m1,p1), (m1,p2), (m2,p1) give {m1=[p1,p2], m2=[p1]}. Needs mDb open, so it is only
		// called from inside a locked, opened block.
		HashMap<String, List<String>> map = new HashMap<String, List<String>>();
		Cursor c = mDb.query(table, new String[] { MovieTable.PERSON_ID, MovieTable.MOVIE_ID }, MovieTable.ADDRESS + "=" + escape(getAddress()), null, null, null, null);
		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				String movieId = c.getString(c.getColumnIndex(MovieTable.MOVIE_ID));
				String personId = c.getString(c.getColumnIndex(MovieTable.PERSON_ID));

				if (map.get(movieId) == null)
					map.put(movieId, new ArrayList<String>());

				map.get(movieId).add(personId);
				c.moveToNext();
			}
			c.close();
		}
		return map;
	}

	/**
	 * Gets all Persons stored in the Database
	 * 
	 * @return All stored Person in a map (key=person_id value=person_name)
	 */
	private HashMap<String, String> getPersonMap() {
		// Needs mDb open; only called while the caller holds the lock. A repeated id keeps the
		// last name read.
		HashMap<String, String> map = new HashMap<String, String>();
		Cursor personCursor = mDb.query(MovieTable.PERSON_TABLE_NAME, new String[] { MovieTable._ID, MovieTable.NAME }, MovieTable.ADDRESS + "=" + escape(getAddress()), null, null, null, null);
		if (personCursor != null) {
			personCursor.moveToFirst();
			while (!personCursor.isAfterLast()) {
				String id = personCursor.getString(personCursor.getColumnIndex(MovieTable._ID));
				String name = personCursor.getString(personCursor.getColumnIndex(MovieTable.NAME));
				map.put(id, name);
				personCursor.moveToNext();
			}
			personCursor.close();
		}
		return map;
	}

	/**
	 * Returns all persons as a list we stored for the given movie and table name.
	 * 
	 * @param movie
	 *            The movie where we want the person for
	 * @param tableName
	 *            The name of the table in which we store the link between person and movie.
	 * @param address
	 *            The address of the server whose links and persons are read.
	 * @return the persons linked to the movie
	 */
	private List<Person> getPersons(Movie movie, String tableName, String address) {
		// Needs mDb open. Issues one person query per link row.
		List<Person> ret = new ArrayList<Person>();
		Cursor c = mDb.query(tableName, new String[] { MovieTable.PERSON_ID }, MovieTable.ADDRESS + "=" + escape(address) + " AND " + MovieTable.MOVIE_ID + "=" + escape(movie.getId()), null, null, null,
				null);
		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				String id = c.getString(c.getColumnIndex(MovieTable.PERSON_ID));

				Cursor personCursor = mDb.query(MovieTable.PERSON_TABLE_NAME, new String[] { MovieTable.NAME }, MovieTable.ADDRESS + "=" + escape(address) + " AND " + MovieTable._ID + "=" + escape(id),
						null, null, null, null);
				if (personCursor != null) {
					try {
						personCursor.moveToFirst();
						// With no person row, moveToFirst() fails and getString throws; the catch
						// drops that id, so dangling links give no entry.
						String name = personCursor.getString(personCursor.getColumnIndex(MovieTable.NAME));

						ret.add(new Person(id, name, 0));
					} catch (Exception e) {
					} finally {
						personCursor.close();
					}
				}
				c.moveToNext();
			}
			c.close();
		}
		return ret;
	}

	/**
	 * Inserts all Genres with the current server address
	 * 
	 * @param movieGenre
	 * @return Currently returns -1
	 */
	public long addAllGenre(List<MovieGenre> movieGenre) {
		return addGenre(getAddress(), movieGenre);
	}

	/**
	 * @param address
	 *            The address of the server which is the parent of the Genre.
	 * @param movieGenre
	 * @return Currently returns -1
	 */
	public long addGenre(String address, List<MovieGenre> movieGenre) {
		// Genres are keyed on _ID alone; replace overwrites any stored genre with the same id.
		synchronized (dbLock) {
			open();
			mDb.beginTransaction();

			for (MovieGenre genre : movieGenre) {
				ContentValues initialValues = new ContentValues();
				initialValues.put(MovieTable._ID, genre.getId());
				initialValues.put(MovieTable.NAME, genre.getName());
				initialValues.put(MovieTable.COUNT, genre.getCount());
				initialValues.put(MovieTable.ADDRESS, address);

				mDb.replace(MovieTable.GENRE_TABLE_NAME, null, initialValues);

			}

			mDb.setTransactionSuccessful();
			mDb.endTransaction();
			close();
			return -1;
		}
	}

	public List<MovieGenre> getGenre() {
		return getGenres(getAddress());
	}

	private List<MovieGenre> getGenres(String address) {
		List<MovieGenre> ret = new ArrayList<MovieGenre>();
		synchronized (dbLock) {
			open();

			// String key, String name, int count
			Cursor c = mDb.query(MovieTable.GENRE_TABLE_NAME, new String[] { MovieTable._ID, MovieTable.NAME, MovieTable.COUNT, MovieTable.ADDRESS }, MovieTable.ADDRESS + "=" + escape(address), null,
					null, null, MovieTable.NAME);

			if (c != null) {
				c.moveToFirst();

				while (!c.isAfterLast()) {
					String id = c.getString(c.getColumnIndex(MovieTable._ID));
					String name = c.getString(c.getColumnIndex(MovieTable.NAME));
					int count = c.getInt(c.getColumnIndex(MovieTable.COUNT));

					MovieGenre genre = new MovieGenre();
					genre.setId(id);
					genre.setName(name);
					genre.setCount(count);

					// Genres with a null or empty id go to the front. Several such genres end up
					// in reverse name order, since each is inserted at index 0.
					if (genre.getId() == null || genre.getId().equals(""))
						ret.add(0, genre); // add all to 0
					else
						ret.add(genre);
					c.moveToNext();
				}
				c.close();
			}
			close();
			return ret;
		}
	}

	/**
	 * Every query and default insert is scoped by this preference, so changing it hides the rows
	 * stored for other addresses.
	 */
	private String getAddress() {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("ip", "192.168.0.1");
	}

	/**
	 * Wraps the value in single quotes and doubles inner quotes, for example O'Brien becomes
	 * 'O''Brien', so it can be put straight into a where clause.
	 */
	private String escape(String s) {
		return DatabaseUtils.sqlEscapeString(s);
	}

	/**
	 * Opens and creates the movie database
	 */
	public class ServerSQLiteHandler extends SQLiteOpenHelper {

		private static final String DB_NAME = "media_movie_db";
		private static final int DB_VERSION = 2;

		private ServerSQLiteHandler(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		// Method is called during creation of the database
		@Override
		public void onCreate(SQLiteDatabase database) {
			// Watched is kept as TEXT holding "true" or "false" and is read back with
			// Boolean.parseBoolean.
			database.execSQL("CREATE TABLE " + MovieTable.TABLE_NAME + " (" + MovieTable._ID + " TEXT PRIMARY KEY," + MovieTable.NAME + " TEXT," + MovieTable.CERTIFICATION + " TEXT,"
					+ MovieTable.GENRE + " TEXT," + MovieTable.LANGUAGE + " TEXT," + MovieTable.PLOT + " TEXT," + MovieTable.RATING + " FLOAT," + MovieTable.RUNTIME + " INTEGER," + MovieTable.TAGLINE
					+ " TEXT," + MovieTable.TYPE + " TEXT," + MovieTable.YEAR + " INTEGER," + MovieTable.WATCHED + " TEXT," + MovieTable.ADDRESS + " TEXT);");
			database.execSQL("CREATE TABLE " + MovieTable.GENRE_TABLE_NAME + " (" + MovieTable._ID + " TEXT PRIMARY KEY," + MovieTable.NAME + " TEXT," + MovieTable.COUNT + " INTEGER,"
					+ MovieTable.ADDRESS + " TEXT);");
			database.execSQL("CREATE TABLE " + MovieTable.PERSON_TABLE_NAME + " (" + MovieTable._ID + " TEXT PRIMARY KEY," + MovieTable.NAME + " TEXT," + MovieTable.ADDRESS + " TEXT);");
			// Link tables have no key, so the same movie and person pair can be stored more than
			// once.
			database.execSQL("CREATE TABLE " + MovieTable.MOVIE_LINK_ACTOR_TABLE_NAME + " (" + MovieTable.MOVIE_ID + " TEXT," + MovieTable.PERSON_ID + " TEXT," + MovieTable.ADDRESS + " TEXT);");
			database.execSQL("CREATE TABLE " + MovieTable.MOVIE_LINK_DIRECTOR_TABLE_NAME + " (" + MovieTable.MOVIE_ID + " TEXT," + MovieTable.PERSON_ID + " TEXT," + MovieTable.ADDRESS + " TEXT);");

		}

		// Method is called during an upgrade of the database, e.g. if you increase the database version
		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Removes movies of every address; person, link and genre rows stay.
	 */
	public void deleteAll() {
		synchronized (dbLock) {
			open();
			mDb.delete(MovieTable.TABLE_NAME, null, null);
			close();
		}
	}

	public void deleteAllGenre() {
		synchronized (dbLock) {
			open();
			mDb.delete(MovieTable.GENRE_TABLE_NAME, null, null);
			close();
		}
	}

	/**
	 * @see MovieDBAdapter#getMovie(String, String)
	 */
	public Movie getMovie(String movie_id) {
		return getMovie(movie_id, getAddress());
	}

	/**
	 * Returns given Movie (with the actors) from database.
	 * 
	 * @param movie_id
	 * @param address
	 * @return the stored movie, or an empty movie if none was found
	 */
	public Movie getMovie(String movie_id, String address) {
		// Created before the query, so a missing movie is returned as an empty Movie, never null.
		Movie movie = new Movie();
		synchronized (dbLock) {
			open();

			Cursor c = mDb.query(MovieTable.TABLE_NAME, new String[] { MovieTable._ID, MovieTable.NAME, MovieTable.CERTIFICATION, MovieTable.GENRE, MovieTable.LANGUAGE, MovieTable.PLOT, MovieTable.RATING,
					MovieTable.RUNTIME, MovieTable.TAGLINE, MovieTable.TYPE, MovieTable.WATCHED, MovieTable.YEAR, MovieTable.ADDRESS }, MovieTable.ADDRESS + "=" + escape(address) + " AND "
					+ MovieTable._ID + "=" + escape(movie_id), null, null, null, MovieTable.NAME);

			// The count check keeps a missing movie from reaching getString on an empty cursor.
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				String id = c.getString(c.getColumnIndex(MovieTable._ID));
				String name = c.getString(c.getColumnIndex(MovieTable.NAME));
				String certification = c.getString(c.getColumnIndex(MovieTable.CERTIFICATION));
				String genre = c.getString(c.getColumnIndex(MovieTable.GENRE));
				String language = c.getString(c.getColumnIndex(MovieTable.LANGUAGE));
				String plot = c.getString(c.getColumnIndex(MovieTable.PLOT));
				float rating = c.getFloat(c.getColumnIndex(MovieTable.RATING));
				int runtime = c.getInt(c.getColumnIndex(MovieTable.RUNTIME));
				String tagline = c.getString(c.getColumnIndex(MovieTable.TAGLINE));
				String type = c.getString(c.getColumnIndex(MovieTable.TYPE));
				boolean watched = Boolean.parseBoolean(c.getString(c.getColumnIndex(MovieTable.WATCHED)));
				int year = c.getInt(c.getColumnIndex(MovieTable.YEAR));

				movie.setId(id);
				movie.setName(name);
				movie.setCertification(certification);
				movie.setGenre(genre);
				movie.setLanguage(language);
				movie.setPlot(plot);
				movie.setRating(rating);
				movie.setRuntime(runtime);
				movie.setTagline(tagline);
				movie.setType(type);
				movie.setWatched(watched);
				movie.setYear(year);

				// getPersons uses mDb, so it has to run here, before close() and while the lock is
				// held.
				for (Person p : getPersons(movie, MovieTable.MOVIE_LINK_ACTOR_TABLE_NAME, address)) {
					movie.addActor(p);
				}
				for (Person p : getPersons(movie, MovieTable.MOVIE_LINK_DIRECTOR_TABLE_NAME, address)) {
					movie.addDirector(p);
				}
			}
			if (c != null)
				c.close();
			close();
			return movie;
		}
	}

	public class Link {
		public String movieId = "";
		public String personId = "";

		public Link(String movieId, String personId) {
			this.movieId = movieId;
			this.personId = personId;
		}
	}
}
