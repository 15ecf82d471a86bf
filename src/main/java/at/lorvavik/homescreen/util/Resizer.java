/*
 * Shrinks image files so their longer side fits a pixel limit and saves them as PNG. resize
 * decodes the source at its stored pixel size, returns early when the image already fits and would
 * be written back onto itself, and otherwise passes it through scale and then write. resizeTile
 * and resizeSmall resize a file in place, taking the limit from a dimension resource.
 */
package at.lorvavik.homescreen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import at.lorvavik.homescreen.test.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales images so their longer side is at most the given size (never enlarges) and writes them as
 * PNG.
 */
public class Resizer {

	public static void resize(File from, File to, int size) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Without density scaling the bitmap keeps the file's real pixel size, which is what the
		// size check compares against.
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = BitmapFactory.decodeFile(from.getPath(), options);
		if (bitmap == null)
			throw new IOException("Cannot read image " + from);

		// Nothing to do if the file is already small enough and stays where it is.
		if (Math.max(bitmap.getWidth(), bitmap.getHeight()) <= size && from.equals(to))
			return;
		write(scale(bitmap, size), to);
	}

	public static void resizeTile(Context context, File f) throws IOException {
		resize(f, f, (int) context.getResources().getDimension(R.dimen.image_big));
	}

	public static void resizeSmall(Context context, File f) throws IOException {
		resize(f, f, (int) context.getResources().getDimension(R.dimen.image_small));
	}

	static Bitmap scale(Bitmap bitmap, int size) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int max = Math.max(width, height);
		if (max <= size)
			return bitmap;
		// For example, 1000x500 with size 200 gives a scale of 0.2, so the result is 200x100.
		float scale = (float) size / (float) max;
		// The minimum of 1 keeps very thin images valid: 1000x2 at size 100 would otherwise round
		// its height to 0.
		width = Math.max(1, Math.round(width * scale));
		height = Math.max(1, Math.round(height * scale));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	static void write(Bitmap bitmap, File to) throws IOException {
		FileOutputStream out = new FileOutputStream(to);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
