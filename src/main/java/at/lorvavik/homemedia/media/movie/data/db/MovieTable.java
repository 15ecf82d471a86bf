/*
 * Names the tables and columns of the movie database, which the adapter uses to create its schema,
 * filter queries and fill inserted rows.
 */
package at.lorvavik.homemedia.media.movie.data.db;

public class MovieTable {
	/* Movie table and its columns */
	public static final String TABLE_NAME = "media_movie";

	/**
	 * _ID, NAME and ADDRESS are also columns of the genre and person tables; ADDRESS holds the
	 * server address that scopes every read.
	 */
	public static final String _ID = "_id";
	public static final String NAME = "name";
	public static final String CERTIFICATION = "certification";
	public static final String GENRE = "genre";
	public static final String LANGUAGE = "language";
	public static final String PLOT = "plot";
	public static final String RATING = "rating";
	public static final String RUNTIME = "runtime";
	public static final String TAGLINE = "tagline";
	public static final String TYPE = "type";
	/**
	 * Stored as the text true or false; the unwatched filter also accepts an empty value.
	 */
	public static final String WATCHED = "watched";
	public static final String YEAR = "year";
	public static final String ADDRESS = "address";

	public static final String[] ALL = { _ID, NAME, CERTIFICATION, GENRE, LANGUAGE, PLOT, RATING, RUNTIME, TAGLINE, TYPE, WATCHED, YEAR, ADDRESS };

	/* Genre table and its columns */
	public static final String GENRE_TABLE_NAME = "media_movie_genre";
	public static final String COUNT = "count";

	/* Person table and its columns */
	public static final String PERSON_TABLE_NAME = "media_movie_person";

	/* Movie-Person Link table and its columns */
	public static final String MOVIE_LINK_ACTOR_TABLE_NAME = "media_movie_link_actor";
	public static final String MOVIE_LINK_DIRECTOR_TABLE_NAME = "media_movie_link_director";
	/**
	 * Link rows have no key, so the adapter deletes a movie's links before re-adding them.
	 */
	public static final String MOVIE_ID = "movie_id";
	public static final String PERSON_ID = "person_id";
}
