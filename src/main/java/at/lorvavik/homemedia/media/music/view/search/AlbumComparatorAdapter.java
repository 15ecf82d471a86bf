/*
 * Supplies the sort choices for album search. init appends seven comparators to the list it is
 * given: title, artist, genre, rating, runtime, year, and finally ComparatorReverse. Each add goes
 * to the end of that list, so the order of these calls is the order the comparators appear in it.
 */
package at.lorvavik.homemedia.media.music.view.search;

import at.lorvavik.homemedia.media.music.data.Album;
import at.lorvavik.homemedia.media.music.data.ComparatorArtist;
import at.lorvavik.homemedia.media.music.data.ComparatorGenre;
import at.lorvavik.homemedia.media.music.data.ComparatorRating;
import at.lorvavik.homemedia.media.music.data.ComparatorReverse;
import at.lorvavik.homemedia.media.music.data.ComparatorRuntime;
import at.lorvavik.homemedia.media.music.data.ComparatorTitle;
import at.lorvavik.homemedia.media.music.data.ComparatorYear;
import at.lorvavik.medialib.media.AbstractComparatorAdapter;
import at.lorvavik.medialib.media.data.AbstractComparator;

import java.util.List;

public class AlbumComparatorAdapter extends AbstractComparatorAdapter<Album>
{
	@Override
	protected void init(List<AbstractComparator<Album>> comps)
	{
		comps.add(new ComparatorTitle());
		comps.add(new ComparatorArtist());
		comps.add(new ComparatorGenre());
		comps.add(new ComparatorRating());
		comps.add(new ComparatorRuntime());
		comps.add(new ComparatorYear());
		comps.add(new ComparatorReverse());
	}
}
