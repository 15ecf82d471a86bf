/*
 * Orders movies by runtime in minutes, shortest first, with the resource ids that name this sort
 * choice.
 */
package at.lorvavik.homemedia.media.movie.data;

import at.lorvavik.medialib.media.data.AbstractComparator;

import lorvavik.homemedia.lite.R;

public class ComparatorRuntime implements AbstractComparator<Movie>{

	@Override
	public int compare(Movie lhs, Movie rhs) {
		// For example, 90 and 120 give -30, which puts the 90-minute movie first.
		return lhs.getRuntime()-rhs.getRuntime();
	}

	@Override
	public int getName() {
		return R.string.runtime;
	}

	@Override
	public int getImage() {
		return R.drawable.context_sort_runtime;
	}

}
