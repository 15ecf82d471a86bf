/*
 * Decodes a source image once, unscaled and in ARGB_8888, then writes a resized copy to each
 * target file on a background task, counting the copies that succeed.
 */
package at.lorvavik.homescreen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import at.lorvavik.dialog.util.MyAsyncTask;

import java.io.File;
import java.io.IOException;

/**
 * Copies the image param[0] to param[1..], each scaled to newSize[(i-1) % newSize.length]. The
 * result is the number of files written.
 */
public class CopyTask extends MyAsyncTask<File, Void, Integer> {

	private int[] newSize;

	public CopyTask(int[] newSize) {
		this.newSize = newSize;
	}

	@Override
	protected Integer doInBackground(File... param) {
		int count = 0;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inScaled false stops density scaling at decode, so the sizes in newSize apply to the
		// real pixels.
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = BitmapFactory.decodeFile(param[0].getPath(), options);
		// An unreadable source writes nothing and yields 0.
		if (bitmap == null)
			return count;

		for (int i = 1; i < param.length; i++) {
			// Sizes cycle: with newSize {96, 48} and four targets, the targets get 96, 48, 96, 48.
			int size = newSize[(i - 1) % newSize.length];
			try {
				Resizer.write(Resizer.scale(bitmap, size), param[i]);
				count++;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return count;
	}
}
