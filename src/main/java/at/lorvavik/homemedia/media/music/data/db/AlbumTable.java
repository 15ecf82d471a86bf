package at.lorvavik.homemedia.media.music.data.db;

public class AlbumTable {
    public static final String TABLE_NAME = "media_album";
    public static final String TRACK_TABLE_NAME = "media_track";

    public static final String _ID = "_id";
    public static final String NAME = "name";
    public static final String ALBUM_ID = "album_id";
    public static final String ARTIST = "artist";
    public static final String ARTIST_ID = "artist_id";
    public static final String RATING = "rating";
    public static final String COUNT = "count";
    public static final String GENRE = "genre";
    public static final String GENRE_ID = "genre_id";
    public static final String GENRE_COUNT = "genre_count";
    public static final String YEAR = "year";
    public static final String TOTAL_DURATION = "total_duration";
    public static final String DURATION = "duration";
    public static final String ADDRESS = "address";
    public static final String DISC = "disc";
    public static final String NUMBER = "number";
    public static final String PATH = "path";

}
