/*
 * Fills the sort spinner with the movie comparators. The order of the add calls is the spinner
 * order, and the search fragment reads the chosen comparator back by that position.
 */
package at.lorvavik.homemedia.media.movie.view.search;

import at.lorvavik.homemedia.media.movie.data.ComparatorRating;
import at.lorvavik.homemedia.media.movie.data.ComparatorReverse;
import at.lorvavik.homemedia.media.movie.data.ComparatorRuntime;
import at.lorvavik.homemedia.media.movie.data.ComparatorTitle;
import at.lorvavik.homemedia.media.movie.data.ComparatorYear;
import at.lorvavik.homemedia.media.movie.data.Movie;
import at.lorvavik.medialib.media.AbstractComparatorAdapter;
import at.lorvavik.medialib.media.data.AbstractComparator;

import java.util.List;

public class MovieComparatorAdapter extends AbstractComparatorAdapter<Movie> {

	@Override
	protected void init(List<AbstractComparator<Movie>> list) {
		// This becomes position 0, the entry the search fragment returns sorting to after any
		// filter change.
		list.add(new ComparatorTitle());
		list.add(new ComparatorRating());
		list.add(new ComparatorRuntime());
		list.add(new ComparatorYear());
		list.add(new ComparatorReverse());
	}
}
