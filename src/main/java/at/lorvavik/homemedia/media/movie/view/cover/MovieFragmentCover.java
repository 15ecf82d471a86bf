/*
 * Movie cover screen. It gives the generic cover fragment a MoviePageAdapter built on the child
 * fragment manager. It sends item taps to MovieContextUtil to open the movie at its position, and
 * long presses to the same context action the tile uses.
 */
package at.lorvavik.homemedia.media.movie.view.cover;

import android.content.Context;
import android.view.View;

import at.lorvavik.homemedia.media.movie.MovieContextUtil;
import at.lorvavik.homemedia.media.movie.data.Movie;
import at.lorvavik.medialib.media.AbstractMediaPagerAdapter;
import at.lorvavik.medialib.media.view.cover.AbstractMediaFragmentCover;

public class MovieFragmentCover extends AbstractMediaFragmentCover<Movie> {

	public static MovieFragmentCover newInstance() {
		return new MovieFragmentCover();
	}

	@Override
	protected AbstractMediaPagerAdapter<Movie> getAdapter(Context ctx) {
		return new MoviePageAdapter(ctx, getChildFragmentManager());
	}

	@Override
	protected void onMediaItemClick(Movie media, int position) {
		MovieContextUtil.getInstance().open(getActivity(), media, position);
	}

	@Override
	protected void onMediaItemLongClick(Movie media, View view, int position) {
		// A null anchor view is passed, just as the tile's long-press handler does, rather than
		// the pressed view.
		MovieContextUtil.getInstance().context(getActivity(), media, null);
	}
}
