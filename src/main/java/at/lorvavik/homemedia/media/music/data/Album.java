/*
 * Models one music album with its artist, genre, rating, track count, total playing seconds, year
 * and track list, on top of the shared media base. It formats the duration for display, answers
 * the text filter by matching several fields and every track title, and builds the cover URL from
 * the current server address. The track list is exposed directly, so the XML handlers and
 * AlbumData fill it in place.
 */
package at.lorvavik.homemedia.media.music.data;

import android.content.Context;

import at.lorvavik.connection.IConnection;

import lorvavik.homemedia.lite.AbstractHomeMedia;
import lorvavik.homemedia.lite.R;

import java.util.ArrayList;
import java.util.List;

public class Album extends AbstractHomeMedia {

    private Artist artist;
    /**
     * These defaults stay until a parser sets a value: rating 5 and year 1900, the same fallbacks
     * the list parser uses.
     */
    private float rating = 5;
    private int count = 0;
    private int totalDuration;
    private Genre genre;
    private int year = 1900;

    public List<Track> list = new ArrayList<Track>();

    /**
     * Replaces rather than appends: the old tracks are cleared first.
     */
    public void addAll(List<Track> tracks) {
        list.clear();
        list.addAll(tracks);
    }

    public void add(Track track) {
        list.add(track);
    }

    public List<Track> getTracks() {
        return list;
    }

    public Artist getArtist() {
        return artist;
    }

    public void setArtist(Artist artist) {
        this.artist = artist;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    public Genre getGenre() {
        return genre;
    }

    public void setGenre(Genre genre) {
        this.genre = genre;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getFormattedTotalDuration() {

        String ret;
        // Seconds are split into the largest units needed: 45 gives "45s", 125 gives "2min 5s",
        // and 3725 gives "1h 2min 5s".
        if (totalDuration < 60) {
            ret = String.format("%ds", totalDuration);
        } else if (totalDuration < 3600) {
            int minutes = totalDuration / 60;
            int seconds = totalDuration % 60;
            ret = String.format("%dmin %ds", minutes, seconds);
        } else {
            int hours = totalDuration / 3600;
            int minutes = (totalDuration % 3600) / 60;
            int seconds = totalDuration % 60;
            ret = String.format("%dh %dmin %ds", hours, minutes, seconds);
        }
        return ret;
    }

    @Override
    protected boolean containsText(String s) {
        // Matching ignores case on both sides; artist and genre must be set, since their names are
        // read without a check.
        String ss = s.toLowerCase();
        if (getName().toLowerCase().contains(ss)
                || getArtist().getName().toLowerCase().contains(ss) || getGenre().getName().toLowerCase().contains(ss) || String.valueOf(getYear()).toLowerCase().contains(ss)) {
            return true;
        } else {
            for (Track t : list) {
                if (t.getName().toLowerCase().contains(ss)) {
                    return true;
                }
            }
        }
        return false;
    }

	@Override
	public String getPosterURL(Context context) {
		// The cover string resource is appended to the host part and used as a format pattern, and
		// the album id is its third argument.
		return String.format("http://%s:%s/" + context.getString(R.string.album_cover),
				IConnection.getIP(), IConnection.getPort(), getId());
	}

}
