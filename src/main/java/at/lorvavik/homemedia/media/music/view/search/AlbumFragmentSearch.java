/*
 * Builds the album search page. Each text change passes the whole text to AlbumData's shared
 * instance to filter, and each spinner choice passes the comparator at that position to it to
 * sort. The fragment only wires these views; the click handlers for albums do nothing.
 */
package at.lorvavik.homemedia.media.music.view.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import at.lorvavik.homemedia.media.music.data.Album;
import at.lorvavik.homemedia.media.music.data.AlbumData;
import at.lorvavik.medialib.media.view.search.AbstractMediaFragmentSearch;

import lorvavik.homemedia.lite.R;

/**
 * Search page of the albums: a text filter and a sort spinner. Albums have no watched flag, so
 * there is no watched spinner.
 */
public class AlbumFragmentSearch extends AbstractMediaFragmentSearch<Album> {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view returned by super is not used; this method returns its own inflated layout.
		super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.album_search, container, false);

		Spinner sortSpinner = (Spinner) vg.findViewById(R.id.sortSpinner);
		EditText et = (EditText) vg.findViewById(R.id.editText1);
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every change, including when the field is cleared, so an empty string
				// also reaches filter.
				AlbumData.getInstance().filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
				// The adapter set below is an AlbumComparatorAdapter, so the cast holds and its
				// item at pos is the comparator to sort by.
				AlbumComparatorAdapter ca = (AlbumComparatorAdapter) adapter.getAdapter();
				AlbumData.getInstance().sort(ca.getItem(pos));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// The listener is attached first, so the initial selection sorts by title.
		sortSpinner.setAdapter(new AlbumComparatorAdapter());

		return vg;
	}

	/**
	 * Left empty, so tapping an album here has no effect.
	 */
	@Override
	protected void onMediaItemClick(Album media, int position) {
	}

	/**
	 * Left empty, so a long press on an album here has no effect either.
	 */
	@Override
	protected void onMediaItemLongClick(Album media, View view, int position) {
	}
}
