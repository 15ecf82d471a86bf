/*
 * Loads the movie genre list. It reads from a database cache, writes fresh results back to that
 * cache, and fetches new data by streaming XML from the server through a SAX handler. The handler
 * turns each Genre element into a MovieGenre and puts an all-genres entry with an empty id ahead
 * of them.
 */
package at.lorvavik.homemedia.media.movie.view.search;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import at.lorvavik.connection.Connection;
import at.lorvavik.homemedia.media.movie.data.MovieGenre;
import at.lorvavik.homemedia.media.movie.data.db.MovieDBAdapter;
import at.lorvavik.medialib.media.data.AbstractMediaData;
import at.lorvavik.medialib.media.data.AbstractMediaTask;

import lorvavik.homemedia.lite.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MovieGenreTask extends AbstractMediaTask<MovieGenre> {

	/**
	 * Collects genres from SAX events. Text is buffered per element and assigned when the element
	 * ends; a Genre end tag commits the current genre and starts a new one.
	 */
	public class GenreHandler extends DefaultHandler {
		
		private final String TAG = "GENRE_HANDLER";		
		
		private static final String GENRE = "Genre";
		private static final String ID = "Id";
		private static final String NAME = "Name";
		private static final String COUNT = "Count";
		
		private String content = "";		
		private List<MovieGenre> list;
		private MovieGenre genre = new MovieGenre();
		
		/**
		 * Every parsed list begins with an all-genres entry whose id is empty, so spinner position
		 * 0 always means every genre.
		 */
		public GenreHandler(Context context) {
			list = new ArrayList<MovieGenre>();
			MovieGenre genre = new MovieGenre();
			genre.setId("");
			genre.setName(context.getString(R.string.all_genre));
			list.add(genre);
		}
		
		/**
		 * SAX may deliver one element's text in several chunks, so the chunks are concatenated
		 * until the end tag.
		 */
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			content += new String(ch, start, length);
		}
		
		public List<MovieGenre> getGenres() {
			return list;
		}
		
		/**
		 * Tag names match case-insensitively on the local name. For example, Id 3, Name Drama and
		 * Count 12 followed by the Genre end tag add a genre with those values after the
		 * all-genres entry.
		 */
		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			content = content.trim();			
			if (localName.equalsIgnoreCase(GENRE)) {
				list.add(genre);
				genre = new MovieGenre();
			} else if (localName.equalsIgnoreCase(COUNT)) {
				// An unparsable count is logged and leaves the genre's count as it was; parsing
				// continues.
				try {
					genre.setCount(Integer.parseInt(content));
				} catch (Exception e) {
					Log.e(TAG, "Could not parse id to int");
				}
			} else if (localName.equalsIgnoreCase(ID)) {
				genre.setId(content);
			} else if (localName.equalsIgnoreCase(NAME)) {
				genre.setName(content);
			}
			// The buffer is reset after every end tag, so one field's text never leaks into the
			// next.
			content = "";
		}

	}
	
	private MovieDBAdapter dbAdapter;	

	public MovieGenreTask(Context context, AbstractMediaData<MovieGenre> mediaData, boolean force) {
		super(context, mediaData, force);
		dbAdapter = new MovieDBAdapter(context);
	}

	@Override
	protected List<MovieGenre> loadCache() {
		return dbAdapter.getGenre();
	}
	
	@Override
	protected void saveCache(List<MovieGenre> result) {
		// The stored genres are replaced entirely rather than merged with earlier rows.
		dbAdapter.deleteAllGenre();
		dbAdapter.addAllGenre(result);
	}
	
	/**
	 * Returns the parsed genres, or null if opening, reading or parsing throws; the stream is
	 * closed on both paths.
	 */
	@Override
	protected List<MovieGenre> loadData() {
		InputStream is = null;
		GenreHandler gh = new GenreHandler(getContext());
		try {
			is = Connection.getInputStream(
					String.format(getContext().getString(R.string.genre_all)));
			Xml.parse(is, Xml.Encoding.UTF_8, gh);			
			close(is);
			return gh.getGenres();
		} catch (Exception e) {
			e.printStackTrace();
			close(is);
		}
		return null;
	}
	
	/**
	 * Any exception from closing is ignored, including one from a null stream left by a failed
	 * connection.
	 */
	private void close(InputStream is) {
		try {
			is.close();
		} catch (Exception e) {
		}
	}	


}
