/*
 * Hosts the swipeable movie detail pages, with one MovieDetailFragment per MovieData entry, keyed
 * by movie id. When a page is selected, it sets the action bar title and loads that movie's
 * backdrop from the server. If server info is showing, it re-shows it for the new movie. loadAll
 * fills MovieData from the local database, and calcPos maps an id back to its page index.
 */
package at.lorvavik.homemedia.media.movie.view.detail;

import android.support.v4.app.Fragment;

import at.lorvavik.connection.IConnection;
import at.lorvavik.dialog.util.DialogUtil;
import at.lorvavik.homemedia.media.movie.MovieContextUtil;
import at.lorvavik.homemedia.media.movie.data.Movie;
import at.lorvavik.homemedia.media.movie.data.MovieData;
import at.lorvavik.homemedia.media.movie.data.MovieDataTask;
import at.lorvavik.homemedia.media.movie.data.db.MovieDBAdapter;
import at.lorvavik.medialib.ImageFetcherUtil;
import at.lorvavik.medialib.media.view.detail.AbstractMediaDetailActivity;

import lorvavik.homemedia.lite.R;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class MovieDetailActivity extends AbstractMediaDetailActivity {

	@Override
	protected List<Fragment> getFragmentList() {
		List<Fragment> list = new ArrayList<Fragment>();
		MovieData mData = MovieData.getInstance();
		Movie m;
		// Pages are built up to getFilterCount, and onPageSelected reads MovieData.getItem with
		// the same index, so the two must describe the same list.
		for (int i = 0; i < mData.getFilterCount(); i++) {
			m = mData.getItem(i);
			list.add(MovieDetailFragment.newInstance(m.getId()));
		}
		return list;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Server info is force-closed whenever the activity pauses.
		MovieContextUtil.forceCloseServerInfo(this);
	}

	@Override
	protected int getActionBarIcon() {
		return R.drawable.home_movies_small;
	}

	@Override
	protected int getActionBarTitle() {
		return at.lorvavik.medialib.R.string.movies;
	}

	@Override
	public void onPageSelected(int pos) {
		Movie m = MovieData.getInstance().getItem(pos);
		// Server info follows the swipe only if it was already visible; otherwise it stays hidden.
		if (MovieContextUtil.isServerInfoShown()) {
			MovieContextUtil.forceShowServerInfo(this, m.getId());
		}
		getSupportActionBar().setTitle(m.getName());
		// Same URL pattern as the cover image, but using the backdrop resource and drawn into the
		// activity's background view.
		String url = String.format("http://%s:%s/" + getString(R.string.movie_backdrop), IConnection.getIP(), IConnection.getPort(),
				m.getId());
		ImageFetcherUtil.loadImage(url, background);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.movie_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case at.lorvavik.dialog.util.R.id.menu_legal_notice:
			DialogUtil.showLegalNotice(this);
			// falls through to the base handler
		case at.lorvavik.medialib.R.id.menu_refresh:
		case R.id.menu_imdb:
		case R.id.menu_trailer:
		case R.id.menu_pin:
		case R.id.menu_toggle_info:
			return super.onOptionsItemSelected(item);
		default:
			// Every item not listed above, including the up button, closes the screen as a back
			// press and reports the item as handled.
			onBackPressed();
			break;
		}
		return true;
	}

	@Override
	protected int calcPos(String id) {
		return MovieData.getInstance().getPosition(id);
	}

	@Override
	protected void loadAll() {
		MovieDBAdapter dbAdapter = new MovieDBAdapter(this);
		// Replaces nothing by itself; it adds every movie that the database returns for
		// MovieDataTask.ALL into the shared MovieData.
		MovieData.getInstance().addAll(dbAdapter.getMovies(MovieDataTask.ALL));
	}

}
