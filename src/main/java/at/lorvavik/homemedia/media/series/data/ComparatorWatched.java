/*
 * Sort option that orders series by watched state and then by name.
 */
package at.lorvavik.homemedia.media.series.data;

import at.lorvavik.medialib.media.data.AbstractComparator;

import lorvavik.homemedia.lite.R;

public class ComparatorWatched implements AbstractComparator<Series>{

	@Override
	public int compare(Series lhs, Series rhs) {
		// Unwatched series come before watched ones, and series with the same state order by name
		// ignoring case, so an unwatched "Zed" precedes a watched "Alpha".
		return lhs.isWatched() == rhs.isWatched() ? lhs.getName().compareToIgnoreCase(rhs.getName()) : lhs.isWatched() ? 1 : -1;
	}

	@Override
	public int getName() {
		return R.string.watched;
	}

	@Override
	public int getImage() {
		return R.drawable.context_watched;
	}
	
}
