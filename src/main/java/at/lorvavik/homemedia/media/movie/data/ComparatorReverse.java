/*
 * Supplies the reverse sort choice as a Movie comparator, with its string and drawable resource
 * ids.
 */
package at.lorvavik.homemedia.media.movie.data;

import at.lorvavik.medialib.media.data.AbstractComparator;

import lorvavik.homemedia.lite.R;

public class ComparatorReverse  implements AbstractComparator<Movie>{

	@Override
	public int compare(Movie lhs, Movie rhs) {
		return -1;
	}

	@Override
	public int getName() {
		return R.string.reverse;
	}

	@Override
	public int getImage() {
		return R.drawable.context_sort_reverse;
	}

}
