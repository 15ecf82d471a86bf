package at.lorvavik.medialib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that takes its height from its width, keeping the aspect ratio of its image (square
 * while it has none). If the height is limited, the width is taken from that height instead.
 */
public class RatioImageView extends ImageView {

	public RatioImageView(Context context) {
		super(context);
	}

	public RatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		float ratio = 1f;
		Drawable d = getDrawable();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0)
			ratio = (float) d.getIntrinsicHeight() / d.getIntrinsicWidth();

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = Math.round(width * ratio);
		int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && height > maxHeight) {
			height = maxHeight;
			width = Math.round(height / ratio);
		}
		setMeasuredDimension(width, height);
	}
}
