package at.lorvavik.homemedia.media.music.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import at.lorvavik.homemedia.media.music.data.Album;
import at.lorvavik.homemedia.media.music.data.Artist;
import at.lorvavik.homemedia.media.music.data.Genre;
import at.lorvavik.homemedia.media.music.data.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumDBAdapter {
    private static final Object dbLock = new Object();
    private final Context context;
    // Data
    private ServerSQLiteHandler mDbHelper;
    private SQLiteDatabase mDb;

    public AlbumDBAdapter(Context ctx) {
        context = ctx;
    }

    public AlbumDBAdapter open() throws SQLException {
        mDbHelper = new ServerSQLiteHandler(context);
        mDb = mDbHelper.getWritableDatabase();
        return this; 
    }

    public void close() {
        mDbHelper.close();
    }

    public synchronized long addAllAlbum(List<Album> all) {
        return addAlbum(all, getAddress());
    }

    public synchronized long addAlbum(List<Album> all, String address) {
        synchronized (dbLock) {
            open();
            mDb.beginTransaction();
            for (Album al : all) {
                ContentValues initialValues = new ContentValues();
                initialValues.put(AlbumTable._ID, al.getId());
                initialValues.put(AlbumTable.NAME, al.getName());
                initialValues.put(AlbumTable.ARTIST, al.getArtist().getName());
                initialValues.put(AlbumTable.ARTIST_ID, al.getArtist().getId());
                initialValues.put(AlbumTable.RATING, al.getRating());
                initialValues.put(AlbumTable.COUNT, al.getCount());
                initialValues.put(AlbumTable.TOTAL_DURATION, al.getTotalDuration());
                initialValues.put(AlbumTable.GENRE, al.getGenre().getName());
                initialValues.put(AlbumTable.GENRE_ID, al.getGenre().getId());
                initialValues.put(AlbumTable.GENRE_COUNT, al.getGenre().getCount());
                initialValues.put(AlbumTable.YEAR, al.getYear());
                initialValues.put(AlbumTable.ADDRESS, address);
                mDb.replace(AlbumTable.TABLE_NAME, null, initialValues);
            }
            mDb.setTransactionSuccessful();
            mDb.endTransaction();
            close();
        }
        return -1;
    }

    public synchronized List<Album> getAlbums() {
        return getAlbums(getAddress());
    }

    private synchronized List<Album> getAlbums(String address) {
        List<Album> temp = new ArrayList<Album>();
        synchronized (dbLock) {
            open();
            Cursor c = mDb.query(AlbumTable.TABLE_NAME, new String[]{
                    AlbumTable._ID, AlbumTable.NAME, AlbumTable.ARTIST,
                    AlbumTable.ARTIST_ID, AlbumTable.RATING,
                    AlbumTable.COUNT, AlbumTable.TOTAL_DURATION,
                    AlbumTable.GENRE, AlbumTable.GENRE_ID,
                    AlbumTable.GENRE_COUNT, AlbumTable.YEAR,
                    AlbumTable.ADDRESS},
                AlbumTable.ADDRESS + "=" + escape(address),
                null, null, null, AlbumTable.NAME);
            if (c != null) {
                c.moveToFirst();
                HashMap<String, List<Track>> link = getAlbumLinkTrack();
                while (!c.isAfterLast()) {
                    String id = c.getString(c.getColumnIndex(AlbumTable._ID));
                    String name = c.getString(c.getColumnIndex(AlbumTable.NAME));
                    float rating = c.getFloat(c.getColumnIndex(AlbumTable.RATING));
                    int count = c.getInt(c.getColumnIndex(AlbumTable.COUNT));
                    int duration = c.getInt(c.getColumnIndex(AlbumTable.TOTAL_DURATION));
                    int year = c.getInt(c.getColumnIndex(AlbumTable.YEAR));
                    String artistName = c.getString(c.getColumnIndex(AlbumTable.ARTIST));
                    String artistId = c.getString(c.getColumnIndex(AlbumTable.ARTIST_ID));
                    String genreName = c.getString(c.getColumnIndex(AlbumTable.GENRE));
                    String genreId = c.getString(c.getColumnIndex(AlbumTable.GENRE_ID));
                    int genreCount = c.getInt(c.getColumnIndex(AlbumTable.GENRE_COUNT));
                    Album al = new Album();
                    al.setId(id);
                    al.setName(name);
                    al.setRating(rating);
                    al.setCount(count);
                    al.setTotalDuration(duration);
                    al.setYear(year);
                    Artist ar = new Artist();
                    ar.setId(artistId);
                    ar.setName(artistName);
                    al.setArtist(ar);
                    Genre gen = new Genre();
                    gen.setId(genreId);
                    gen.setName(genreName);
                    gen.setCount(genreCount);
                    al.setGenre(gen);
                    List<Track> tracks = link.get(id);
                    if (tracks != null) {
                        al.addAll(tracks);
                    }
                    temp.add(al);
                    c.moveToNext();
                }
                c.close();
            }
            close();
        }
        return temp;
    }

    private synchronized HashMap<String, List<Track>> getAlbumLinkTrack() {
        HashMap<String, List<Track>> temp = new HashMap<String, List<Track>>();
        Cursor c = mDb.query(AlbumTable.TRACK_TABLE_NAME, new String[]{
                AlbumTable._ID, AlbumTable.ALBUM_ID, AlbumTable.NAME,
                AlbumTable.DISC, AlbumTable.RATING, AlbumTable.DURATION,
                AlbumTable.NUMBER, AlbumTable.PATH},
            AlbumTable.ADDRESS + "=" + escape(getAddress()),
            null, null, null, AlbumTable.DISC + "," + AlbumTable.NUMBER);
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String id = c.getString(c.getColumnIndex(AlbumTable._ID));
                String albumId = c.getString(c.getColumnIndex(AlbumTable.ALBUM_ID));
                String name = c.getString(c.getColumnIndex(AlbumTable.NAME));
                int disc = c.getInt(c.getColumnIndex(AlbumTable.DISC));
                float rating = c.getFloat(c.getColumnIndex(AlbumTable.RATING));
                int duration = c.getInt(c.getColumnIndex(AlbumTable.DURATION));
                int number = c.getInt(c.getColumnIndex(AlbumTable.NUMBER));
                String path = c.getString(c.getColumnIndex(AlbumTable.PATH));
                Track t = new Track();
                t.setId(id);
                t.setName(name);
                t.setDisc(disc);
                t.setRating(rating);
                t.setDuration(duration);
                t.setNumber(number);
                t.setPath(path);
                if (temp.get(albumId) == null) {
                    temp.put(albumId, new ArrayList<Track>());
                }
                temp.get(albumId).add(t);
                c.moveToNext();
            }
            c.close();
        } else {
            return temp;
        }
        return temp;
    }

    private synchronized String getAddress() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("ip", "192.168.0.1");
    }

    private synchronized String escape(String s) {
        return DatabaseUtils.sqlEscapeString(s);
    }

    public synchronized Album getAlbum(String id) {
        Album al = new Album();
        synchronized (dbLock) {
            open();
            mDb.beginTransaction();
            Cursor c = mDb.query(AlbumTable.TABLE_NAME, new String[]{
                    AlbumTable._ID, AlbumTable.NAME, AlbumTable.ARTIST,
                    AlbumTable.ARTIST_ID, AlbumTable.RATING,
                    AlbumTable.COUNT, AlbumTable.TOTAL_DURATION,
                    AlbumTable.GENRE, AlbumTable.GENRE_ID,
                    AlbumTable.GENRE_COUNT, AlbumTable.YEAR,
                    AlbumTable.ADDRESS},
                AlbumTable.ADDRESS + "=" + escape(getAddress()) + " AND " +
                    AlbumTable._ID + "=" + escape(id),
                null, null, null, AlbumTable.NAME);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    String _id = c.getString(c.getColumnIndex(AlbumTable._ID));
                    String name = c.getString(c.getColumnIndex(AlbumTable.NAME));
                    float rating = c.getFloat(c.getColumnIndex(AlbumTable.RATING));
                    int count = c.getInt(c.getColumnIndex(AlbumTable.COUNT));
                    int duration = c.getInt(c.getColumnIndex(AlbumTable.TOTAL_DURATION));
                    int year = c.getInt(c.getColumnIndex(AlbumTable.YEAR));
                    String artistName = c.getString(c.getColumnIndex(AlbumTable.ARTIST));
                    String artistId = c.getString(c.getColumnIndex(AlbumTable.ARTIST_ID));
                    String genreName = c.getString(c.getColumnIndex(AlbumTable.GENRE));
                    String genreId = c.getString(c.getColumnIndex(AlbumTable.GENRE_ID));
                    int genreCount = c.getInt(c.getColumnIndex(AlbumTable.GENRE_COUNT));
                    al.setId(_id);
                    al.setName(name);
                    al.setRating(rating);
                    al.setCount(count);
                    al.setTotalDuration(duration);
                    al.setYear(year);
                    Artist ar = new Artist();
                    ar.setId(artistId);
                    ar.setName(artistName);
                    al.setArtist(ar);
                    Genre gen = new Genre();
                    gen.setId(genreId);
                    gen.setName(genreName);
                    gen.setCount(genreCount);
                    al.setGenre(gen);
                    HashMap<String, List<Track>> link = getAlbumLinkTrack();
                    List<Track> tracks = link.get(_id);
                    if (tracks != null) {
                        al.addAll(tracks);
                    }
                }
                c.close();
            }
            mDb.setTransactionSuccessful();
            mDb.endTransaction();
            close();
        }
        return al;
    }

    public synchronized void setTracks(String id, List<Track> tracks) {
        synchronized (dbLock) {
            open();
            mDb.beginTransaction();
            mDb.delete(AlbumTable.TRACK_TABLE_NAME, AlbumTable.ADDRESS +
                "=" + escape(getAddress()) + " AND " + AlbumTable.ALBUM_ID + "=" + escape(id), null);
            for (Track t : tracks) {
                ContentValues initialValues = new ContentValues();
                initialValues.put(AlbumTable._ID, t.getId());
                initialValues.put(AlbumTable.NAME, t.getName());
                initialValues.put(AlbumTable.ALBUM_ID, id);
                initialValues.put(AlbumTable.DISC, t.getDisc());
                initialValues.put(AlbumTable.RATING, t.getRating());
                initialValues.put(AlbumTable.DURATION, t.getDuration());
                initialValues.put(AlbumTable.NUMBER, t.getNumber());
                initialValues.put(AlbumTable.PATH, t.getPath());
                initialValues.put(AlbumTable.ADDRESS, getAddress());
                mDb.replace(AlbumTable.TRACK_TABLE_NAME, null, initialValues);
            }
            mDb.setTransactionSuccessful();
            mDb.endTransaction();
            close();
        }
    }

    public class ServerSQLiteHandler extends SQLiteOpenHelper {
        private static final String DB_NAME = "media_album_db";
        private static final int DB_VERSION = 2;

        private ServerSQLiteHandler(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + AlbumTable.TABLE_NAME + " (" +
                AlbumTable._ID + " TEXT PRIMARY KEY," +
                AlbumTable.NAME + " TEXT," +
                AlbumTable.ARTIST + " TEXT," +
                AlbumTable.ARTIST_ID + " LONG," +
                AlbumTable.RATING + " FLOAT," +
                AlbumTable.COUNT + " INTEGER," +
                AlbumTable.TOTAL_DURATION + " INTEGER," +
                AlbumTable.GENRE + " TEXT," +
                AlbumTable.GENRE_ID + " TEXT," +
                AlbumTable.GENRE_COUNT + " INTEGER," +
                AlbumTable.YEAR + " INTEGER," +
                AlbumTable.ADDRESS + " TEXT);");
            db.execSQL("CREATE TABLE " + AlbumTable.TRACK_TABLE_NAME + " (" +
                AlbumTable._ID + " TEXT PRIMARY KEY," +
                AlbumTable.NAME + " TEXT," +
                AlbumTable.ALBUM_ID + " TEXT," +
                AlbumTable.DISC + " INTEGER," +
                AlbumTable.RATING + " FLOAT," +
                AlbumTable.DURATION + " INTEGER," +
                AlbumTable.NUMBER + " INTEGER," +
                AlbumTable.PATH + " TEXT," +
                AlbumTable.ADDRESS + " TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        }

    }

}
