/*
 * Orders movies alphabetically by name, ignoring case, with the resource ids that name this sort
 * choice.
 */
package at.lorvavik.homemedia.media.movie.data;

import at.lorvavik.medialib.media.data.AbstractComparator;

import lorvavik.homemedia.lite.R;

public class ComparatorTitle implements AbstractComparator<Movie>{

	@Override
	public int compare(Movie lhs, Movie rhs) {
		// So "alien" and "Alien" compare equal.
		return lhs.getName().compareToIgnoreCase(rhs.getName());
	}

	@Override
	public int getName() {
		return R.string.title;
	}

	@Override
	public int getImage() {
		return R.drawable.context_sort_name;
	}

}
