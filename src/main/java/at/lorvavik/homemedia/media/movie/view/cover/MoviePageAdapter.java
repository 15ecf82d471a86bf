/*
 * Adapts the generic media pager to movies. The shared MovieData singleton is the data source,
 * MovieCoverViewCreator draws the tiles, and MovieFragmentCoverItem.newInstance builds each page
 * from its position.
 */
package at.lorvavik.homemedia.media.movie.view.cover;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import at.lorvavik.homemedia.media.movie.data.Movie;
import at.lorvavik.homemedia.media.movie.data.MovieData;
import at.lorvavik.medialib.media.AbstractMediaPagerAdapter;
import at.lorvavik.medialib.media.AbstractMediaViewCreator;
import at.lorvavik.medialib.media.data.AbstractMediaData;
import at.lorvavik.medialib.media.view.cover.AbstractMediaFragmentCoverItem;

public class MoviePageAdapter extends AbstractMediaPagerAdapter<Movie> {

	public MoviePageAdapter(Context ctx, FragmentManager fm) {
		super(ctx, fm);
	}

	@Override
	public AbstractMediaData<Movie> getMediaData() {
		return MovieData.getInstance();
	}

	@Override
	public AbstractMediaViewCreator<Movie> getViewCreator() {
		return new MovieCoverViewCreator();
	}

	@Override
	protected AbstractMediaFragmentCoverItem<Movie> createItem(int pos) {
		// The page fragment receives only its position and reads its movie from MovieData itself.
		return MovieFragmentCoverItem.newInstance(pos);
	}
}
