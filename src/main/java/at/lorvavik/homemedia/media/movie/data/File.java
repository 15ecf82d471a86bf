package at.lorvavik.homemedia.media.movie.data;

import at.lorvavik.medialib.media.data.AbstractMedia;

/**
 * One file of a movie. The path is the server's path of the file, sent back to stream or
 * download it.
 */
public class File extends AbstractMedia {

	private String path = "";

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	protected boolean containsText(String text) {
		return getPath().toLowerCase().contains(text.toLowerCase());
	}
}
