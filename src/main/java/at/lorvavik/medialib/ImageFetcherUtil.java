package at.lorvavik.medialib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import at.lorvavik.connection.WebConnection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.medialib.imagecache.util.ImageCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads http images into ImageViews off the UI thread, with a memory cache and a disk cache in
 * ImageCache.getDiskCacheDir(context, "media"). All methods are called on the UI thread.
 */
public final class ImageFetcherUtil {

	private static final String CACHE_NAME = "media";

	private static LruCache<String, Bitmap> memoryCache;
	private static File diskCacheDir;

	/** The running load of each view. A newer load for the same view replaces it. */
	private static final Map<ImageView, ImageTask> tasks = new HashMap<ImageView, ImageTask>();

	private ImageFetcherUtil() {
	}

	private static void init(Context context) {
		if (memoryCache != null)
			return;
		Context app = context.getApplicationContext();
		diskCacheDir = ImageCache.getDiskCacheDir(app, CACHE_NAME);
		// An eighth of the heap, counted in kilobytes
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	/**
	 * Shows the image of the url in the view: at once from the memory cache, else it is cleared
	 * and the image is set when it has been read from the disk cache or downloaded. An older
	 * load for the same view is cancelled.
	 */
	public static void loadImage(String url, ImageView imageView) {
		init(imageView.getContext());
		ImageTask old = tasks.remove(imageView);
		if (old != null)
			old.cancel(true);

		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageDrawable(null);
		ImageTask task = new ImageTask(url, imageView);
		tasks.put(imageView, task);
		task.executeSafe();
	}

	/**
	 * Clears the memory cache. The disk cache stays.
	 */
	public static void deleteCache(Context context) {
		if (memoryCache != null)
			memoryCache.evictAll();
	}

	/**
	 * Writes the body of the url to the file. It is written to a temporary file beside it, which
	 * takes the file's name only once the body is complete, so a load sees the whole image or none.
	 */
	private static void download(String url, File file) throws Exception {
		InputStream in = WebConnection.getDirectInputStream(url);
		File part = File.createTempFile(file.getName() + ".part", null, file.getParentFile());
		OutputStream out = new FileOutputStream(part);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
		} finally {
			out.close();
			in.close();
		}
		part.renameTo(file);
	}

	private static class ImageTask extends MyAsyncTask<Void, Void, Bitmap> {
		private String url;
		private ImageView imageView;

		public ImageTask(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				diskCacheDir.mkdirs();
				File file = new File(diskCacheDir, String.valueOf(url.hashCode()));
				if (!file.exists())
					download(url, file);
				if (isCancelled() || !file.exists())
					return null;
				Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap == null) {
					// not an image: not kept
					file.delete();
					return null;
				}
				memoryCache.put(url, bitmap);
				return bitmap;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Only the newest load of the view may set its image
			if (tasks.get(imageView) != this)
				return;
			tasks.remove(imageView);
			if (bitmap != null)
				imageView.setImageBitmap(bitmap);
		}
	}
}
