/*
 * Stores home-screen items in SQLite using two tables. The global table holds each item's full
 * description under a numeric key. The local table holds key_ref rows pointing to global items
 * placed on this screen. Each public method opens the helper, does its query or change and closes
 * it again. Text columns are URL-encoded on write and decoded on read. getLocal resolves each
 * local row to its global item and replaces the item's id with the local row id, which removeLocal
 * later uses. getNextExtraKey hands out increasing keys from shared preferences, starting at
 * EXTRA_START.
 */
package at.lorvavik.homescreen.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import at.lorvavik.homescreen.db.HomeItem.TYPE;
import at.lorvavik.homescreen.util.FileUtil;
import at.lorvavik.homescreen.util.Resizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HomeDBAdapter 
{
	private final Context context;
	private PlaylistSQLiteHandler mDbHelper;
	private SQLiteDatabase mDb;
	private boolean close=true;
	
	private static final String EXTRA_STRING = "EXTRA_ID";
	public static final int EXTRA_START = 1024;
	public HomeDBAdapter(Context ctx) 
	{
		this.context = ctx;
	}
	
	public HomeDBAdapter(Context ctx,boolean close) 
	{
		this.context = ctx;
		this.close=close;
	}
	
	public HomeDBAdapter open() throws SQLException 
	{
		mDbHelper = new PlaylistSQLiteHandler(context);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close()
	{
		try
		{
			mDbHelper.close();
		}
		catch (Exception e) {
		}
	}
	
	
	public HomeItem addGlobal(HomeItem hi)
	{
		open();
		HomeItem dbItem = getHomeItem(hi.getKey());
		if(dbItem!=null)
		{
			// An existing row with the same key is removed before the insert, so a key appears
			// once in global.
			mDb.delete("global", "key="+dbItem.getKey(), null);
		}
		
		ContentValues initialValues = new ContentValues();
		initialValues.put("name", encode(hi.getName()));
		initialValues.put("type", hi.getType().toInt());
		initialValues.put("key", hi.getKey());
		initialValues.put("broadcast",hi.isBroadcast()?1:0);
		initialValues.put("icon", hi.getIcon());
		
		initialValues.put("category", hi.getCategory());
		initialValues.put("component", hi.getComponent());
		initialValues.put("icon_big", hi.getIconBig());
		
		initialValues.put("action", encode(hi.getAction()));
		initialValues.put("uri", encode(hi.getUriAsString()));
		initialValues.put("address", hi.getAddress());
		initialValues.put("classname", encode(hi.getClassName()));
		initialValues.put("extra", encode(hi.getExtraAsString()));
		initialValues.put("cat_id",hi.getCatId());
		
		
		
		long ID=mDb.insert("global", null, initialValues);
		
		// The id becomes the global row id; a later addLocal on the same item overwrites it with
		// the local row id.
		hi.setId(ID);
		
		close();
		return hi;
	}
	
	public boolean deleteGlobal(HomeItem hi)
	{
		open();
		boolean result = false;
		// Local references are removed first, so no local row is left pointing at a deleted global
		// key; the result reflects only the global delete.
		if(mDb.delete("local", "key_ref="+hi.getKey(), null)>0)
		{
			//TODO fire local update
		}
		if(mDb.delete("global", "key="+hi.getKey(), null)>0)
		{
			result = true;
			//TODO fire global update
		}
		close();
		return result;
	}
	
	public boolean deleteGlobal(TYPE type)
	{
		open();
		String where = "type="+type.toInt();
		// TYPE.ALL turns into a null where clause, which deletes every global row.
		if(type.toInt()==TYPE.ALL.toInt())
			where=null;
		boolean result = mDb.delete("global", where, null) > 0;
		
		close();
		return result;
	}
	
	public void add(Context ctx,HomeItem hi,int icon,int icon_small)
	{
		addGlobal(hi);
		addLocal(hi);
		
		// A zero icon resource means no icon files are written; otherwise the tile is made from
		// icon and the small file from icon_small.
		if(icon!=0)
		{
			File fileTile = FileUtil.getHomeScreenTile(ctx, hi, true);
			File fileSmall = FileUtil.getHomeScreenSmall(ctx, hi, true);
			createFileIcon(ctx,fileTile,hi,icon,true);
			createFileIcon(ctx,fileSmall,hi,icon_small,false);
		}
	}
	
	private void createFileIcon(Context ctx,File f,HomeItem hi,int icon,boolean isTile)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false decodes the resource at its stored pixel size without density scaling;
        // Resizer then sizes the written file.
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDither = false;
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),icon, options);
        
		try
		{
			FileOutputStream out = new FileOutputStream(f);
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			if(isTile)
				Resizer.resizeTile(ctx, f);
			else
				Resizer.resizeSmall(ctx, f);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	

	public HomeItem addLocal(HomeItem hi)
	{
		open();
		ContentValues initialValues = new ContentValues();
		initialValues.put("key_ref", hi.getKey());
		
		long ID=mDb.insert("local", null, initialValues);
		
		// Setting the local row id here is what lets removeLocal delete exactly this placement.
		hi.setId(ID);
		
		close();
		return hi;
	}
	
	public void addLocal(int key)
	{
		open();
		ContentValues initialValues = new ContentValues();
		initialValues.put("key_ref", key);
		mDb.insert("local", null, initialValues);
		close();
	}
	
	
	public boolean removeLocal(HomeItem hi)
	{
		open();
		boolean ret = mDb.delete("local", "_id="+hi.getId(), null) > 0;
		close();
		return ret;
	}
	
	public boolean deleteAllLocal()
	{
		open();
		boolean ret = mDb.delete("local", null, null) > 0;
		close();
		return ret;
	}
	
	public List<HomeItem> getGlobal(TYPE type)
	{
	
		List<HomeItem> list = new ArrayList<HomeItem>();
		String where = "type="+type.toInt();
		// As in deleteGlobal, ALL means no filter; results come back ordered by _id, which follows
		// insertion order.
		if(type.toInt()==TYPE.ALL.toInt())
			where=null;
		open();
		Cursor cursor	= mDb.query("global", new String[] {
				"_id",
				"key",
				"broadcast",
				"type",
				"name",
				"category",
				"component",
				"address",
				"icon",
				"icon_big",
				"action",
				"uri",
				"classname",
				"cat_id",
				"extra"
				}, 
				where, null, null, null, "_id");
		
		if(cursor!=null) 
		{
			while(cursor.moveToNext())
			{
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				int key = cursor.getInt(cursor.getColumnIndex("key"));
				TYPE t = TYPE.getType(cursor.getInt(cursor.getColumnIndex("type")));
				boolean broadcast = cursor.getInt(cursor.getColumnIndex("broadcast"))>0;
				String name = decode(cursor.getString(cursor.getColumnIndex("name")));
				
				//TODO if icon==0 read default icon or something
				int icon = cursor.getInt(cursor.getColumnIndex("icon"));
				int icon_big = cursor.getInt(cursor.getColumnIndex("icon_big"));
				
				String action = decode(cursor.getString(cursor.getColumnIndex("action")));
				String uri = decode(cursor.getString(cursor.getColumnIndex("uri")));
				String className = decode(cursor.getString(cursor.getColumnIndex("classname")));
				String extra = decode(cursor.getString(cursor.getColumnIndex("extra")));
				
				String category = decode(cursor.getString(cursor.getColumnIndex("category")));
				String component = decode(cursor.getString(cursor.getColumnIndex("component")));
				String address = decode(cursor.getString(cursor.getColumnIndex("address")));
				int catId = cursor.getInt(cursor.getColumnIndex("cat_id"));
				HomeItem hi = new HomeItem(id,name,icon,icon_big,action,uri,className,extra,catId,key,t,broadcast,category,component);
				hi.setAddress(address);
				
				list.add(hi);
			}
			cursor.close();
		}
			
		close();
		return list;
	}
	
	
	public List<HomeItem> getLocal()
	{
		List<HomeItem> list = new ArrayList<HomeItem>();
		open();
		Cursor cursorLocal = mDb.query("local", new String[] {
				"_id",
				"key_ref"
				}, 
				null, null, null, null, "_id");
		if(cursorLocal!=null) 
		{
			while(cursorLocal.moveToNext())
			{
				int id = cursorLocal.getInt(cursorLocal.getColumnIndex("_id"));
				int refKey = cursorLocal.getInt(cursorLocal.getColumnIndex("key_ref"));
				// A local row whose key_ref has no matching global row is skipped, so the list can
				// be shorter than the local table.
				HomeItem hi = getHomeItem(refKey);
				if(hi!=null)
				{
					// The returned item carries the local _id, not the global one.
					hi.setId(id);
					list.add(hi);
				}
			}
			cursorLocal.close();
		}
		close();
		
		return list;
	}
	
	
	public HomeItem getHomeItem(String key)
	{
		HomeItem hi = null;
		open();
		try
		{
			// A non-numeric key makes parseInt throw, and the method then returns null.
			int k = Integer.parseInt(key);
			hi = getHomeItem(k);
		}
		catch (Exception e) {
			
		}
		close();
		return hi;
	}
	
	/**
	 * mDb must already be open; the caller handles opening and closing. Only the first matching
	 * row is read.
	 */
	private HomeItem getHomeItem(int key)
	{
		HomeItem hi = null;
		Cursor cursor	= mDb.query("global", new String[] {
				"_id",
				"name",
				"broadcast",
				"type",
				"icon",
				"icon_big",
				"action",
				"uri",
				"classname",
				"category",
				"component",
				"address",
				"cat_id",
				"extra"
				}, "key="+key, null, null, null, null);
		
		
		if(cursor!=null && cursor.getCount()>0) 
		{
			cursor.moveToFirst();
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			TYPE type = TYPE.getType(cursor.getInt(cursor.getColumnIndex("type")));
			boolean broadcast = cursor.getInt(cursor.getColumnIndex("broadcast"))>0;
			String name = decode(cursor.getString(cursor.getColumnIndex("name")));
			int icon = cursor.getInt(cursor.getColumnIndex("icon"));
			int icon_big = cursor.getInt(cursor.getColumnIndex("icon_big"));
			String action = decode(cursor.getString(cursor.getColumnIndex("action")));
			String uri = decode(cursor.getString(cursor.getColumnIndex("uri")));
			String className = decode(cursor.getString(cursor.getColumnIndex("classname")));
			String extra = decode(cursor.getString(cursor.getColumnIndex("extra")));
			int catId = cursor.getInt(cursor.getColumnIndex("cat_id"));
			String category = decode(cursor.getString(cursor.getColumnIndex("category")));
			String component = decode(cursor.getString(cursor.getColumnIndex("component")));
			String address = decode(cursor.getString(cursor.getColumnIndex("address")));
			hi = new HomeItem(id,name,icon,icon_big,action,uri,className,extra,catId,key,type,broadcast,category,component);
			hi.setAddress(address);
		}
		if(cursor!=null)
			cursor.close();
		return hi;
	}
	

	public boolean existLocal(HomeItem hi)
	{
		open();
		boolean result;
		Cursor cursor	= mDb.query("local", new String[] { "_id", "key_ref"}, "key_ref="+hi.getKey(), null, null, null, null);
		if(cursor!=null && cursor.getCount()>0) 
		{
			result = true;
		}
		else
			result = false;
		if(cursor!=null)
			cursor.close();
		
		close();
		return result;
	}
	
	
	
	public static int getNextExtraKey(Context context) 
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int nextId= prefs.getInt(EXTRA_STRING, EXTRA_START);
		// Example: with nothing stored, the first call returns 1024 and stores 1025, and the next
		// call returns 1025; commit writes synchronously before returning.
		prefs.edit().putInt(EXTRA_STRING, nextId+1).commit();
		
		return nextId;
	}
	
	public class PlaylistSQLiteHandler extends SQLiteOpenHelper
	{
		private static final String DB_NAME = "databaseHomescreen";
		/**
		 * SQLiteOpenHelper runs onCreate only when the database file does not yet exist; an
		 * existing file at a lower version goes to onUpgrade instead.
		 */
		private static final int DB_VERSION = 3;
		
		private PlaylistSQLiteHandler(Context context) 
		{
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{

			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE global (");
				//HomeItem
				sb.append("_id INTEGER PRIMARY KEY,");
				sb.append("key INTEGER,");
				sb.append("broadcast INTEGER,");
				sb.append("type INTEGER,");
				
				sb.append("name TEXT,");
				
				sb.append("icon INTEGER,");
				sb.append("icon_big INTEGER,");
				sb.append("category TEXT,");
				
				sb.append("action TEXT,");
				sb.append("data TEXT,");
				sb.append("uri TEXT,");
				sb.append("component TEXT,");
				sb.append("address TEXT,");
				sb.append("color TEXT,");
				
				sb.append("classname TEXT,");
				sb.append("cat_id INTEGER,");
				
				sb.append("extra TEXT"); // comma according to items above!
			sb.append(");");
			db.execSQL(sb.toString());
			
			sb = new StringBuilder();
			sb.append("CREATE TABLE local (");
				sb.append("_id INTEGER PRIMARY KEY,");
				
				sb.append("key_ref INTEGER"); // comma according to items above!
			sb.append(");");
			db.execSQL(sb.toString());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}
		
	}
	
	public String encode(String s)
	{
		try
		{
			// URLEncoder turns spaces into '+' and other special characters into %XX escapes, so
			// stored text contains only safe characters.
			s=URLEncoder.encode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return s;
	}
	
	public String decode(String s)
	{
		// a missing value is returned as the string "null"
		if(s==null)
			s="null";
		try
		{
			// Reverses encode, so for example "a+b%26c" becomes "a b&c".
			s=URLDecoder.decode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		return s;
	}
}
