/*
 * Shows the home screen's long-press context menus and handles taps on items, sending each menu
 * choice or tap to the inherited home-screen actions. Both menus build their rows from two
 * parallel resource arrays, one of texts and one of icons, and map the chosen position to an
 * action. The order of entries in those arrays must therefore match the switch cases. Removal goes
 * through a new database adapter and then refreshes the shared list adapter, so the view shows the
 * change.
 */
package at.lorvavik.homescreen.test;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;

import at.lorvavik.dialog.context.IconMenuAdapter;
import at.lorvavik.homescreen.AbstractHomeScreen;
import at.lorvavik.homescreen.HomeLocalAdapter;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;

public class HomeScreen extends AbstractHomeScreen {

	@Override
	public boolean longClickListAll(final HomeItem hi) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(hi.getName());
		builder.setIcon(hi.getDrawableSmall(this));

		Resources res = getResources();
		String[] texts = res.getStringArray(R.array.home_long_all);

		// Icon ids are read by index so they line up with the text array; an entry that is not a
		// resource yields 0.
		TypedArray ta = res.obtainTypedArray(R.array.home_long_all_icons);
		int[] icons = new int[ta.length()];
		for (int i = 0; i < ta.length(); ++i) {
			icons[i] = ta.getResourceId(i, 0);
		}
		// The typed array has to be released after reading; its ids are already held in icons.
		ta.recycle();

		IconMenuAdapter adapter = new IconMenuAdapter(this, texts, icons);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Positions follow home_long_all: 0 pins the item to the home screen and 1 creates
				// a shortcut; any other index does nothing.
				switch (which) {
				case 0:
					pinToHome(hi);
					break;

				case 1:
					createShortcut(hi);
					break;

				default:
					break;
				}
			}
		});
		builder.create().show();
		return true;
	}

	@Override
	public boolean longClick(final HomeItem hi) {
		// show context menu
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(hi.getName());
		builder.setIcon(hi.getDrawableSmall(this));

		Resources res = getResources();
		String[] texts = res.getStringArray(R.array.home_long);

		TypedArray ta = res.obtainTypedArray(R.array.home_long_icons);
		int[] icons = new int[ta.length()];
		for (int i = 0; i < ta.length(); ++i) {
			icons[i] = ta.getResourceId(i, 0);
		}
		ta.recycle();

		IconMenuAdapter adapter = new IconMenuAdapter(this, texts, icons);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Positions follow home_long, for example index 3 unpins the item and index 6
				// deletes the local item through remove.
				switch (which) {
				case 0:
					startSelectImage(hi);
					break;

				case 1:
					startTakePhoto(hi);
					break;

				case 2:
					removeImage(hi);
					break;

				case 3:
					unpinFromHome(hi);
					break;

				case 4:
					listAdapter.setEditElem(hi);
					break;

				case 5:
					createShortcut(hi);
					break;

				case 6:
					remove(hi);
					break;

				default:
					break;
				}
			}
		});
		builder.create().show();
		return true;
	}

	@Override
	public boolean click(final HomeItem hi, final int pos) { // in edit mode reorder, otherwise start the item
		// In edit mode a tap moves the item at pos through the list adapter instead of launching
		// it.
		if (HomeLocalAdapter.isEditMode())
			listAdapter.reorder(pos);
		else
			hi.startIntent(this);
		return true;
	}

	public boolean remove(HomeItem hi) { // removes a local item
		HomeDBAdapter dbAdapter = new HomeDBAdapter(this);
		boolean result = dbAdapter.removeLocal(hi);
		listAdapter.refresh();
		return result;
	}

}
