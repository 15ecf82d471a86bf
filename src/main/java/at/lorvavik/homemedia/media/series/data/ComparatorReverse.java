/*
 * Series sort option whose compare answers -1 for every pair of series, with getName and getImage
 * giving its label and icon resource ids.
 */
package at.lorvavik.homemedia.media.series.data;

import at.lorvavik.medialib.media.data.AbstractComparator;

import lorvavik.homemedia.lite.R;

public class ComparatorReverse implements AbstractComparator<Series>{

	@Override
	public int compare(Series lhs, Series rhs) {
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
