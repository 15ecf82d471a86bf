/*
 * Holds one track's number, disc, duration, rating and server path, formats the duration for
 * display and matches search text against the track name.
 */
package at.lorvavik.homemedia.media.music.data;

import at.lorvavik.medialib.media.data.AbstractMedia;

/**
 * One track of an album. Duration is in seconds, rating 0 to 10, path is the server's path.
 */
public class Track extends AbstractMedia {

	private int number = 0;
	private int disc = 0;
	private int duration = 0;
	private float rating = 0f;
	private String path = "";

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getDisc() {
		return disc;
	}

	public void setDisc(int disc) {
		this.disc = disc;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Same format as Album.getFormattedTotalDuration: "45s", "2min 5s", "1h 2min 5s".
	 */
	public String getFormattedTotalDuration() {
		String ret;
		// For example 45 gives "45s" and 125 gives 125 / 60 = 2 and 125 % 60 = 5, "2min 5s".
		if (duration < 60) {
			ret = String.format("%ds", duration);
		} else if (duration < 3600) {
			ret = String.format("%dmin %ds", duration / 60, duration % 60);
		} else {
			// Minutes come from the remainder after whole hours, so they stay below 60: 3725 gives
			// 1, (3725 % 3600) / 60 = 2 and 3725 % 60 = 5, "1h 2min 5s".
			ret = String.format("%dh %dmin %ds", duration / 3600, (duration % 3600) / 60, duration % 60);
		}
		return ret;
	}

	@Override
	protected boolean containsText(String s) {
		// Matches case-insensitively on the name only, not on the path.
		return getName().toLowerCase().contains(s.toLowerCase());
	}
}
