package at.lorvavik.medialib.media;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;

/**
 * Helpers for the media views.
 */
public class MediaUtil {

	private static final int STARS = 5;

	/**
	 * @return a new view with five stars showing rating out of max.
	 */
	public static View generateRatingView(float rating, float max, Context context) {
		RatingBar bar = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
		bar.setNumStars(STARS);
		bar.setStepSize(0.5f);
		bar.setIsIndicator(true);
		bar.setRating(rating / max * STARS);
		return bar;
	}
}
