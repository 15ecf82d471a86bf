package at.lorvavik.homemedia.media.movie;

import android.content.Context;
import android.util.Xml;

import at.lorvavik.connection.Connection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.homemedia.media.movie.data.File;
import at.lorvavik.homemedia.media.movie.data.Movie;
import at.lorvavik.medialib.media.LoadingUtil;

import lorvavik.homemedia.lite.R;

import java.io.InputStream;
import java.util.List;

public class MoviePlayTask extends MyAsyncTask<String, Void, Movie> {
    private Context context;

    public MoviePlayTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        LoadingUtil.startLoading(context);
    }

    @Override
    protected Movie doInBackground(String... id) {
        InputStream is = null;
        MovieDetailHandler mi = new MovieDetailHandler();
        // Exceptions are ignored, so the task always returns a Movie; a failed request leaves it
        // without files, which onPostExecute reports as an error.
        try {
            is = Connection.getInputStream(String.format(
                    context.getString(R.string.movie_info), id[0]));
            Xml.parse(is, Xml.Encoding.UTF_8, mi);
        } catch (Exception e) {
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
        return mi.movie;
    }

    @Override
    protected void onPostExecute(Movie movie) {
        LoadingUtil.stopLoading(context);
        List<File> files = movie.getFiles();
        if (files.size() == 0) {
            LoadingUtil.errorLoading(context);
        } else if (files.size() == 1) {
            File f = files.get(0);
            open(f.getPath());
        } else {
            // Several files are collected into one array and passed in a single play call.
            String[] items = new String[files.size()];
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                items[i] = file.getPath();
            }
            open(items);
        }

    }

    private void open(String... paths) {
        MovieContextUtil.play("video/*", context, paths);
    }
}
