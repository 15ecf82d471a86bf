/*
 * Movie list screen: the list counterpart of the grid fragment. It supplies a MovieListAdapter and
 * routes taps to MovieContextUtil, opening the movie at its position on a tap and its context
 * actions on a long press.
 */
package at.lorvavik.homemedia.media.movie.view.list;

import android.content.Context;
import android.view.View;

import at.lorvavik.homemedia.media.movie.MovieContextUtil;
import at.lorvavik.homemedia.media.movie.data.Movie;
import at.lorvavik.medialib.media.AbstractMediaAdapter;
import at.lorvavik.medialib.media.view.list.AbstractMediaFragmentList;

public class MovieFragmentList extends AbstractMediaFragmentList<Movie> {

    @Override
    protected AbstractMediaAdapter<Movie> getAdapter(Context context) {
        return new MovieListAdapter();
    }

    @Override
    protected void onMediaItemClick(Movie media, int position) {
        MovieContextUtil.getInstance().open(getActivity(), media, position);
    }

    @Override
    protected void onMediaItemLongClick(Movie media, View view, int position) {
        // There is no anchor view here, unlike the row's more button, which passes the tapped
        // view.
        MovieContextUtil.getInstance().context(getActivity(), media, null);
    }
}
