/*
 * Supplies the movie-specific actions for the shared media context menu: play, trailer, IMDb
 * lookup, showing info on the server, home-screen shortcut, detail view, download and marking as
 * watched. Play, trailer and download each start a fresh background task with the movie id. Two
 * pieces of static state are shared by every caller. One is the id of the movie whose info is
 * currently shown on the server, which is empty when none is shown. The other is the last task
 * started to mark a movie as watched.
 */
package at.lorvavik.homemedia.media.movie;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import at.lorvavik.connection.Connection;
import at.lorvavik.homemedia.media.movie.data.Movie;
import at.lorvavik.homemedia.media.movie.data.MovieData;
import at.lorvavik.homemedia.media.movie.view.detail.MovieDetailActivity;
import at.lorvavik.imdb.IMDb;

import lorvavik.homemedia.lite.HomeMediaContextUtil;
import lorvavik.homemedia.lite.R;

public class MovieContextUtil extends
        HomeMediaContextUtil<Movie> {
    private static volatile MovieContextUtil singelton;
    private static String movieId = "";
    private static MovieMarkWatchedTask watchedTask;

    /**
     * Creates the single instance lazily. The second null check inside the lock stops two racing
     * threads from each creating one, and volatile makes the finished object visible to other
     * threads.
     */
    public static MovieContextUtil getInstance() {
        if (singelton == null) {
            synchronized (MovieData.class) {
                if (singelton == null) {
                    singelton = new MovieContextUtil();
                }
            }
        }
        return singelton;
    }

    @Override
    public boolean click(Context context, Movie movie, int pos) {
        // Positions 0 to 4 select the actions below; any other value does nothing but is still
        // reported as handled by returning true.
        switch (pos) {
            case 0:
                // Play movie
                startMovie(context, movie.getId());
                break;
            case 1:
                // Show trailer
                startTrailer(context, movie.getId());
                break;
            case 2:
                // show IMDb
                IMDb.movieSearch(context, movie.getName());
                break;
            case 3:
                // Server information
                toggleServerInfo(movie.getId(), context);
                break;
            case 4:
                // Create Shortcut on home screen
                pinToHome(context, movie);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void context(final Context context, final Movie media, View v) {
        context(context, R.drawable.home_movies_small, media, v,
                R.menu.movie_context, R.array.movie_context,
                R.array.movie_context_icons);
    }

    @Override
    public void open(Context context, Movie movie, int pos) {
        // The detail screen receives the movie id as media_id and the list position as pos.
        Intent intent = new Intent(context, MovieDetailActivity.class);
        intent.putExtra("media_id", movie.getId());
        intent.putExtra("pos", pos);
        context.startActivity(intent);
    }

    public static void setWatched(String movieId, CompoundButton b,
                                  boolean checked) {
        // Cancelling the running task first means rapid toggles leave only the latest request in
        // flight, and each request carries its own target state.
        if (watchedTask != null) {
            watchedTask.cancel(true);
        }
        watchedTask = new MovieMarkWatchedTask(movieId, b, checked);
        watchedTask.executeSafe();
    }

    public static void toggleServerInfo(String movieId, Context context) {
        // Toggling the movie already shown closes its info. For any other movie the show command
        // is sent directly, with no close first. Example: with "12" shown, toggling "12" closes
        // it, while toggling "7" shows 7 and replaces the tracked id.
        if (MovieContextUtil.movieId != null
                && MovieContextUtil.movieId.equals(movieId)) {
            forceCloseServerInfo(context);
        } else {
            forceShowServerInfo(context, movieId);
        }
    }

    public static void forceShowServerInfo(Context context, String movieId) {
        // The movie_show_info string is a format template filled with the movie id and sent as a
        // server command; the id is recorded only after the execute call returns.
        Connection.execute(String.format(
                context.getString(R.string.movie_show_info), movieId));
        MovieContextUtil.movieId = movieId;
    }

    public static void forceCloseServerInfo(Context context) {
        Connection.execute(String
                .format(context.getString(R.string.movie_close_info)));
        // An empty string, not null, marks that nothing is shown; isServerInfoShown treats both
        // empty and null as not shown.
        MovieContextUtil.movieId = "";
    }

    public static boolean isServerInfoShown() {
        return MovieContextUtil.movieId != null && !MovieContextUtil.movieId.equals("");
    }

    public static void startMovie(Context context, String id) {
        new MoviePlayTask(context).executeSafe(id);
    }

    public static void startTrailer(Context context, String id) {
        new MovieTrailerTask(context).executeSafe(id);
    }

    public static void startDownload(Context context, String movieId) {
        new MovieDownloadTask(context).executeSafe(movieId);
    }

    public static void pinToHome(Context context, Movie movie) {
        pinToHome(context, R.drawable.home_movies, R.drawable.home_movies_small,
                movie, MovieDetailActivity.class);
    }
}
