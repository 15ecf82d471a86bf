/*
 * One page of the movie cover pager. newInstance stores the page position in the fragment
 * arguments through getArgs. getMedia resolves a position to a movie in the shared MovieData, and
 * getViewCreator supplies a new MovieCoverViewCreator to draw it.
 */
package at.lorvavik.homemedia.media.movie.view.cover;

import at.lorvavik.homemedia.media.movie.data.Movie;
import at.lorvavik.homemedia.media.movie.data.MovieData;
import at.lorvavik.medialib.media.AbstractMediaViewCreator;
import at.lorvavik.medialib.media.view.cover.AbstractMediaFragmentCoverItem;

public class MovieFragmentCoverItem extends AbstractMediaFragmentCoverItem<Movie> {

	public static MovieFragmentCoverItem newInstance(int pos) {
		MovieFragmentCoverItem f = new MovieFragmentCoverItem();
		f.setArguments(getArgs(pos));
		return f;
	}

	@Override
	public Movie getMedia(int pos) {
		// The position is an index into MovieData, so the page shows whatever movie sits at that
		// index when this is called.
		return MovieData.getInstance().getItem(pos);
	}

	@Override
	public AbstractMediaViewCreator<Movie> getViewCreator() {
		return new MovieCoverViewCreator();
	}
}
