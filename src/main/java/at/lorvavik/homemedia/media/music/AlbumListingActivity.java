/*
 * Hosts the album listing: it labels the action bar with the music title and icon, gives the base
 * activity its own mode key, and creates the fragment for each view mode. Its refresh menu item
 * asks the shared album data to reload with the force flag set, and every other item falls through
 * to the base class.
 */
package at.lorvavik.homemedia.media.music;

import android.os.Bundle;

import at.lorvavik.homemedia.media.music.data.Album;
import at.lorvavik.homemedia.media.music.data.AlbumData;
import at.lorvavik.homemedia.media.music.view.cover.AlbumFragmentCover;
import at.lorvavik.homemedia.media.music.view.grid.AlbumFragmentGrid;
import at.lorvavik.homemedia.media.music.view.list.AlbumFragmentList;
import at.lorvavik.homemedia.media.music.view.search.AlbumFragmentSearch;
import at.lorvavik.medialib.R;
import at.lorvavik.medialib.media.AbstractMediaFragment;
import at.lorvavik.medialib.media.AbstractMediaLisitingActivity;

import com.actionbarsherlock.view.MenuItem;

public class AlbumListingActivity extends
        AbstractMediaLisitingActivity<Album, AlbumData> {

    private static final String MODE_KEY = "album_mode";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class runs first so the action bar exists before it is configured.
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.music);
        getSupportActionBar().setIcon(lorvavik.homemedia.lite.R.drawable.home_music_small);
    }

    @Override
    protected String getModeKey() {
        return MODE_KEY;
    }

    @Override
    protected AbstractMediaFragment<Album> createFragment(int position) {
        // SEARCH, LIST and GRID pick their own fragments; any other position, including unknown
        // values, gets the cover view.
        return (position == SEARCH) ? new AlbumFragmentSearch()
                : (position == LIST) ? new AlbumFragmentList()
                        : (position == GRID) ? new AlbumFragmentGrid()
                                : new AlbumFragmentCover();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        if (item.getItemId() == R.id.menu_refresh) {
            AlbumData.getInstance().refresh(this, true);
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
}
