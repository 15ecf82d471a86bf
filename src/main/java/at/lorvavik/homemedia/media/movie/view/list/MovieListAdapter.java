/*
 * Backs the movie list with the shared MovieData singleton and renders each row with a
 * MovieListViewCreator.
 */
package at.lorvavik.homemedia.media.movie.view.list;

import at.lorvavik.homemedia.media.movie.data.Movie;
import at.lorvavik.homemedia.media.movie.data.MovieData;
import at.lorvavik.medialib.media.AbstractMediaAdapter;
import at.lorvavik.medialib.media.AbstractMediaViewCreator;
import at.lorvavik.medialib.media.data.AbstractMediaData;

public class MovieListAdapter extends AbstractMediaAdapter<Movie> {

	@Override
	public AbstractMediaData<Movie> getMediaData() {
		return MovieData.getInstance();
	}

	@Override
	public AbstractMediaViewCreator<Movie> getViewCreator() {
		// Each call returns a new creator instance.
		return new MovieListViewCreator();
	}

}
