/*
 * Loads an album's details by id in the background and starts playback of its tracks. The first
 * execute argument goes into the album_info request, and AlbumDetailHandler parses the XML reply.
 * Any tracks found are saved to the local database and copied into the shared AlbumData. When the
 * reply held no album id, the database album is used instead. Track paths go to the audio player,
 * with the loading indicator started before and stopped after, and an error shown when no track
 * was played.
 */
package at.lorvavik.homemedia.media.music;

import android.content.Context;
import android.util.Xml;

import at.lorvavik.connection.Connection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.homemedia.media.music.data.Album;
import at.lorvavik.homemedia.media.music.data.AlbumData;
import at.lorvavik.homemedia.media.music.data.AlbumDetailHandler;
import at.lorvavik.homemedia.media.music.data.Track;
import at.lorvavik.homemedia.media.music.data.db.AlbumDBAdapter;
import at.lorvavik.medialib.media.LoadingUtil;

import lorvavik.homemedia.lite.HomeMediaContextUtil;
import lorvavik.homemedia.lite.R;

import java.io.InputStream;
import java.util.List;

public class AlbumRateTask extends MyAsyncTask<String, Void, Boolean> {

    private Context context;
    private AlbumDBAdapter dbAdapter;

    public AlbumRateTask(Context context) {
        this.context = context;
        dbAdapter = new AlbumDBAdapter(context);
    }

    @Override
    protected void onPreExecute() {
        LoadingUtil.startLoading(context);
    }

    @Override
    protected Boolean doInBackground(String... id) {
        InputStream is = null;
        AlbumDetailHandler handler = new AlbumDetailHandler();
        try {
            is = Connection.getInputStream(String.format(
                    context.getString(R.string.album_info), id[0]));
            Xml.parse(is, Xml.Encoding.UTF_8, handler);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
        Album album = handler.album;

        // Tracks are stored before the fallback check, so a successful reply also updates the
        // tracks the fallback below would read.
        if (album != null && album.getTracks().size() > 0) {
            dbAdapter.setTracks(album.getId(), album.getTracks());
            AlbumData.getInstance().addTracks(id[0], album.getTracks());
        }

        if (album == null || album.getId() == null || album.getId().equals("")) {
            album = dbAdapter.getAlbum(id[0]);
        }

        // Paths keep the track list's order, which for a server reply is the order of its Track
        // elements.
        if (album.getTracks().size() > 0) {
            String[] paths = new String[album.getTracks().size()];
            List<Track> list = album.getTracks();
            for (int i = 0; i < list.size(); i++) {
                Track t = list.get(i);
                paths[i] = t.getPath();
            }
            HomeMediaContextUtil.play("audio/*", context, paths);
            return true;
        }
        return false;
    }

    protected void onPostExecute(Boolean success) {
        LoadingUtil.stopLoading(context);
        if (!success) {
            LoadingUtil.errorLoading(context);
        }
    };

}
