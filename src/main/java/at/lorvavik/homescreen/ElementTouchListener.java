package at.lorvavik.homescreen;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.view.ElementView;

/**
 * Highlights a tile while it is touched. It never consumes the event, so the click and long click
 * listeners of the same view still fire.
 */
public class ElementTouchListener implements View.OnTouchListener {

	private ElementView ev;

	public ElementTouchListener(Context context, LinearLayout container, ElementView ev, HomeItem hi) {
		this.ev = ev;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			ev.setTouched(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			ev.setTouched(false);
			break;
		default:
			break;
		}
		return false;
	}
}
