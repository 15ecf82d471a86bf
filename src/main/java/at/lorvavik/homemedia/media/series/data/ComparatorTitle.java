/*
 * Sort option that orders series by name, ignoring case, so "alpha" comes before "Beta"; getName
 * and getImage give its label and icon resource ids.
 */
package at.lorvavik.homemedia.media.series.data;

import at.lorvavik.medialib.media.data.AbstractComparator;

import lorvavik.homemedia.lite.R;

public class ComparatorTitle implements AbstractComparator<Series>{

	@Override
	public int compare(Series lhs, Series rhs) {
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
