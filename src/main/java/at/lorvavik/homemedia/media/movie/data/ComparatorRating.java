/*
 * Orders movies by rating, highest first, and names the string and drawable resources for this
 * sort choice.
 */
package at.lorvavik.homemedia.media.movie.data;

import at.lorvavik.medialib.media.data.AbstractComparator;

import lorvavik.homemedia.lite.R;

public class ComparatorRating implements AbstractComparator<Movie>{


	@Override
	public int compare(Movie lhs, Movie rhs) {
		// Subtracting in reverse sorts descending: lhs 7.5 and rhs 8.0 give 0.5, so the result is
		// 1 and lhs goes after rhs.
		float dif = rhs.getRating()- lhs.getRating();
		
		if(dif < 0)
			return -1;
		else if (dif > 0)
			return 1;
		else
			return 0;
	}

	@Override
	public int getName() {
		return R.string.rating;
	}

	@Override
	public int getImage() {
		return R.drawable.context_sort_rate;
	}

}
