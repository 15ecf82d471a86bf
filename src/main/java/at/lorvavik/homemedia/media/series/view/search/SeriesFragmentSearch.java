/*
 * Builds the series search panel from its layout and wires three inputs to the shared SeriesData
 * instance. Every change in the text field filters the series by that text, and tapping the
 * field's end drawable empties it. The watch spinner empties the text, then either reloads all
 * series or shows only unwatched or watched ones. The sort spinner hands the comparator at the
 * picked position to SeriesData.sort. Item taps and long taps do nothing in this fragment.
 */
package at.lorvavik.homemedia.media.series.view.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import at.lorvavik.homemedia.media.series.data.Series;
import at.lorvavik.homemedia.media.series.data.SeriesData;
import at.lorvavik.medialib.media.AbstractComparatorAdapter;
import at.lorvavik.medialib.media.SimpleSpinnerAdapter;
import at.lorvavik.medialib.media.view.search.AbstractMediaFragmentSearch;

import lorvavik.homemedia.lite.R;

/*-
 * Fragment that handles searching for {@link Series}s.
 */
public class SeriesFragmentSearch extends AbstractMediaFragmentSearch<Series> {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    
    ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.series_search, container, false);

    final Spinner sortSpinner = (Spinner) vg.findViewById(R.id.sortSpinner);
    final Spinner watchSpinner = (Spinner) vg.findViewById(R.id.watchSpinner);
    final EditText et = (EditText) vg.findViewById(R.id.editText1);
    // Treats an ACTION_UP inside the right-hand compound drawable as a clear request; index 2 of
    // getCompoundDrawables is the right drawable, and without one no touch is intercepted.
    et.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        if (et.getCompoundDrawables()[2] != null
            && event.getAction() == MotionEvent.ACTION_UP) {
          // Clear the text when the end drawable is tapped
          int drawableWidth = et.getCompoundDrawables()[2]
              .getIntrinsicWidth();

          // Example: width 600, right padding 16 and drawable width 48 give a threshold of 536, so
          // only touches with x above 536 count.
          boolean tappedX = event.getX() > et.getWidth()
              - et.getPaddingRight() - drawableWidth;
          if (tappedX) {
            et.setText("");
            result = true;
          }
        }
        // Returning false for every other touch lets the EditText keep its normal focus and cursor
        // handling.
        return result;
      }
    });
    et.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on every edit, including the setText("") calls in this fragment, so emptying
        // the field also resets the filter.
        SeriesData.getInstance().filter(s.toString());
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    
    watchSpinner.setAdapter(new SimpleSpinnerAdapter(vg.getContext(), R.array.sort_watched, R.array.sort_watched_icons));
    watchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
        // Emptying the field runs filter("") through the text watcher before the new list is
        // loaded.
        et.setText("");
        
        // Position 0 clears and reloads all series, 1 shows the unwatched ones and 2 the watched
        // ones; any other position is ignored.
        switch (pos) {
        case 0:
          SeriesData.getInstance().clear();
          SeriesData.getInstance().refresh(adapter.getContext(), false);
          
          break;

        case 1:
          SeriesData.getInstance().showWatched(adapter.getContext(), SeriesData.UNWATCHED);
          
          break;
          
        case 2:
          SeriesData.getInstance().showWatched(adapter.getContext(), SeriesData.WATCHED);
          
          break;
          
        default:
          break;
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
        
      }
      
    });
    
    sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
        // The cast holds because this spinner's adapter is the SeriesComparatorAdapter set just
        // below.
        @SuppressWarnings("unchecked")
        AbstractComparatorAdapter<Series> ca = (AbstractComparatorAdapter<Series>) adapter.getAdapter();
          
        SeriesData.getInstance().sort(ca.getItem(pos));
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
      
    });
    sortSpinner.setAdapter(new SeriesComparatorAdapter());
    
    return vg;
  }
  
  @Override
  protected void onMediaItemClick(Series media, int position) {
    // Nothing to do here
  }

  @Override
  protected void onMediaItemLongClick(Series media, View view, int position) {
    // Nothing to do here
  }

}
