/*
 * Background task that tells the server whether a movie is watched, and undoes the checkbox change
 * if that fails. It makes up to three attempts. Each attempt builds the request from the
 * movie_mark_watched format string with the movie id and the target state, and a non-null stream
 * counts as success. On failure the main thread flips the box back and shows a server error toast.
 */
package at.lorvavik.homemedia.media.movie;

import android.widget.CompoundButton;
import android.widget.Toast;

import at.lorvavik.connection.Connection;
import at.lorvavik.dialog.util.MyAsyncTask;

import lorvavik.homemedia.lite.R;

import java.io.InputStream;

public class MovieMarkWatchedTask extends MyAsyncTask<Void, Void, Boolean> {
    private CompoundButton cb;
    private boolean watched = false;
    private String movieId = "";

    public MovieMarkWatchedTask(String movieId, CompoundButton cb,
                                boolean watched) {
        this.movieId = movieId;
        this.cb = cb;
        this.watched = watched;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Tries the request three times (i = 0, 2, 4)
        for (int i = 0; i < 5; i += 2) {
            InputStream is = null;
            try {
                // String.valueOf(watched) puts the text "true" or "false" into the request.
                String s = String.format(
                        cb.getContext().getString(R.string.movie_mark_watched),
                        movieId, String.valueOf(watched));
                is = Connection.getInputStream(s);
                if (is == null) {
                    throw new Exception();
                }
                return true;
            } catch (Exception e) {
            } finally {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (!success) {
            // The listener is removed before setChecked so that reverting the box does not fire
            // another request. A new listener is then attached, and the user's next change starts
            // a fresh request through MovieContextUtil.setWatched.
            cb.setOnCheckedChangeListener(null);
            cb.setChecked(!watched);
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton b, boolean checked) {
                    b.setChecked(checked);
                    MovieContextUtil.setWatched(movieId, b, checked);
                }
            });
            Toast.makeText(cb.getContext(),
                    cb.getContext().getString(R.string.server_error),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
