package at.lorvavik.medialib.media;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import at.lorvavik.dialog.context.IconMenuAdapter;
import at.lorvavik.medialib.media.data.AbstractMedia;

/**
 * Actions on a media item: a click on one of its context entries, its context menu and opening
 * it.
 */
public abstract class AbstractMediaContextUtil<M extends AbstractMedia> {

	/**
	 * Runs the context entry at index pos.
	 */
	public abstract boolean click(Context context, M media, int pos);

	/**
	 * Shows the context menu of the item.
	 * 
	 * @param anchor the view to show it at, or null for a dialog
	 */
	public abstract void context(Context context, M media, View anchor);

	/**
	 * Opens the detail screen of the item at position pos of the shown items.
	 */
	public abstract void open(Context context, M media, int pos);

	/**
	 * Shows the context entries of an item. With an anchor view they drop down from it (menu
	 * resource), else they are listed in a dialog with the item's name (text and icon arrays of
	 * the same order). The chosen index goes to click.
	 */
	protected void context(final Context context, int titleIconRes, final M media, View anchor, int menuRes,
			int textArrayRes, int iconArrayRes) {
		if (anchor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			PopupMenu popup = new PopupMenu(context, anchor);
			final Menu menu = popup.getMenu();
			popup.getMenuInflater().inflate(menuRes, menu);
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					for (int i = 0; i < menu.size(); i++) {
						if (menu.getItem(i) == item)
							return click(context, media, i);
					}
					return false;
				}
			});
			popup.show();
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(media.getName());
		builder.setIcon(titleIconRes);
		builder.setCancelable(true);
		Resources res = context.getResources();
		String[] texts = res.getStringArray(textArrayRes);
		TypedArray ta = res.obtainTypedArray(iconArrayRes);
		int[] icons = new int[ta.length()];
		for (int i = 0; i < ta.length(); i++)
			icons[i] = ta.getResourceId(i, 0);
		ta.recycle();
		builder.setAdapter(new IconMenuAdapter(context, texts, icons), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				click(context, media, which);
			}
		});
		builder.create().show();
	}
}
