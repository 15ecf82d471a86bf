package at.lorvavik.medialib.media;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that tells in mScrolling whether a pager of this kind is being dragged or settles,
 * so the pages can ignore long presses during a swipe.
 */
public class VelocityViewPager extends ViewPager {

	public static boolean mScrolling = false;

	private OnPageChangeListener listener;

	public VelocityViewPager(Context context) {
		super(context);
		init();
	}

	public VelocityViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The pager has one listener slot: it is kept for the scroll state, and a listener set
		// from outside is called from here.
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (listener != null)
					listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				if (listener != null)
					listener.onPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				mScrolling = state != SCROLL_STATE_IDLE;
				if (listener != null)
					listener.onPageScrollStateChanged(state);
			}
		});
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}
}
