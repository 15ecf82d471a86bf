/*
 * Supplies the album actions for the shared context-menu helper: a lazily created single instance
 * maps menu positions to playing or pinning an album, builds the album context menu from
 * resources, and opens the album detail screen. Playing runs an AlbumPlayTask with the album id,
 * and pinning hands the music icons and the detail activity to the base class.
 */
package at.lorvavik.homemedia.media.music;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import at.lorvavik.homemedia.media.movie.data.MovieData;
import at.lorvavik.homemedia.media.music.data.Album;
import at.lorvavik.homemedia.media.music.view.detail.AlbumDetailActivity;

import lorvavik.homemedia.lite.HomeMediaContextUtil;
import lorvavik.homemedia.lite.R;

public class AlbumContextUtil extends HomeMediaContextUtil<Album> {

    private static volatile AlbumContextUtil singelton;

    /**
     * Double-checked locking on the volatile field creates the instance once; later calls return
     * it without taking the lock.
     */
    public static AlbumContextUtil getInstance() {
        if (singelton == null) {
            synchronized (MovieData.class) {
                if (singelton == null) {
                    singelton = new AlbumContextUtil();
                }
            }
        }
        return singelton;
    }

    @Override
    public boolean click(Context context, Album album, int pos) {
        // Position 0 plays and 1 pins to the home screen; any other position does nothing, yet
        // true is still returned.
        switch (pos) {
        case 0:
            new AlbumPlayTask(context).executeSafe(album.getId());
            break;
        case 1:
            pinToHome(context, album);
            break;
        }
        return true;
    }

    /**
     * Only shows a toast naming the album; nothing is stored.
     */
    public static void pin(final Context context, Album album) {
        Toast.makeText(context, "PIN: " + album.getName(), Toast.LENGTH_SHORT).show();
    }

    public static void download(final Context context, long movieId) {
        Toast.makeText(context, "DOWNLOAD: " + movieId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void context(Context context, Album album, View v) {
        context(context, R.drawable.home_music_small, album, v, R.menu.album_context,
                R.array.album_context, R.array.album_context_icons);
    }

    @Override
    public void open(Context context, Album album, int pos) {
        Intent intent = new Intent(context, AlbumDetailActivity.class);
        intent.putExtra("media_id", album.getId());
        intent.putExtra("pos", pos);
        context.startActivity(intent);
    }

    public static void pinToHome(Context context, Album album) {
        HomeMediaContextUtil.pinToHome(context, R.drawable.home_music, R.drawable.home_music_small, album, AlbumDetailActivity.class);
    }

}
