/*
 * Builds one movie tile for the cover pager. It inflates the grid layout and fills in the name,
 * runtime, year, cover image and rating. It then wires touch handlers that send user actions to
 * MovieContextUtil. The cover URL is made from the host and port held by IConnection plus a format
 * string resource that takes the movie id. A tap opens the movie at its position in MovieData,
 * while the more button or a long press opens the movie's context action.
 */
package at.lorvavik.homemedia.media.movie.view.cover;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.lorvavik.connection.IConnection;
import at.lorvavik.homemedia.media.movie.MovieContextUtil;
import at.lorvavik.homemedia.media.movie.data.Movie;
import at.lorvavik.homemedia.media.movie.data.MovieData;
import at.lorvavik.medialib.ImageFetcherUtil;
import at.lorvavik.medialib.media.AbstractMediaViewCreator;
import at.lorvavik.medialib.media.MediaUtil;
import at.lorvavik.medialib.media.VelocityViewPager;
import at.lorvavik.medialib.view.RatioImageView;

import lorvavik.homemedia.lite.R;

public class MovieCoverViewCreator extends AbstractMediaViewCreator<Movie> {

	@Override
	public View createView(View convertView, final ViewGroup parent, final Movie movie) {
		// A null parent returns null, because the inflater and every later Context come from the
		// parent.
		if (parent == null) return null;
		View view = getLayoutInflater(parent.getContext()).inflate(R.layout.movie_grid, parent, false);
		final TextView text = (TextView) view.findViewById(at.lorvavik.winput.R.id.text);
		final TextView textSmall = (TextView) view.findViewById(R.id.textSmall);
		final TextView textSmall2 = (TextView) view.findViewById(R.id.textSmall2);
		final RatioImageView image = (RatioImageView) view.findViewById(R.id.image);
		final View more = view.findViewById(R.id.imageMore);
		final ViewGroup ratingBox = (ViewGroup) view.findViewById(R.id.ratingBox);
		final View mainView = view.findViewById(at.lorvavik.remote.R.id.mainView);

		// A null movie returns the bare inflated layout with no text or listeners, so callers
		// still get a view to place.
		if (movie == null) return view;
		text.setText(movie.getName());
		textSmall.setText(movie.getFormattedRuntime());
		textSmall2.setText(String.valueOf(movie.getYear()));
		String url = String.format("http://%s:%s/" + parent.getContext().getString(R.string.movie_cover), IConnection.getIP(), IConnection.getPort(), movie.getId());
		ImageFetcherUtil.loadImage(url, image);

		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MovieContextUtil.getInstance().context(parent.getContext(), movie, v);
			}
		});
		// This listener only paints the press highlight. Returning false leaves the event for the
		// click and long-click listeners below. Any move clears the highlight, so dragging the
		// pager removes it at once.
		mainView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_UP:
					v.setBackgroundColor(Color.TRANSPARENT);
					break;
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundColor(v.getContext().getResources().getColor(at.lorvavik.medialib.R.color.highlight));
					break;
				default:
					break;
				}
				return false;
			}
		});
		mainView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// While the pager is scrolling, no context action is shown, and false is returned
				// so the long press is not consumed.
				if (!VelocityViewPager.mScrolling) {
					MovieContextUtil.getInstance().context(parent.getContext(), movie, null);
					return true;
				}
				return false;
			}
		});
		mainView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is looked up by id in MovieData rather than taken from the pager.
				MovieContextUtil.getInstance().open(parent.getContext(), movie, MovieData.getInstance().getPosition(movie.getId()));
			}
		});
		// The box is cleared first so reusing the layout never stacks a second rating view.
		ratingBox.removeAllViews();
		ratingBox.addView(MediaUtil.generateRatingView(movie.getRating(), 10, parent.getContext()));
		return view;
	}

}
