/*
 * Genre spinner adapter that rebuilds its entries whenever MovieGenreData changes. It starts with
 * one all-genres entry, replaces it with the loaded genres in data order, and then reselects a
 * given initial position. The spinner's listener is detached while this happens and restored
 * afterwards, so the reselection does not count as a user choice.
 */
package at.lorvavik.homemedia.media.movie.view.search;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.Spinner;

import at.lorvavik.homemedia.media.movie.data.MovieGenre;
import at.lorvavik.medialib.media.SimpleSpinnerAdapter;
import at.lorvavik.medialib.media.data.IMediaDataChangedListener;

import lorvavik.homemedia.lite.R;

public class MovieGenreAdapter extends SimpleSpinnerAdapter implements IMediaDataChangedListener<MovieGenre> {
	
	/**
	 * The same icon is shown for every genre entry.
	 */
	private static final int GENRE_IMAGE = R.drawable.context_genre;
	private Spinner spinner;
	/**
	 * The position to restore after a reload, taken from the search fragment's saved genre
	 * position.
	 */
	private int initialPos = 0;
	
	public MovieGenreAdapter(Context context, Spinner spinner, int initalPos) {
		// A placeholder so the spinner has an entry before any genres load; the first reload
		// clears it.
		list.add(new SpinnerItem(GENRE_IMAGE, context.getString(R.string.all_genre)));
		this.spinner = spinner;
		this.initialPos = initalPos;
	}
	
	@Override
	public void onMediaDataChanged() {
		// The listener is saved and detached so that clearing and refilling the entries does not
		// fire it.
		final AdapterView.OnItemSelectedListener l = spinner.getOnItemSelectedListener();
		if (l != null) {
			spinner.setOnItemSelectedListener(null);
			}
		list.clear();
			// This walks the filtered genres by index, so entry i is exactly what getItem(i)
			// returns to the genre listener. The task's own all-genres entry lands at position 0.
			for (int i = 0; i < MovieGenreData.getInstance().getFilterCount(); i++) {
				list.add(new SpinnerItem(GENRE_IMAGE, MovieGenreData.getInstance().getItem(i).getName()));
			}
			notifyDataSetChanged();
			// Reselection and reattachment happen only if a listener was present. Each is done in
			// its own posted runnable so that restoring initialPos does not reach the listener.
			if (l != null) {
				spinner.post(new Runnable() {
					public void run() {
						spinner.setSelection(initialPos);
				        spinner.post(new Runnable() {
	                        public void run() {
	    					spinner.setOnItemSelectedListener(l);
	    					}
				        });
					}
				});
		}
	}
}
