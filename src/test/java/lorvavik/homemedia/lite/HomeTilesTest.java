/*
 * Drives Main through its grid tiles, long-press menus and drawer after the same launcher start
 * the app uses. The @Before step starts Home, waits for it to finish, builds Main from the intent
 * Home started and drops the first activity Main starts. The helper tile measures the grid at
 * 320x470 and returns the first child of a cell. The helper choose clicks an entry of the latest
 * dialog, and waitForToast waits for a toast text and then clears it. The Gallery provider,
 * registered under the MediaStore authority, answers image queries with a file path, so picked
 * Uris lead to a real PNG. Native graphics mode makes the pixels that centre and color compare
 * real drawn colours.
 */
package lorvavik.homemedia.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.SlidingDrawer;

import at.lorvavik.homemedia.broadcast.HomeMediaBroadcastReceiver;
import at.lorvavik.homemedia.media.movie.MovieListingActivity;
import at.lorvavik.homemedia.media.music.AlbumContextUtil;
import at.lorvavik.homemedia.media.music.data.Album;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.test.R;
import at.lorvavik.homescreen.util.FileUtil;
import at.lorvavik.server.Server;
import at.lorvavik.stub.server.MediaServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main's tiles and drawer, started from the launcher as the app does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTilesTest {

	/** The gallery and camera: every image Uri stands for the file in path (no row while it is null). */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by a test before the pick. The same value answers every query, whatever Uri or id is
		 * asked.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor has only the DATA column, whatever projection or selection is asked, with
			// one row when path is set and none when it is null.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			if (path != null)
				c.addRow(new Object[] { path });
			return c;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return Uri.withAppendedPath(uri, "1");
		}

		public String getType(Uri uri) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Application app;
	/**
	 * Kept so a test can pause and resume the same Main, which makes it reload its tiles.
	 */
	private ActivityController<Main> controller;
	private Main main;
	private GridView grid;

	@Before
	public void startFromTheLauncher() throws Exception {
		app = RuntimeEnvironment.getApplication();
		final Home home = Robolectric.buildActivity(Home.class).setup().get();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.isFinishing();
			}
		});
		// Built from Home's own intent, so Main gets whatever Home put into it.
		controller = Robolectric.buildActivity(Main.class, shadowOf(home).getNextStartedActivity()).setup();
		main = controller.get();
		shadowOf(main).getNextStartedActivity(); // the first-steps wizard of the first start
		grid = (GridView) main.findViewById(R.id.gridView);
	}

	@Test
	public void aTileClickStartsItsActivityOrSendsItsBroadcast() {
		// Tile 4 starts MovieListingActivity.
		tile(4).performClick();
		assertEquals(MovieListingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Tile 0 sends the wake-up broadcast, the last one recorded, with the app's category, and
		// starts no activity.
		tile(0).performClick();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent wakeUp = sent.get(sent.size() - 1);
		assertEquals(HomeMediaBroadcastReceiver.ACTION_WAKE_UP, wakeUp.getAction());
		assertTrue(wakeUp.hasCategory(HomeMediaBroadcastReceiver.CATEGORY));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void theDrawerPinsATileAndTheTileMenuUnpinsIt() {
		// Menu entry 0 on drawer group 1, child 2 pins Settings as a tenth tile at position 9.
		longPressInDrawer(1, 2);
		choose(0);
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals("Settings", item(9).getName());

		tile(9).performLongClick();
		// Menu entry 3 unpins it: the database and the grid both drop back to 9, with Settings at
		// position 3.
		choose(3);
		assertEquals(9, new HomeDBAdapter(app).getLocal().size());
		assertEquals(9, grid.getAdapter().getCount());
		assertEquals("Settings", item(3).getName());
	}

	@Test
	public void editThenClickMovesATileAndBackSavesTheOrder() throws Exception {
		tile(0).performLongClick();
		// Menu entry 4 starts editing; clicking tile 2 then moves tile 0 there, so Wake up ends at
		// 2 and the tiles at 1 and 2 shift up.
		choose(4);
		tile(2).performClick();
		main.onBackPressed();
		// Back shows a saving dialog; the order is saved once that dialog is gone.
		final Dialog saving = ShadowDialog.getLatestDialog();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !saving.isShowing();
			}
		});

		// A new Main reads the order back, so the expected order can only come from what was
		// saved.
		main = Robolectric.buildActivity(Main.class).setup().get();
		grid = (GridView) main.findViewById(R.id.gridView);
		assertEquals("Wake up all", item(0).getName());
		assertEquals("Rate app", item(1).getName());
		assertEquals("Wake up", item(2).getName());
		assertEquals("Settings", item(3).getName());
	}

	@Test
	public void aPickedImageOrPhotoBecomesTheTileAndRemoveImageTakesItAway() throws Exception {
		// Content Uris under the MediaStore authority now reach Gallery, so the picked id 5
		// resolves to the red file.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		Gallery.path = redImage().getPath();
		tile(4).performLongClick();
		choose(0);
		// The activity started for a result is a chooser; it receives RESULT_OK with a content
		// Uri, as if an image had been picked.
		Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
		waitForToast("Image changed");
		// Both the drawn tile and its small drawable must be red at the sampled pixel.
		assertEquals(Color.RED, centre(tile(4)));
		assertEquals(Color.RED, centre(item(4).getDrawableSmall(main)));

		tile(5).performLongClick();
		choose(1);
		chooser = shadowOf(main).getNextStartedActivityForResult().intent;
		// The chooser wraps a capture intent with an output Uri. The result comes back with null
		// data, and tile 5 still turns red.
		Intent camera = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertTrue(camera.hasExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, null);
		waitForToast("Image changed");
		assertEquals(Color.RED, centre(tile(5)));

		tile(4).performLongClick();
		// Menu entry 2 removes the image: no tile file is left, and the tile draws home_movies
		// again. A second remove only shows a toast.
		choose(2);
		waitForToast("Image removed");
		assertNull(FileUtil.getHomeScreenTile(main, item(4), false));
		assertEquals(color(R.drawable.home_movies), centre(tile(4)));
		tile(4).performLongClick();
		choose(2);
		waitForToast("There is no image to remove");
	}

	@Test
	public void aPickedUriWithoutARowChangesNothing() {
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		// With no row for the Uri, no tile file is written.
		Gallery.path = null;
		tile(4).performLongClick();
		choose(0);
		Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
		assertNull(FileUtil.getHomeScreenTile(main, item(4), false));
	}

	@Test
	public void createShortcutSendsTheLauncherBroadcastExceptForBroadcastItems() throws Exception {
		tile(4).performLongClick();
		// Menu entry 5 asks for a shortcut name, in a dialog whose view is an EditText.
		choose(5);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("My movies");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The looper is run so the shortcut broadcast is recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent shortcut = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("My movies", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(MovieListingActivity.class.getName(), target.getComponent().getClassName());
		Bitmap icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		// The icon is 72 pixels wide; its middle pixel, at 36,36, must match the middle of
		// home_movies.
		assertEquals(72, icon.getWidth());
		assertEquals(color(R.drawable.home_movies), icon.getPixel(36, 36));

		// The broadcast count is kept so the next step can show that nothing more was sent.
		int count = sent.size();
		// Tile 0 starts with a broadcast, not an activity; the shortcut request only shows a
		// toast.
		tile(0).performLongClick();
		choose(5);
		waitForToast("A shortcut cannot be made for this item");
		assertEquals(count, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	public void pinnedMediaShowsOnlyForItsServerAndUninstallsFromTheDrawer() throws Exception {
		MediaServer server = AppTestSupport.startServer(app, AppTestSupport.library(tmp.getRoot(), ""));
		String port = String.valueOf(server.getPort());
		Server other = new Server(-1, "Other", "localhost", port, "9", "", false, "", "");
		other.set(app);
		Album album = new Album();
		album.setId("7");
		album.setName("Blue album");
		AlbumContextUtil.pinToHome(main, album);

		new Server(-1, "Stand-in", "127.0.0.1", port, "9", "", false, "", "").set(app);
		controller.pause().resume();
		assertEquals(9, grid.getAdapter().getCount());
		other.set(app);
		controller.pause().resume();
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals("Blue album", item(9).getName());

		// Drawer group 2, child 0 offers three menu entries; entry 2 removes the album from the
		// drawer (4 rows left) and the grid (back to 9).
		longPressInDrawer(2, 0);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(3, menu.getListView().getAdapter().getCount());
		choose(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, ((ExpandableListView) main.findViewById(R.id.expandableListView)).getCount());
		assertEquals(9, grid.getAdapter().getCount());
		server.stop();
	}

	private HomeItem item(int position) {
		return (HomeItem) grid.getAdapter().getItem(position);
	}

	/** Lays the grid out and gives the tile view at the position. */
	private View tile(int position) {
		// Exact 320x470 measure and layout make the grid create its cell views. getChildAt takes
		// an index relative to the first visible position, and each cell's tile is its first
		// child.
		grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 320, 470);
		return ((ViewGroup) grid.getChildAt(position - grid.getFirstVisiblePosition())).getChildAt(0);
	}

	/** Opens the drawer and lays its list out. */
	private ExpandableListView drawer() {
		((SlidingDrawer) main.findViewById(R.id.slidingDrawer)).open();
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.expandableListView);
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 470);
		return list;
	}

	private void longPressInDrawer(int group, int child) {
		ExpandableListView list = drawer();
		list.expandGroup(group);
		// The drawer is laid out again after expanding, so the group's children exist as rows.
		// Group and child are turned into a flat row position.
		list = drawer();
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.getChildAt(flat - list.getFirstVisiblePosition()).performLongClick();
	}

	private void choose(int which) {
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// No row view is passed; which serves as both position and id.
		menu.getListView().performItemClick(null, which, which);
	}

	private void waitForToast(final String text) throws Exception {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Cleared so a later wait for the same text, such as a second "Image changed", cannot
		// match this toast.
		ShadowToast.reset();
	}

	private File redImage() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		File f = tmp.newFile("picked.png");
		FileOutputStream out = new FileOutputStream(f);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	private int centre(View view) {
		// The view must already be laid out, as tile does, or its width and height are zero.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The sample is taken at half the width and a third of the height; for example, a 100x90
		// view gives pixel (50, 30).
		return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 3);
	}

	private int centre(Drawable drawable) {
		// Works only on a BitmapDrawable; the sample is its middle pixel.
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private int color(int drawable) {
		// The expected colour is the middle pixel of the resource bitmap itself.
		Bitmap bitmap = BitmapFactory.decodeResource(main.getResources(), drawable);
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}
}
