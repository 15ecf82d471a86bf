/*
 * Fetches one album's details from the server in the background and plays its tracks. The id
 * passed to execute fills the album_info request URL, and AlbumDetailHandler parses the XML reply.
 * Fresh tracks are written to the local database and to the shared AlbumData, and if the reply
 * carried no album id the stored album is read instead. The track paths then go to the player as
 * audio, while a loading indicator runs from onPreExecute to onPostExecute, which reports an error
 * when nothing was played.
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

public class AlbumPlayTask extends MyAsyncTask<String, Void, Boolean> {

    private Context context;
    private AlbumDBAdapter dbAdapter;

    public AlbumPlayTask(Context context) {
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
        // Network and parse failures are only logged, so the code below still runs with whatever
        // the handler had collected, possibly nothing.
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

        if (album != null && album.getTracks().size() > 0) {
            dbAdapter.setTracks(album.getId(), album.getTracks());
            AlbumData.getInstance().addTracks(id[0], album.getTracks());
        }

        // An empty id means the AlbumId element was never read, so the database copy stands in for
        // the server reply.
        if (album == null || album.getId() == null || album.getId().equals("")) {
            album = dbAdapter.getAlbum(id[0]);
        }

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
