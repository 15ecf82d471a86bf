/*
 * Supplies the series sort spinner with its comparators, which init adds to the list the base
 * adapter manages. The search fragment reads the picked one back with getItem(pos) and passes it
 * to SeriesData.sort to reorder the shared series list.
 */
package at.lorvavik.homemedia.media.series.view.search;

import at.lorvavik.homemedia.media.series.data.ComparatorReverse;
import at.lorvavik.homemedia.media.series.data.ComparatorTitle;
import at.lorvavik.homemedia.media.series.data.ComparatorWatched;
import at.lorvavik.homemedia.media.series.data.Series;
import at.lorvavik.medialib.media.AbstractComparatorAdapter;
import at.lorvavik.medialib.media.data.AbstractComparator;

import java.util.List;

/**
 * Comparator adapter for {@link Series}
 */
public class SeriesComparatorAdapter extends AbstractComparatorAdapter<Series> {

  @Override
  protected void init(List<AbstractComparator<Series>> comparators) {
    comparators.add(new ComparatorTitle());
    comparators.add(new ComparatorWatched());
    comparators.add(new ComparatorReverse());  
  }
  
}
