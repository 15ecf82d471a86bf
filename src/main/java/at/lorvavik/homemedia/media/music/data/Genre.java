package at.lorvavik.homemedia.media.music.data;

import at.lorvavik.medialib.media.data.AbstractMedia;

/**
 * The genre of an album, with the number of albums in it.
 */
public class Genre extends AbstractMedia {

	private int count = 0;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	protected boolean containsText(String s) {
		return getName().toLowerCase().contains(s.toLowerCase());
	}
}
