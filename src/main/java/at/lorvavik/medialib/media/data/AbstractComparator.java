package at.lorvavik.medialib.media.data;

import java.util.Comparator;

/**
 * A sort order of the search page, shown with a name and an icon.
 */
public interface AbstractComparator<T> extends Comparator<T> {

	/**
	 * @return string resource of the name.
	 */
	int getName();

	/**
	 * @return drawable resource of the icon.
	 */
	int getImage();
}
