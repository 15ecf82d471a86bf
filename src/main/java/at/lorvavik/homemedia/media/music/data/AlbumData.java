/*
 * Holds the shared album collection behind a lazily created singleton and adds album-specific
 * filtering, section indexing and lookups on top of the base data class, whose all and filter
 * lists it reads. Filtering rebuilds the filtered list from all albums and notifies listeners.
 * Track lists loaded later are merged into matching albums, and loading itself is done by an
 * AlbumDataTask.
 */
package at.lorvavik.homemedia.media.music.data;

import android.content.Context;
import android.widget.SectionIndexer;

import at.lorvavik.medialib.media.data.AbstractMediaData;
import at.lorvavik.medialib.media.data.AbstractMediaTask;

import java.util.List;

public class AlbumData extends AbstractMediaData<Album> implements SectionIndexer {

    private static volatile AlbumData singelton;
    public static final int NAME_SORT = 0;
    public static final int YEAR_SORT = 1;

    public static AlbumData getInstance() {
        if (singelton == null) {
            synchronized (AlbumData.class) {
                if (singelton == null) {
                    singelton = new AlbumData();
                }
            }
        }
        return singelton;
    }

    @Override
    public int getPositionForSection(int section) {
        return section;
    }

    @Override
    public int getSectionForPosition(int position) {
        return position;
    }

    @Override
    public Object[] getSections() {
        // Each label is the album's year; for example, three filtered albums from 1999, 2001 and
        // 2001 give three labels.
        String[] sections = new String[getFilterCount()];
        int i = 0;
        for (Album album : filter) {
            sections[i] = String.valueOf(album.getYear());
            i++;
        }
        return sections;
    }

    public void filter(String ss) {
        filter.clear();
        for (Album album : all) {
            if (album.containsText(ss)) {
                filter.add(album);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Gives the album with the id its loaded tracks, so the text filter finds their titles.
     */
    public void addTracks(String id, List<Track> list) {
        for (Album album : all) {
            if (album.getId().equals(id)) {
                album.addAll(list);
            }
        }
    }

    public int getPosition(String id) {
        int ret = -1;
        // Searches only the filtered list and returns -1 when the id is not currently shown.
        for (int i = 0; i < filter.size(); i++) {
            Album a = filter.get(i);
            if (a.getId().equals(id)) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    @Override
    protected AbstractMediaTask<Album> getTask(Context context,
            AbstractMediaData<Album> mediaData, boolean refresh) {
        return new AlbumDataTask(context, mediaData, refresh);
    }

}
