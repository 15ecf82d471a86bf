/*
 * Shared genre store for the search screen. It is a lazily created singleton whose data loads
 * through MovieGenreTask and whose filtered view narrows the full genre list by text.
 */
package at.lorvavik.homemedia.media.movie.view.search;

import android.content.Context;

import at.lorvavik.homemedia.media.movie.data.MovieGenre;
import at.lorvavik.medialib.media.data.AbstractMediaData;
import at.lorvavik.medialib.media.data.AbstractMediaTask;

public class MovieGenreData extends AbstractMediaData<MovieGenre> {

	/**
	 * volatile makes the double-checked lock below publish a fully built instance to other
	 * threads.
	 */
	private static volatile MovieGenreData singelton;

	public static MovieGenreData getInstance() {
		if (singelton == null) {
			synchronized (MovieGenreData.class) {
				if (singelton == null) {
					singelton = new MovieGenreData();
				}
			}
		}
		return singelton;
	}

    /**
     * Rebuilds the filtered list from scratch out of all genres that contain the text, then
     * notifies listeners such as MovieGenreAdapter.
     */
    public void filter(String string) {
        filter.clear();
        for (MovieGenre genre : all) {
            if (genre.containsText(string)) {
                filter.add(genre);
            }
        }
        notifyDataSetChanged();
    }

    @Override
	protected AbstractMediaTask<MovieGenre> getTask(Context context, AbstractMediaData<MovieGenre> genreData, boolean force) {
		// The force flag is passed straight to the task.
		return new MovieGenreTask(context, genreData, force);
	}
}
