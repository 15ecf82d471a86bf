package at.lorvavik.homemedia.media.movie.data;

import at.lorvavik.medialib.media.data.AbstractMedia;

/**
 * A movie genre with the number of movies in it.
 */
public class MovieGenre extends AbstractMedia {

	private int count = 0;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Public, because MovieGenreData filters from another package. Case-insensitive match on the
	 * name.
	 */
	@Override
	public boolean containsText(String text) {
		return getName().toLowerCase().contains(text.toLowerCase());
	}
}
