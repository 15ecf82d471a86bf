/*
 * Movie screen of the shared media listing activity. It sets the action bar title and icon,
 * supplies the preference key for its view mode, and picks the fragment for each mode. Pausing the
 * screen closes any movie info shown on the server, and the refresh menu item reloads the movie
 * data.
 */
package at.lorvavik.homemedia.media.movie;

import android.os.Bundle;

import at.lorvavik.homemedia.media.movie.data.Movie;
import at.lorvavik.homemedia.media.movie.data.MovieData;
import at.lorvavik.homemedia.media.movie.view.cover.MovieFragmentCover;
import at.lorvavik.homemedia.media.movie.view.grid.MovieFragmentGrid;
import at.lorvavik.homemedia.media.movie.view.list.MovieFragmentList;
import at.lorvavik.homemedia.media.movie.view.search.MovieFragmentSearch;
import at.lorvavik.medialib.R;
import at.lorvavik.medialib.media.AbstractMediaFragment;
import at.lorvavik.medialib.media.AbstractMediaLisitingActivity;

import com.actionbarsherlock.view.MenuItem;

public class MovieListingActivity extends
        AbstractMediaLisitingActivity<Movie, MovieData> {
    private static final String MODE_KEY = "movie_mode";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.movies);
        getSupportActionBar().setIcon(lorvavik.homemedia.lite.R.drawable.home_movies_small);
    }

    @Override
    protected String getModeKey() {
        return MODE_KEY;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause. It sends the close command even when no info is shown, and it
        // resets the tracked movie id.
        MovieContextUtil.forceCloseServerInfo(this);
    }

    @Override
    protected AbstractMediaFragment<Movie> createFragment(
            int mode) {
        // SEARCH, LIST and GRID map to their own fragments; any other mode value falls back to the
        // cover view.
        return mode == SEARCH ? new MovieFragmentSearch()
                : mode == LIST ? new MovieFragmentList()
                : mode == GRID ? new MovieFragmentGrid()
                : new MovieFragmentCover();
    }

    @Override
    public boolean onOptionsItemSelected(
            MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {
            // Refresh is handled here and consumed by returning true; every other item goes to the
            // base class.
            MovieData.getInstance().refresh(this, true);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

}
