/*
 * Base activity for a home screen that shows the same items in two views: a grid of pinned items
 * from HomeLocalAdapter and an expandable list of all items by category from HomeGlobalAdapter.
 * Clicks and long-presses on either view are routed to abstract handlers that subclasses supply.
 * Subclasses call the protected helpers to pin or unpin items, replace or remove an item's image,
 * and create launcher shortcuts. Replacing an image takes two steps: startSelectImage or
 * startTakePhoto stores the target item in static fields, and onActivityResult reads it back and
 * copies the image in the background. onResume applies display preferences and reloads both
 * adapters, and onPause undoes the wake lock and edit mode.
 */
package at.lorvavik.homescreen;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import at.lorvavik.dialog.util.ADder;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.test.R;
import at.lorvavik.homescreen.util.CopyTask;
import at.lorvavik.homescreen.util.FileUtil;
import at.lorvavik.homescreen.view.ElementView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.io.File;

public abstract class AbstractHomeScreen extends SherlockFragmentActivity implements ExpandableListView.OnChildClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Request codes given to startActivityForResult and matched again in onActivityResult.
	 */
	protected final int SELECT_IMAGE = 10;
	protected final int TAKE_PHOTO = 11;
	/**
	 * These three are static so that onActivityResult can read what startSelectImage or
	 * startTakePhoto stored before launching the other activity; filepath keeps the last chosen
	 * image path that existed.
	 */
	private static String filepath = "";
	private static HomeItem hi;
	private static Uri tmpImageUri;
	protected HomeGlobalAdapter adapter;
	protected ExpandableListView expandableListView;
	protected HomeLocalAdapter listAdapter;
	private GridView gv;
	protected SharedPreferences prefs;
	protected HomeDBAdapter dbAdapter;
	/**
	 * Created in onResume from the "display" preference and released in onPause; null when that
	 * preference is "0" or any value other than "1" to "3".
	 */
	private PowerManager.WakeLock wl;
	private ImageView sliderImage;
	protected SlidingDrawer slidingDrawer;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		setContentView(R.layout.home_screen);
		
		// Slider
		sliderImage = (ImageView) findViewById(R.id.sliderImage);
		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
		// The handle icon switches between hide and show variants, horizontal in landscape and
		// vertical otherwise, as decided by isLandscape.
		slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener(){
			public void onDrawerOpened() {
				if(isLandscape()) {
					sliderImage.setImageResource(R.drawable.ic_menu_hide_horizontal);
				} else {
					sliderImage.setImageResource(R.drawable.ic_menu_hide_vertical);
				}
			}
		});
		slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener(){
			public void onDrawerClosed() {
				if(isLandscape()) {
					sliderImage.setImageResource(R.drawable.ic_menu_show_horizontal);
				} else {
					sliderImage.setImageResource(R.drawable.ic_menu_show_vertical);
				}
			}
		});

		dbAdapter = new HomeDBAdapter(this, false);
		adapter = new HomeGlobalAdapter(this);
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		expandableListView.setAdapter(adapter);
		expandableListView.setGroupIndicator(null);
		expandableListView.setCacheColorHint(Color.TRANSPARENT);
		// This activity listens for child clicks on the list and for long-presses on both the list
		// and the grid; onItemLongClick tells the two apart by the parent view.
		expandableListView.setOnChildClickListener(this);
		expandableListView.setOnItemLongClickListener(this);
		
		listAdapter = new HomeLocalAdapter(this);
		gv = (GridView) findViewById(R.id.gridView);
		// Falls back to two columns when HomeSettings.getNum throws or its value cannot be parsed
		// as an integer.
		int num = 2;
		try {
			num = Integer.valueOf(HomeSettings.getNum(this, isLandscape()));
		} catch(Exception e) {}
		gv.setNumColumns(num);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setVerticalScrollBarEnabled(false);
		gv.setHorizontalScrollBarEnabled(false);
		gv.setAdapter(listAdapter);
		gv.setOnItemLongClickListener(this);
		
		// swallow all touches on the content view
		View v = findViewById(R.id.content);
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		
		ADder.adAdvertisment(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Fullscreen comes from the "full" preference and is applied on each resume; on Honeycomb
		// and later the status bar is also hidden through the root view.
		if(prefs.getBoolean("full", false)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				findViewById(R.id.root).setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
		} 

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Orientation is forced only for "landscape" or "portrait"; any other value, including the
		// default, leaves the requested orientation unchanged.
		if(prefs != null && prefs.getString("orientation", "default").equals("landscape")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if(prefs != null && prefs.getString("orientation", "default").equals("portrait")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		String power_consumption = prefs.getString("display", "0");
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// "1" gives a dim, "2" a bright and "3" a full wake lock; the lock is acquired at once and
		// held until onPause.
		if (power_consumption.equals("1")) {
			wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "power_cons");
		} else if (power_consumption.equals("2")) {
			wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "power_cons");
		} else if (power_consumption.equals("3")) {
			wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "power_cons");
		} else {
			wl = null;
		}
		if (wl != null)
			wl.acquire();

		// The column count is read again on every resume, so a changed setting or orientation
		// takes effect; on error the grid keeps two columns.
		int num = 2;
		try {
			num = Integer.valueOf(HomeSettings.getNum(this, isLandscape()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		gv.setNumColumns(num);
		
		// Both adapters reload from the database here, so changes made while paused show on
		// return.
		listAdapter.refresh();
		adapter.refresh();
		
	}
	

	public abstract boolean click(HomeItem hi, int position);

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
									int groupPosition, int childPosition, long id) {

		// The category list has no grid position, so click receives -1 for position.
		HomeItem hi = adapter.getChild(groupPosition, childPosition);
		return click(hi, -1);
	}

	public abstract boolean longClick(HomeItem hi);

	public abstract boolean longClickListAll(HomeItem hi);
	
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		// Grid presses use the position directly; for the list the packed id is decoded into group
		// and child, and only child rows are handled. A group row falls through to false, and a
		// child that resolves to null still returns true, consuming the press.
		if(parent.equals(gv)) {				// local gridview	
			HomeItem hi = listAdapter.getItem(position);
			if(hi != null) {
				return longClick(hi);
			}
		} else if(ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {						// expandable list view
			int groupPos_expandList = ExpandableListView.getPackedPositionGroup(id);
			int childPos_expandList = ExpandableListView.getPackedPositionChild(id);
			
			HomeItem hi = adapter.getChild(groupPos_expandList, childPos_expandList);
			if(hi != null) {
				return longClickListAll(hi);
			}
			return true;
		}

		return false;
	}
	
	
	/**
	 * Refreshing the images as well as the data lets the new tile show its picture.
	 */
	protected void pinToHome(HomeItem hi) {
		dbAdapter.addLocal(hi);
		listAdapter.refresh();
		listAdapter.refreshImage();
	}

	protected void unpinFromHome(HomeItem hi) {
		dbAdapter.removeLocal(hi);	
		listAdapter.refresh();
	}
	
	
	@Override
	public void onBackPressed() {
		// Back first leaves edit mode, then closes an open drawer, and only when neither applies
		// lets the activity finish.
		if(HomeLocalAdapter.isEditMode()) {
			listAdapter.clearEditElem();
		} else {
			if(slidingDrawer.isOpened())
				slidingDrawer.animateClose();
			else
				super.onBackPressed();
		}
	}
	
	

	@Override
	public void onPause() {
		// Edit mode is cleared on leaving, and the wake lock is released to pair with the acquire
		// in onResume.
		if(HomeLocalAdapter.isEditMode())
			listAdapter.clearEditMode();
		
		if (wl != null)
			wl.release();
		
		super.onPause();
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result copies an image; both adapters refresh on every result,
		// including a cancel.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_IMAGE) {
				Uri selectedImageUri = data.getData();
				String selectedImagePath = getPath(selectedImageUri);
				updateImage(selectedImagePath, hi);

			} else if (requestCode == TAKE_PHOTO) {
				// A camera given EXTRA_OUTPUT may return no intent or one without a Uri; then the
				// Uri created by startTakePhoto is used.
				Uri imageUri = tmpImageUri;
				if (data != null)
					imageUri = data.getData();
				if (imageUri == null)
					imageUri = tmpImageUri;

				String selectedImagePath = getPath(imageUri);
				updateImage(selectedImagePath, hi);
			}

		}
		adapter.refresh();
		listAdapter.refresh();
		listAdapter.refreshImage();
	}

	
	private void updateImage(String selectedImagePath, HomeItem hi) {
		try {
			// getPath can return null, and new File(null) throws NullPointerException, which the
			// catch below absorbs; a path to a missing file is skipped without feedback.
			File f = new File(selectedImagePath);
			if (f.exists()) {
				filepath = selectedImagePath;
				File from = new File(selectedImagePath);
				File toTile = FileUtil.getHomeScreenTile(this, hi, true);
				File toSmall = FileUtil.getHomeScreenSmall(this, hi, true);
				// Target sizes in pixels come from dimension resources and are truncated, so 96.5
				// becomes 96.
				int sizeTile = (int) getResources().getDimension(R.dimen.image_big);
				int sizeSmall = (int) getResources().getDimension(R.dimen.image_small);
				new HomeScreenCopyTask(new int[] { sizeTile, sizeSmall }, hi)
						.executeSafe(from, toTile, toSmall);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Resolves a content Uri to a file path through the MediaStore DATA column. Only the first row
	 * is read, and the result is null when the query returns no cursor, no row or no DATA column.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// The cursor is managed by the activity, so it is not closed here.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		String s = null;
		if (cursor != null) {
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index >= 0 && cursor.moveToFirst())
				s = cursor.getString(column_index);
		}
		return s;
	}

	
	protected void startSelectImage(HomeItem hi) {
		try {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// The target item is stored before launching the chooser; if no activity can be
			// started, the exception shows an error toast instead.
			AbstractHomeScreen.hi = hi;
			startActivityForResult(Intent.createChooser(intent, getString(R.string.home_select_img)), SELECT_IMAGE);
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
		}
	}

	
	protected void startTakePhoto(HomeItem hi) {
		try {
			String fileName = "tmp.jpg";
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, fileName);
			// A MediaStore entry titled "tmp.jpg" is inserted first, and its Uri is passed as
			// EXTRA_OUTPUT so the camera writes there.
			tmpImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			AbstractHomeScreen.hi = hi;
			
			Intent intent = new Intent();
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpImageUri);
			startActivityForResult(Intent.createChooser(intent, getString(R.string.home_photo)), TAKE_PHOTO);
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
		}
	}

	
	protected void removeImage(HomeItem hi) {
		new RemoveImageTask().executeSafe(hi);
	}

	
	/**
	 * Deletes the item's small.png and tile.png, its image directory and its cache file on a
	 * background thread, then reports by toast. count tallies deletion attempts, because the
	 * result of each delete call is ignored.
	 */
	private class RemoveImageTask extends MyAsyncTask<HomeItem, Void, Integer> {

		@Override
		protected void onPostExecute(Integer result) {
			// Any attempted deletion counts as success; zero only when neither the directory nor
			// the cache file was found.
			if (result > 0) {
				Toast.makeText(AbstractHomeScreen.this, getString(R.string.toast_removed_image),
						Toast.LENGTH_SHORT).show();
				listAdapter.refreshImage();
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(AbstractHomeScreen.this,
						getString(R.string.toast_removed_image_error), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected Integer doInBackground(HomeItem... param) {
			int count = 0;
			for (HomeItem hi : param) {
				File dir = FileUtil.getHomeScreenPath(AbstractHomeScreen.this, hi);
				if (dir != null && dir.listFiles() != null) {
					for (File f : dir.listFiles()) {
						if (f.getName().equals("small.png") || f.getName().equals("tile.png")) {
							f.delete();
							count++;
						}
					}
					// File.delete removes only an empty directory, so a directory that still holds
					// other files stays.
					dir.delete();
					count++;
				}
				
				File f = FileUtil.getHomeScreenCacheFile(AbstractHomeScreen.this, hi, false);
				if(f != null) {
					f.delete();
					count++;
				}
			}

			// Waits 100 ms before returning whenever anything was deleted.
			if (count > 0) {
				try {
					Thread.sleep(100);
				} catch (Exception e) {}
			}
			return count;
		}
	}


	/**
	 * Copies the chosen image into the item's tile and small files at the given sizes. Afterwards
	 * the item's cache file is deleted and both views refresh, and the success toast is shown
	 * whatever the result value is.
	 */
	private class HomeScreenCopyTask extends CopyTask {
		private HomeItem hi;

		public HomeScreenCopyTask(int[] newSize, HomeItem hi) {
			super(newSize);
			this.hi = hi;
		}

		@Override
		protected void onPostExecute(Integer result) {
			Toast.makeText(AbstractHomeScreen.this, getString(R.string.toast_changed_image),
					Toast.LENGTH_SHORT).show();
			
			File f = FileUtil.getHomeScreenCacheFile(AbstractHomeScreen.this, hi, true);
			f.delete();
			listAdapter.refreshImage();
			adapter.notifyDataSetChanged();
		}
	}

	
	protected void createShortcut(final HomeItem hi) {
		// Broadcast items get an error toast; other items open a dialog with an editable name, and
		// OK sends a launcher INSTALL_SHORTCUT broadcast.
		if(hi.isBroadcast()) {
			Toast.makeText(this, R.string.toast_shortcut_error, Toast.LENGTH_LONG).show();
		} else {
			final EditText editText = new EditText(this);
	        editText.setText(hi.getName());
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(editText);
	        builder.setIcon(hi.getDrawableSmall(AbstractHomeScreen.this));
	        builder.setTitle(hi.getName());
	        builder.setPositiveButton(android.R.string.ok,
	                                  new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                    createShortcut(editText.getText().toString());
	                }

					private void createShortcut(String text) {
						Intent shortcutIntent = hi.getIntent(AbstractHomeScreen.this);
						// The "shortcut" extra is set on the item's launch intent.
						shortcutIntent.putExtra("shortcut", true);
						Intent intent1 = new Intent();
						intent1.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
						intent1.putExtra(Intent.EXTRA_SHORTCUT_NAME, editText.getText().toString());
						
						// Icon geometry: length 72 gives radius (int) 7.2 = 7 and stroke (int) (7
						// / 1.8) = 3.
						int length = 72;
					    int radius = (int) (length * 0.1f);
					    int stroke = (int) (radius / 1.8f);
						ElementView ev = new ElementView(AbstractHomeScreen.this, hi);
						Bitmap newbit = ev.getBitmap(length, radius, stroke);
						intent1.putExtra(Intent.EXTRA_SHORTCUT_ICON, newbit);
						intent1.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
						sendBroadcast(intent1);
					}
	                
	            });
	    builder.setNegativeButton(android.R.string.cancel,
	                                  new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                    // Do nothing.
	                }
	            });
	            
	    AlertDialog alertDialog = builder.create();
	    alertDialog.show();
		}
	}
	
	
	/**
	 * Width is compared with height, so a square display counts as portrait; the result picks
	 * drawer icons and the column setting.
	 */
	public boolean isLandscape() {
        final int h = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        final int w = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        return w > h;
    }
	
	
}
