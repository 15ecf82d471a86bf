/*
 * Orders movies by year, newest first, with the resource ids that name this sort choice.
 */
package at.lorvavik.homemedia.media.movie.data;

import at.lorvavik.medialib.media.data.AbstractComparator;

import lorvavik.homemedia.lite.R;

public class ComparatorYear  implements AbstractComparator<Movie>{

	@Override
	public int compare(Movie lhs, Movie rhs) {
		// Subtracting in reverse: lhs 1999 and rhs 2005 give 6, so the 2005 movie comes first.
		return rhs.getYear() - lhs.getYear();
	}

	@Override
	public int getName() {
		return R.string.year;
	}

	@Override
	public int getImage() {
		return R.drawable.context_sort_year;
	}

}
