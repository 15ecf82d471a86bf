/*
 * Loads the full album list for the shared AlbumData. The cache hooks read and write albums
 * through the local database, and loadData fetches the album_all XML from the server and parses it
 * with the inner handler. A fetch is tried up to five times, and null comes back when every
 * attempt fails. The handler builds Album objects from SAX events, keeping the album, artist and
 * genre under construction as state shared between startElement and endElement.
 */
package at.lorvavik.homemedia.media.music.data;

import android.content.Context;
import android.util.Xml;

import at.lorvavik.connection.Connection;
import at.lorvavik.homemedia.media.music.data.db.AlbumDBAdapter;
import at.lorvavik.medialib.media.data.AbstractMediaData;
import at.lorvavik.medialib.media.data.AbstractMediaTask;

import lorvavik.homemedia.lite.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AlbumDataTask extends AbstractMediaTask<Album> {

    private AlbumDBAdapter dbAdapter;

    public AlbumDataTask(Context context, AbstractMediaData<Album> mediaData,
            boolean force) {
        super(context, mediaData, force);
        dbAdapter = new AlbumDBAdapter(context);
    }

    @Override
    protected List<Album> loadCache() {
        return dbAdapter.getAlbums();
    }

    @Override
    protected void saveCache(List<Album> list) {
        dbAdapter.addAllAlbum(list);
    }

    @Override
    protected List<Album> loadData() {
        InputStream is = null;

        /* Try to load 5 times */
        for (int i = 0; i < 5; i++) {
            // a new handler per try, so nothing read by a failed try is kept
            PersonHandler handler = new PersonHandler();
            try {
                is = Connection.getInputStream(String.format(getContext()
                        .getString(R.string.album_all)));
                Xml.parse(is, Xml.Encoding.UTF_8, handler);
                close(is);
                // Closed here because the loop has no finally block; the catch branch closes the
                // stream on failure.
                return handler.getAlbums();
            } catch (Exception e) {
                close(is);
            }
        }

        return null;
    }

    /**
     * Swallows every exception, including the one raised when is is still null because the
     * connection itself failed.
     */
    private void close(InputStream is) {
        try {
            is.close();
        } catch (Exception e) {
        }
    }

    /**
     * Collects albums from a flat element stream. Text gathers in content, and each end tag routes
     * it by name, ignoring case, to the current album, its artist or, inside a Genre element, the
     * current genre.
     */
    public class PersonHandler extends DefaultHandler {
        private static final String ID = "Id";
        private static final String TITLE = "Title";
        private static final String ALBUM = "Album";
        private static final String AVERAGE_RATING = "AverageRating";
        private static final String COUNT = "Count";
        private static final String NAME = "Name";
        private static final String GENRE = "Genre";
        private static final String TOTAL_DURATION = "TotalDuration";
        private static final String ARTIST_NAME = "ArtistName";
        private static final String ARTIST_ID = "ArtistId";
        private static final String YEAR = "Year";

        /**
         * An album is added only when its Album end tag is seen.
         */
        private List<Album> list = new ArrayList<Album>();
        private String content = "";
        private boolean isGenre = false;
        private Album album = new Album();
        private Artist artist = new Artist();
        private Genre genre = new Genre();

        public List<Album> getAlbums() {
            return list;
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes arg3) throws SAXException {
            // Entering Genre starts a fresh Genre object and switches Count, Id and Name over to
            // genre fields; this tag test is case-sensitive.
            if (localName.equals(GENRE)) {
                isGenre = true;
                genre = new Genre();
            }
        }

        public void characters(char ch[], int start, int length)
                throws SAXException {
            // SAX may deliver one element's text in several pieces, so they are appended until the
            // end tag.
            content += new String(ch, start, length);
        }

        public void endElement(String uri, String localName, String name)
                throws SAXException {
            content = content.trim();
            // Count, Id and Name exist for both album and genre, and the flag decides which one
            // gets the value. For Album Id 7 with Genre Id 3 nested inside, 3 goes to the genre
            // and 7 to the album.
            if (isGenre) {
                if (localName.equalsIgnoreCase(COUNT)) {
                    genre.setCount(parse(content, 0));
                } else if (localName.equalsIgnoreCase(ID)) {
                    genre.setId(content);
                } else if (localName.equalsIgnoreCase(NAME)) {
                    genre.setName(content);
                }
            } else {
                if (localName.equalsIgnoreCase(ALBUM)) {
                    // The finished album takes the artist collected so far, then fresh objects
                    // start the next album. The genre is attached when its own end tag is seen, so
                    // a Genre must close before its Album does.
                    album.setArtist(artist);
                    list.add(album);
                    album = new Album();
                    artist = new Artist();
                } else if (localName.equalsIgnoreCase(ARTIST_ID)) {
                    artist.setId(content);
                } else if (localName.equalsIgnoreCase(ARTIST_NAME)) {
                    artist.setName(content);
                } else if (localName.equalsIgnoreCase(AVERAGE_RATING)) {
                    // Unparsable numbers fall back to the Album defaults: rating 5, count 0,
                    // duration 0 and year 1900.
                    album.setRating(parse(content, 5f));
                } else if (localName.equalsIgnoreCase(COUNT)) {
                    album.setCount(parse(content, 0));
                } else if (localName.equalsIgnoreCase(TOTAL_DURATION)) {
                    album.setTotalDuration(parse(content, 0));
                } else if (localName.equalsIgnoreCase(ID)) {
                    album.setId(content);
                } else if (localName.equalsIgnoreCase(TITLE)) {
                    album.setName(content);
                } else if (localName.equalsIgnoreCase(YEAR)) {
                    album.setYear(parse(content, 1900));
                }
            }
            if (localName.equals(GENRE)) {
                album.setGenre(genre);
                isGenre = false;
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
    }
}
