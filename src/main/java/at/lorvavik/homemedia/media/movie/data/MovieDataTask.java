/*
 * Loads movies in the background, either through the base task's default path or, when a watched
 * mode or genre is set, straight from the server. The server's XML reply is parsed by MovieHandler
 * into Movie objects; on failure an error is sent and the database cache for the mode is read
 * instead. Successful filtered loads are written to the MovieDBAdapter cache, and without a genre
 * the returned list is the one read back from it.
 */
package at.lorvavik.homemedia.media.movie.data;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import at.lorvavik.connection.Connection;
import at.lorvavik.homemedia.media.movie.data.db.MovieDBAdapter;
import at.lorvavik.medialib.media.data.AbstractMediaData;
import at.lorvavik.medialib.media.data.AbstractMediaTask;

import lorvavik.homemedia.lite.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MovieDataTask extends AbstractMediaTask<Movie>{
	public static final int ALL = 0;
	public static final int WATCHED = 1;
	public static final int UNWATCHED = 2;
	private MovieDBAdapter dbAdapter;
	/**
	 * Under the three-argument constructor this stays ALL and genreId stays empty, so
	 * doInBackground takes the base implementation.
	 */
	public int mode = ALL;

	private String genreId = "";
	public MovieDataTask(Context context, AbstractMediaData<Movie> data, String genreId, int watched) {
		super(context, data, true);
		dbAdapter = new MovieDBAdapter(context);
		mode = watched;
		this.genreId = genreId;
	}	
	
	public MovieDataTask(Context context, AbstractMediaData<Movie> data, boolean loadCache) {
		super(context, data, loadCache);
		dbAdapter = new MovieDBAdapter(context);
	}	
	
	@Override
	public List<Movie> doInBackground(Void... params){
		List<Movie> list;
		if(mode == ALL&& genreId.equals("")){
			list =  super.doInBackground(params);
		}else{
			list = loadData(mode);
			if(list == null){
				// A null list marks a failed download, and the cached rows for the same mode
				// replace it.
				sendError();
				list = loadCache(mode);
			}else{
				System.out.println("movie/genre"+list.size());
				// Without a genre the result is the cache read back; with a genre the downloaded
				// list is kept and only stored.
				if(genreId.equals("")){
					list = saveFilteredCache(list);
				}else{
					saveFilteredCache(list);	
				}
			}
			System.out.println("movie/genre"+list.size());
		}
		return list;
	}
	
	@Override
	protected List<Movie> loadCache() {
		return loadCache(ALL);
	}

	protected List<Movie> loadCache(int mode){
		return dbAdapter.getMovies(mode);
	}
	@Override
	protected void saveCache(List<Movie> data) {
		dbAdapter.deleteAll();
		dbAdapter.addAllMovie(data,"certification","rating","runtime","name", "year");
		
	}
	
	protected List<Movie> saveFilteredCache(List<Movie> data) {
		dbAdapter.addAllMovie(data,"certification","rating","runtime","name", "year", "watched");
		// For ALL and WATCHED the saved list is replaced by the cache's WATCHED rows; UNWATCHED
		// returns the input unchanged.
		if(mode != UNWATCHED){
			data = dbAdapter.getMovies(WATCHED);	
		}
		return data; 
	}

	private void close(InputStream is){
		// Every close failure is swallowed, including the NullPointerException when opening the
		// stream failed and is is still null.
		try {
			is.close();
		} catch (Exception e1) {

		}
	}
	@Override
	protected List<Movie> loadData() {
		return loadData(ALL);
	}

	
	protected List<Movie> loadData(int watched) {
		InputStream is = null;
		List<Movie> list = null;
		MovieHandler handler = new MovieHandler();
		try {	
			is = Connection.getInputStream(String.format(getContext().getString(R.string.movie_all),(watched>0), genreId));
			Xml.parse(is, Xml.Encoding.UTF_8, handler);	
			close(is);
		    list = handler.getMovies();

		} catch (Exception e) {
			e.printStackTrace();
			close(is);
			list = null;
		}
		return list;
	}

	/**
	 * SAX handler that builds one Movie per Movie element from its child elements' text, matching
	 * elements by local name without regard to case.
	 */
	public class MovieHandler extends DefaultHandler {

		private static final String MOVIE = "Movie";
		private static final String CERTIFICATION = "Certification";
		private static final String ID = "Id";
		private static final String RATING = "Rating";
		private static final String RUNTIME = "Runtime";
		private static final String YEAR = "Year";
		private static final String TITLE = "Title";

		private List<Movie> list = new ArrayList<Movie>();
		private Movie movie = new Movie();
		private final String TAG = "MOVIE_HANDLER";
		private String content = "";
		
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			// Text may arrive in several chunks, so it is appended until the next end tag.
			content += new String(ch, start, length);
		}
		
		public List<Movie> getMovies() {
			return list;
		}
		
		
		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			
			content = content.trim(); 
			
			if(localName.equalsIgnoreCase(MOVIE)){
				list.add(movie);
				movie = new Movie();	
			}
			else if(localName.equalsIgnoreCase(CERTIFICATION)){
				movie.setCertification(content);
			}
			else if(localName.equalsIgnoreCase(ID)){
				
				try{
					movie.setId(content);
				}catch(Exception e){
					Log.e(TAG, "Could not parse id to int");
				}	
			}	
			else if(localName.equalsIgnoreCase(RATING)){	
				// An unparsable number is logged and the field keeps its default, e.g. rating 5 or
				// year 1900.
				try{
					movie.setRating(Float.parseFloat(content));
				}catch(Exception e){
					Log.e(TAG, "Could not parse rating to int");
				}	
			}	
			else if(localName.equalsIgnoreCase(RUNTIME)){	
				try{
					movie.setRuntime(Integer.parseInt(content));
				}catch(Exception e){
					Log.e(TAG, "Could not parse id runtime int");
				}
			}
			else if(localName.equalsIgnoreCase(YEAR)){	
				try{
					movie.setYear(Integer.parseInt(content));
				}catch(Exception e){
					Log.e(TAG, "Could not parse id year int");
				}
			}
			else if(localName.equalsIgnoreCase(TITLE)){
				movie.setName(content);
			}
			// Reset so that each end tag sees only the text since the previous one.
			content = "";
		}
	}		
}
