package at.lorvavik.homescreen.db;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import at.lorvavik.homescreen.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One home item. Global rows and local rows (tiles) both come back as HomeItems; the key is the
 * stable reference, the id is the row id of whichever table the item was read from last.
 */
public class HomeItem implements Comparable<HomeItem> {

	/**
	 * BASIC items are built by the splash screen, EXTRA items are pinned media. ALL only selects
	 * every row and is never stored.
	 */
	public enum TYPE {
		BASIC(0), EXTRA(1), ALL(-1);

		private final int value;

		private TYPE(int value) {
			this.value = value;
		}

		public int toInt() {
			return value;
		}

		public static TYPE getType(int value) {
			for (TYPE t : values()) {
				if (t.value == value)
					return t;
			}
			return null;
		}
	}

	/**
	 * Told when the item's image changed, see fireImageChangedEvent().
	 */
	public interface OnImageChangedListener {
		public void onImageChanged(HomeItem hi);
	}

	private long id = -1;
	private String name;
	private int icon;
	private int iconBig;
	private String action;
	private String uri;
	private String className;
	private String extra;
	private int catId;
	private int key;
	private TYPE type;
	private boolean broadcast;
	private String category;
	private String component;
	private String address = "";
	private boolean edit = false;
	private List<OnImageChangedListener> listeners = new ArrayList<OnImageChangedListener>();

	public HomeItem(String name, int icon, int iconBig, String action, String uri, String className, String extra, int catId, int key, boolean broadcast, String category, String component) {
		this(name, icon, iconBig, action, uri, className, extra, catId, key, TYPE.BASIC, broadcast, category, component);
	}

	public HomeItem(String name, int icon, int iconBig, String action, String uri, String className, String extra, int catId, int key, TYPE type, boolean broadcast, String category, String component) {
		this.name = name;
		this.icon = icon;
		this.iconBig = iconBig;
		this.action = action;
		this.uri = uri;
		this.className = className;
		this.extra = extra;
		this.catId = catId;
		this.key = key;
		this.type = type;
		this.broadcast = broadcast;
		this.category = category;
		this.component = component;
	}

	public HomeItem(long id, String name, int icon, int iconBig, String action, String uri, String className, String extra, int catId, int key, TYPE type, boolean broadcast, String category, String component) {
		this(name, icon, iconBig, action, uri, className, extra, catId, key, type, broadcast, category, component);
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	/** The small icon (lists, dialogs). */
	public int getIcon() {
		return icon;
	}

	/** The big icon (tiles). */
	public int getIconBig() {
		return iconBig;
	}

	public String getAction() {
		return action;
	}

	public String getUriAsString() {
		return uri;
	}

	public String getClassName() {
		return className;
	}

	public String getExtraAsString() {
		return extra;
	}

	public int getCatId() {
		return catId;
	}

	public int getKey() {
		return key;
	}

	public TYPE getType() {
		return type;
	}

	public boolean isBroadcast() {
		return broadcast;
	}

	public String getCategory() {
		return category;
	}

	public String getComponent() {
		return component;
	}

	/** "" or "*" means the item is shown for every server, otherwise the server's IP. */
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	/**
	 * The custom small.png if there is one, else the small icon resource.
	 */
	public Drawable getDrawableSmall(Context context) {
		File small = FileUtil.getHomeScreenSmall(context, this, false);
		if (small != null) {
			BitmapDrawable d = new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(small.getPath()));
			if (d.getBitmap() != null)
				return d;
		}
		return context.getResources().getDrawable(icon);
	}

	/**
	 * Extras are lines of "key\tvalue" separated by "\n"; each becomes a String extra.
	 */
	public Intent getIntent(Context context) {
		Intent intent = new Intent(action);
		if (uri.length() > 0)
			intent.setData(Uri.parse(uri));
		if (className.length() > 0)
			intent.setClassName(context, className);
		if (category.length() > 0)
			intent.addCategory(category);
		if (component.length() > 0)
			intent.setComponent(ComponentName.unflattenFromString(component));
		for (String line : extra.split("\n")) {
			int tab = line.indexOf('\t');
			if (tab > 0)
				intent.putExtra(line.substring(0, tab), line.substring(tab + 1));
		}
		return intent;
	}

	public void startIntent(Context context) {
		Intent intent = getIntent(context);
		if (broadcast)
			context.sendBroadcast(intent);
		else
			context.startActivity(intent);
	}

	public void addOnImageChangedListener(OnImageChangedListener l) {
		if (!listeners.contains(l))
			listeners.add(l);
	}

	public void removeOnImageChangedListener(OnImageChangedListener l) {
		listeners.remove(l);
	}

	/**
	 * Tells the views showing this item to drop their image and load it again.
	 */
	public void fireImageChangedEvent() {
		for (OnImageChangedListener l : new ArrayList<OnImageChangedListener>(listeners))
			l.onImageChanged(this);
	}

	/**
	 * Compares the row ids: several tiles may point at the same key, but each has its own id.
	 */
	@Override
	public int compareTo(HomeItem another) {
		if (id < another.id)
			return -1;
		return id == another.id ? 0 : 1;
	}
}
