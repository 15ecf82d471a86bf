/*
 * Parses the album detail XML into one Album with its tracks, using SAX callbacks only. Text is
 * accumulated across characters calls and, at each end tag, stored by exact element name on either
 * the album or the track being built. A Track end tag appends that track, adds its duration to the
 * album total and starts a new one. Callers read the result from the public album field after
 * parsing.
 */
package at.lorvavik.homemedia.media.music.data;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AlbumDetailHandler extends DefaultHandler {

    private static final String ID = "Id";
    private static final String TITLE = "Title";
    private static final String ALBUM_ID = "AlbumId";
    private static final String ALBUM = "Album";
    private static final String PATH = "Path";
    private static final String TRACK = "Track";
    private static final String DISC = "Disc";
    private static final String NUMBER = "Number";
    private static final String DURATION = "Duration";
    private static final String AVERAGE_RATING = "AverageRating";

    private static final String ARTIST_ID = "ArtistId";
    private static final String ARTIST = "Artist";
    private static final String YEAR = "Year";

    private String content = "";
    /**
     * Never null: it starts as an empty Album, so a failed parse leaves an album without an id or
     * tracks.
     */
    public Album album = new Album();
    private Track track = new Track();
    private static final String RATING = "Rating";

    public AlbumDetailHandler() {

    }

    @Override
    public void characters(char ch[], int start, int length)
            throws SAXException {
        content += new String(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        content = content.trim();

        // The album's title comes from the Album element, while Title is taken as the current
        // track's name.
        if (localName.equals(ALBUM)) {
            album.setName(content);
        } else if (localName.equals(ALBUM_ID)) {
            album.setId(content);
        } else if (localName.equals(AVERAGE_RATING)) {
            // An unparsable rating becomes 0 here, while a missing element leaves the Album
            // default of 5.
            album.setRating(parse(content, 0f));
        } else if (localName.equals(ARTIST)) {
            // The artist is created on first use, so Artist and ArtistId may arrive in either
            // order.
            if (album.getArtist() == null) {
                album.setArtist(new Artist());
            }
            album.getArtist().setName(content);
        } else if (localName.equals(ARTIST_ID)) {
            if (album.getArtist() == null) {
                album.setArtist(new Artist());
            }
            album.getArtist().setId(content);
        } else if (localName.equals(YEAR)) {
            album.setYear(parse(content, 1900));
        } else if (localName.equals(TRACK)) {
            // Track children must close before the Track end tag, since they write into the track
            // object handed over here. Durations add up: tracks of 200 and 185 seconds give 385,
            // shown as "6min 25s".
            album.add(track);
            album.setTotalDuration(album.getTotalDuration() + track.getDuration());
            track = new Track();
        } else if (localName.equals(DISC)) {
            track.setDisc(parse(content, 0));
        } else if (localName.equals(DURATION)) {
            track.setDuration(parse(content, 0));
        } else if (localName.equals(ID)) {
            track.setId(content);
        } else if (localName.equals(NUMBER)) {
            track.setNumber(parse(content, 0));
        } else if (localName.equals(PATH)) {
            track.setPath(content);
        } else if (localName.equals(RATING)) {
            track.setRating(parse(content, 0f));
        } else if (localName.equals(TITLE)) {
            track.setName(content);
        }
        content = "";
    }

    private float parse(String s, float defaultVal) {
        float ret = defaultVal;
        try {
            ret = Float.parseFloat(s);
        } catch (Exception e) {
        }
        return ret;
    }

    private int parse(String s, int defaultVal) {
        int ret = defaultVal;
        try {
            ret = Integer.parseInt(s);
        } catch (Exception e) {
        }
        return ret;
    }

    private long parse(String s, long defaultVal) {
        long ret = defaultVal;
        try {
            ret = Long.parseLong(s);
        } catch (Exception e) {
        }
        return ret;
    }
}
