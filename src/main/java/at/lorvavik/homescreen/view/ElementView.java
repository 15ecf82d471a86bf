package at.lorvavik.homescreen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import at.lorvavik.homescreen.HomeSettings;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.test.R;
import at.lorvavik.homescreen.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A square home tile: the item's tile image (filling the tile) or its big icon, the name, rounded
 * corners with a stroke, and a highlight while touched or edited. The tile image is kept in the
 * cache file at the size the view draws it.
 */
public class ElementView extends View implements HomeItem.OnImageChangedListener {

	private static final int COLOR_STROKE = 0x80FFFFFF;
	private static final int COLOR_EDIT = 0xFFFFBB33;
	private static final int COLOR_EDIT_OVERLAY = 0x50FFBB33;
	private static final int COLOR_TOUCH_OVERLAY = 0x50FFFFFF;

	private HomeItem hi;
	/** The tile image; null draws the big icon instead. Valid only while imageLoaded is set. */
	private Bitmap image;
	private boolean imageLoaded = false;
	private boolean touched = false;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	public ElementView(Context context, HomeItem hi) {
		this(context, hi, null);
	}

	/**
	 * The container is the grid cell holding this view; it gets a margin around the tile.
	 */
	public ElementView(Context context, HomeItem hi, LinearLayout container) {
		super(context);
		if (container != null) {
			int pad = (int) (4 * getResources().getDisplayMetrics().density);
			container.setPadding(pad, pad, pad, pad);
		}
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
		setItem(hi);
	}

	public void setItem(HomeItem hi) {
		if (this.hi != hi) {
			if (this.hi != null)
				this.hi.removeOnImageChangedListener(this);
			this.hi = hi;
			hi.addOnImageChangedListener(this);
			dropImage();
		}
		invalidate();
	}

	public void setTouched(boolean touched) {
		if (this.touched != touched) {
			this.touched = touched;
			invalidate();
		}
	}

	@Override
	public void onImageChanged(HomeItem hi) {
		dropImage();
		invalidate();
	}

	private void dropImage() {
		image = null;
		imageLoaded = false;
	}

	/**
	 * The tile as a bitmap (e.g. a launcher shortcut icon), without name, touch or edit state.
	 */
	public Bitmap getBitmap(int size, int radius, int stroke) {
		Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		Bitmap img = imageLoaded ? image : loadImage(size, false);
		drawTile(canvas, size, size, radius, stroke, img, false, false, false);
		return bmp;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
			width = (int) getResources().getDimension(R.dimen.image_big);
		setMeasuredDimension(width, width);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0)
			return;
		int radius = (int) (Math.min(w, h) * 0.1f);
		int stroke = (int) (radius / 1.8f);
		if (!imageLoaded) {
			image = loadImage(Math.min(w, h), true);
			imageLoaded = true;
		}
		drawTile(canvas, w, h, radius, stroke, image, true, hi.isEdit(), touched);
	}

	private void drawTile(Canvas canvas, int w, int h, int radius, int stroke, Bitmap img, boolean withName, boolean edit, boolean touch) {
		float half = stroke / 2f;
		RectF rect = new RectF(half, half, w - half, h - half);

		paint.setStyle(Paint.Style.FILL);
		paint.setShader(null);
		paint.setColor(HomeSettings.getColor(getContext()));
		canvas.drawRoundRect(rect, radius, radius, paint);

		textPaint.setTextSize(Math.min(w, h) * 0.11f);
		float baseline = rect.bottom - half - textPaint.descent() - Math.min(w, h) * 0.04f;

		if (img != null) {
			// centre-crop the image into the rounded tile
			BitmapShader shader = new BitmapShader(img, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			float scale = Math.max(rect.width() / img.getWidth(), rect.height() / img.getHeight());
			Matrix m = new Matrix();
			m.setScale(scale, scale);
			m.postTranslate(rect.left + (rect.width() - img.getWidth() * scale) / 2f,
					rect.top + (rect.height() - img.getHeight() * scale) / 2f);
			shader.setLocalMatrix(m);
			paint.setColor(Color.WHITE);
			paint.setShader(shader);
			canvas.drawRoundRect(rect, radius, radius, paint);
			paint.setShader(null);
		} else {
			// the big icon, centred in the space above the name
			Drawable d = getResources().getDrawable(hi.getIconBig());
			float top = rect.top + radius;
			float bottom = withName ? baseline + textPaint.ascent() - radius / 2f : rect.bottom - radius;
			float box = Math.min(rect.width() * 0.6f, bottom - top);
			if (box > 0) {
				float iw = box;
				float ih = box;
				if (d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
					float s = Math.min(box / d.getIntrinsicWidth(), box / d.getIntrinsicHeight());
					iw = d.getIntrinsicWidth() * s;
					ih = d.getIntrinsicHeight() * s;
				}
				float left = (w - iw) / 2f;
				float y = top + (bottom - top - ih) / 2f;
				d.setBounds((int) left, (int) y, (int) (left + iw), (int) (y + ih));
				d.draw(canvas);
			}
		}

		if (withName) {
			CharSequence name = TextUtils.ellipsize(hi.getName(), textPaint, rect.width() - 2 * radius, TextUtils.TruncateAt.END);
			canvas.drawText(name, 0, name.length(), w / 2f, baseline, textPaint);
		}

		if (edit || touch) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(edit ? COLOR_EDIT_OVERLAY : COLOR_TOUCH_OVERLAY);
			canvas.drawRoundRect(rect, radius, radius, paint);
		}

		if (stroke > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(stroke);
			paint.setColor(edit ? COLOR_EDIT : COLOR_STROKE);
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
	}

	/**
	 * The tile image for a tile of the given size, or null without a tile.png. The cache file is
	 * used when it is not older than tile.png and big enough; otherwise tile.png is scaled so its
	 * shorter side is the size, and written to the cache if writeCache is set.
	 */
	private Bitmap loadImage(int size, boolean writeCache) {
		Context context = getContext();
		File tile = FileUtil.getHomeScreenTile(context, hi, false);
		if (tile == null)
			return null;

		File cache = FileUtil.getHomeScreenCacheFile(context, hi, false);
		if (cache != null && cache.lastModified() >= tile.lastModified()) {
			Bitmap b = BitmapFactory.decodeFile(cache.getPath());
			if (b != null && Math.min(b.getWidth(), b.getHeight()) >= size)
				return b;
		}

		Bitmap b = BitmapFactory.decodeFile(tile.getPath());
		if (b == null)
			return null;
		float scale = (float) size / Math.min(b.getWidth(), b.getHeight());
		int width = Math.max(1, Math.round(b.getWidth() * scale));
		int height = Math.max(1, Math.round(b.getHeight() * scale));
		b = Bitmap.createScaledBitmap(b, width, height, true);

		if (writeCache) {
			try {
				FileOutputStream out = new FileOutputStream(FileUtil.getHomeScreenCacheFile(context, hi, true));
				try {
					b.compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return b;
	}
}
