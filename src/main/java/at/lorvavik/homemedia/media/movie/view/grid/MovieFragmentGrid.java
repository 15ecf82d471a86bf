/*
 * Movie grid screen: it gives the shared grid base a MovieGridAdapter and sends cell taps to
 * MovieContextUtil. A tap opens the movie at its position, and a long press opens its context
 * actions.
 */
package at.lorvavik.homemedia.media.movie.view.grid;

import android.content.Context;
import android.view.View;

import at.lorvavik.homemedia.media.movie.MovieContextUtil;
import at.lorvavik.homemedia.media.movie.data.Movie;
import at.lorvavik.medialib.media.AbstractMediaAdapter;
import at.lorvavik.medialib.media.view.grid.AbstractMediaFragmentGrid;

public class MovieFragmentGrid extends AbstractMediaFragmentGrid<Movie> {

    @Override
    protected AbstractMediaAdapter<Movie> getAdapter(Context context) {
        return new MovieGridAdapter();
    }

    @Override
    protected void onMediaItemClick(Movie media, int position) {
        MovieContextUtil.getInstance().open(getActivity(), media, position);
    }

    @Override
    protected void onMediaItemLongClick(Movie media, View view, int position) {
        // A long press passes no anchor view, while the cell's more button passes the tapped view.
        MovieContextUtil.getInstance().context(getActivity(), media, null);
    }
}
