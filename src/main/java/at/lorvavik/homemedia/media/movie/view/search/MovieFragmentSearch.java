/*
 * Search screen for movies, with a free-text filter, a sort choice and two mutually exclusive
 * filters: watched state and genre. All of them act on the MovieData singleton. Static fields keep
 * the text and both filter positions across fragment recreation within the process. Spinner
 * selections are often set while their listener is detached, and reattached in a later posted
 * runnable, so that restoring or resetting one control does not run the reset logic of another.
 * Genres load through MovieGenreData, and the genre adapter is registered as its listener before
 * the refresh starts.
 */
package at.lorvavik.homemedia.media.movie.view.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.Spinner;

import at.lorvavik.homemedia.media.movie.data.Movie;
import at.lorvavik.homemedia.media.movie.data.MovieData;
import at.lorvavik.homemedia.media.movie.data.MovieDataTask;
import at.lorvavik.homemedia.media.movie.data.MovieGenre;
import at.lorvavik.medialib.media.SimpleSpinnerAdapter;
import at.lorvavik.medialib.media.view.search.AbstractMediaFragmentSearch;

import lorvavik.homemedia.lite.R;

public class MovieFragmentSearch extends AbstractMediaFragmentSearch<Movie> {

	/**
	 * Static, so the last watched-state choice survives a new fragment instance and is reapplied
	 * by the posted runnable below.
	 */
	private static int WATCH_POS = 0;
	/**
	 * Handed to MovieGenreAdapter as the position to reselect once the genres arrive.
	 */
	private static int GENRE_POS = 0;
	/**
	 * Kept in sync by the text watcher and written back into the field when the view is rebuilt.
	 */
	private static String text = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.movie_search, container, false);
		final EditText et = (EditText) vg.findViewById(R.id.editText1);
		final Spinner sortSpinner = (Spinner) vg.findViewById(R.id.sortSpinner);
		final Spinner watchSpinner = (Spinner) vg.findViewById(R.id.watchSpinner);
		final Spinner genreSpinner = (Spinner) vg.findViewById(R.id.genreSpinner);

		et.setText(text);
		// The right compound drawable, index 2 of the left, top, right, bottom array, works as a
		// clear button. On release the tap counts when x lies beyond width minus right padding
		// minus the drawable's width; for example, with width 400, padding 16 and a 48 wide icon,
		// any x above 336 clears the text and consumes the event.
		et.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = false;
				if (et.getCompoundDrawables()[2] != null) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (event.getX() > et.getWidth() - et.getPaddingRight() - et.getCompoundDrawables()[2].getIntrinsicWidth()) {
							et.setText("");
							ret = true;
						}
					}
				}
				return ret;
			}
		});
		// Every edit, including the programmatic clears below, stores the text and refilters
		// MovieData, so clearing the field also drops the text filter.
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				text = s.toString();
				MovieData.getInstance().filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		sortSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
				// The instanceof check lets this listener ignore any adapter other than the
				// comparator adapter set below.
				if (adapter.getAdapter() instanceof MovieComparatorAdapter) {
					MovieComparatorAdapter ca = (MovieComparatorAdapter) adapter.getAdapter();
					MovieData.getInstance().sort(ca.getItem(pos));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		sortSpinner.setAdapter(new MovieComparatorAdapter());

		watchSpinner.setAdapter(new SimpleSpinnerAdapter(
				vg.getContext(),
				R.array.sort_watched,
				R.array.sort_watched_icons));
		final OnItemSelectedListener ois = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
				WATCH_POS = pos;
				//Reset selection of other spinner
				setSpinnerSelectionWithoutCallingListener(genreSpinner, 0);
				// Unwatched and watched go with an empty genre id; the genre listener passes ALL.
				switch (pos) {
				case 0: //All movies
					// Clearing before a non-forced refresh makes the full list reload rather than
					// keep the filtered set.
					MovieData.getInstance().clear();
					MovieData.getInstance().refresh(adapter.getContext(), false);
					break;
				case 1: //Not watched movies
					MovieData.getInstance().showWatched(adapter.getContext(), "", MovieDataTask.UNWATCHED);
					break;
				case 2: //Watched movies
					MovieData.getInstance().showWatched(adapter.getContext(), "", MovieDataTask.WATCHED);
					break;
				}
				//Reset other fields that would interfere
				et.setText("");
				sortSpinner.setSelection(0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		};
		// The restored position is applied first, and the listener is attached only in a second
		// post. Restoring the selection therefore does not clear the text or reset the sort.
		watchSpinner.post(new Runnable() {
			public void run() {
			watchSpinner.setSelection(WATCH_POS);
            watchSpinner.post(new Runnable() {
                    public void run() {
                        watchSpinner.setOnItemSelectedListener(ois);
                    }
            });
			}
		});

		genreSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
				// Stored so that a recreated fragment can reselect this genre once the genres
				// reload.
				GENRE_POS = pos;
				//Reset selection of other spinner
				setSpinnerSelectionWithoutCallingListener(watchSpinner, 0);
				// Spinner positions match MovieGenreData indices because MovieGenreAdapter builds
				// its entries from getItem(i) in the same order. Position 0 is the all-genres
				// entry with an empty id.
				MovieGenre genre = MovieGenreData.getInstance().getItem(pos);
				// The first selection may come before the genres have loaded.
				if (genre == null)
					return;
				// The chosen genre's id is applied together with ALL, so the watched state does
				// not narrow the genre result.
				MovieData.getInstance().showWatched(view.getContext(), genre.getId(), MovieDataTask.ALL);
				et.setText("");
				sortSpinner.setSelection(0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// Starts with a single all-genres entry until the genre data reports in.
		MovieGenreAdapter mgAdapter = new MovieGenreAdapter(vg.getContext(), genreSpinner, GENRE_POS);
		genreSpinner.setAdapter(mgAdapter);
		// Muted until after the first layout, so the spinner's initial selection keeps a restored
		// search text and watch filter.
		setSpinnerSelectionWithoutCallingListener(genreSpinner, 0);
		// The listener is registered before the refresh so the adapter is notified of the loaded
		// genres. A forced refresh is requested each time the view is created.
		MovieGenreData.getInstance().setListener(mgAdapter);
		MovieGenreData.getInstance().refresh(vg.getContext(), true);

		return vg;
	}
	
	/**
	 * Detaches the spinner's current listener, applies the selection in a posted runnable and
	 * reattaches the saved listener in a second post, so the change settles with no listener
	 * present. If the spinner had no listener, it is left without one.
	 */
	private void setSpinnerSelectionWithoutCallingListener(final Spinner spinner, final int selection) {
		final OnItemSelectedListener l = spinner.getOnItemSelectedListener();
		spinner.setOnItemSelectedListener(null);
		spinner.post(new Runnable() {
				public void run() {
				spinner.setSelection(selection);
				if (l != null) {
					spinner.post(new Runnable() {
							public void run() {
								spinner.setOnItemSelectedListener(l);
							}
					});
				}
		}
		});
	}
	
	/**
	 * Item taps on the search screen do nothing.
	 */
	@Override
	protected void onMediaItemClick(Movie media, int position) {
	}

	@Override
	protected void onMediaItemLongClick(Movie media, View view, int position) {
	}
}
