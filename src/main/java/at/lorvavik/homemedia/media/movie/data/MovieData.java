/*
 * Keeps the app-wide movie collection, reached through getInstance, and either narrows its visible
 * list by search text or reloads it by watched state and genre.
 */
package at.lorvavik.homemedia.media.movie.data;

import android.content.Context;

import at.lorvavik.medialib.media.data.AbstractMediaData;
import at.lorvavik.medialib.media.data.AbstractMediaTask;

public class MovieData extends AbstractMediaData<Movie> {
	
	public static final int NAME_SORT = 0;
	public static final int YEAR_SORT = 1;
	
	/**
	 * volatile lets the double-checked lock in getInstance publish a fully built instance to other
	 * threads.
	 */
	private static volatile MovieData singelton = null;
	
	public static MovieData getInstance(){
		if(singelton == null){
			synchronized (MovieData.class) {
				if(singelton==null){
					singelton = new MovieData();
				}	
			}
		}
		return singelton;
	}
	
	/**
	 * Filter for movies, where a search string matches one or more attributes.
	 */
	public void filter(String query) {
		// Rebuilt from the full list on each call, so narrowing never compounds across queries.
		filter.clear();
		for(Movie movie : all){
			if(movie.containsText(query)){
				filter.add(movie);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	protected AbstractMediaTask<Movie> getTask(Context context, AbstractMediaData<Movie> data, boolean force) {
		return new MovieDataTask(context, data, force);
	}
		
	
	public void showWatched(Context c, String id, int watched){
		// Any running load is cancelled and the data is cleared before the filtered load starts.
		if(task != null){
			task.cancel(true);
		}
		clear();
		task = new MovieDataTask(c, this,id, watched);
		task.executeSafe();
	}
	
	public int getPosition(String movieID){
		// Searches the filtered list, not the full one; returns -1 when the id is not in it.
		for(int i = 0; i < filter.size();i++){
			Movie movie = filter.get(i);
			if(movie.getId().equals(movieID)){
				return i;
			}
		}
		return -1;
	}
}
