/*
 * Backs the movie grid with the MovieData singleton and draws each cell with a
 * MovieGridViewCreator, so the grid and list adapters read the same movie data.
 */
package at.lorvavik.homemedia.media.movie.view.grid;

import at.lorvavik.homemedia.media.movie.data.Movie;
import at.lorvavik.homemedia.media.movie.data.MovieData;
import at.lorvavik.medialib.media.AbstractMediaAdapter;
import at.lorvavik.medialib.media.AbstractMediaViewCreator;
import at.lorvavik.medialib.media.data.AbstractMediaData;

public class MovieGridAdapter extends AbstractMediaAdapter<Movie> {

    @Override
    public AbstractMediaData<Movie> getMediaData() {
        return MovieData.getInstance();
    }

    @Override
    public AbstractMediaViewCreator<Movie> getViewCreator() {
        // Each call builds a new creator rather than reusing one.
        return new MovieGridViewCreator();
    }
}
