/*
 * Stores servers in a single SQLite table; open must run before any query, insert, update or
 * delete, since it creates the helper and the writable database they use. values maps a Server to
 * columns, with ports, MAC and credentials as text and the Bluetooth flag as "true" or "false".
 * Rows are addressed by the autoincrement _id, which updateServer takes from Server.getId.
 */
package at.lorvavik.server;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved servers. is_bluetooth is stored as the text "true" or "false".
 */
public class ServerDBAdapter {

	private static final String DATABASE_NAME = "server.db"; //$NON-NLS-1$
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "server"; //$NON-NLS-1$

	private final Context context;
	private ServerSQLiteHandler mDbHelper;
	private SQLiteDatabase mDb;

	public ServerDBAdapter(Context ctx) {
		this.context = ctx;
	}

	public ServerDBAdapter open() throws SQLException {
		mDbHelper = new ServerSQLiteHandler(context);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Any error on closing, including a close without an earlier open, is swallowed.
	 */
	public void close() {
		try {
			mDbHelper.close();
		} catch (Exception e) {
		}
	}

	public Cursor fetchAllServer() {
		// All columns, ordered by _id, which with autoincrement is the order of insertion.
		return mDb.query(TABLE, null, null, null, null, null, "_id"); //$NON-NLS-1$
	}

	public long insertServer(Server s) {
		// Returns the new row's _id, or -1 on failure, as SQLiteDatabase.insert does.
		return mDb.insert(TABLE, null, values(s));
	}

	public boolean updateServer(Server s) {
		// true only if a row with that _id existed and was changed.
		return mDb.update(TABLE, values(s), "_id=?", new String[] { String.valueOf(s.getId()) }) > 0; //$NON-NLS-1$
	}

	public boolean deleteServer(int id) {
		return mDb.delete(TABLE, "_id=?", new String[] { String.valueOf(id) }) > 0; //$NON-NLS-1$
	}

	/**
	 * _id is not put, so insert lets SQLite assign it and update leaves it as it is.
	 */
	private ContentValues values(Server s) {
		ContentValues values = new ContentValues();
		values.put("name", s.getName()); //$NON-NLS-1$
		values.put("ip", s.getIP()); //$NON-NLS-1$
		values.put("tcp_port", s.getTcpPort()); //$NON-NLS-1$
		values.put("udp_port", s.getUdpPort()); //$NON-NLS-1$
		values.put("mac", s.getMAC()); //$NON-NLS-1$
		values.put("user", s.getUser()); //$NON-NLS-1$
		values.put("password", s.getPassword()); //$NON-NLS-1$
		values.put("is_bluetooth", String.valueOf(s.isBluetooth())); //$NON-NLS-1$
		return values;
	}

	private static class ServerSQLiteHandler extends SQLiteOpenHelper {

		public ServerSQLiteHandler(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, ip TEXT, " //$NON-NLS-1$ //$NON-NLS-2$
					+ "tcp_port TEXT, udp_port TEXT, mac TEXT, user TEXT, password TEXT, is_bluetooth TEXT)"); //$NON-NLS-1$
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table with all saved servers and recreates it empty.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE); //$NON-NLS-1$
			onCreate(db);
		}
	}
}
