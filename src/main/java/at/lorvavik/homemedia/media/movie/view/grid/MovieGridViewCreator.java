/*
 * Builds or refills one grid cell for a movie using the holder pattern. On first inflation the
 * child views are looked up once and cached in the root view's tag, and recycled cells reuse that
 * holder. Binding sets the name, runtime and year, wires the more button to the movie's context
 * menu, loads the cover from the connected server and rebuilds the rating view.
 */
package at.lorvavik.homemedia.media.movie.view.grid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.lorvavik.connection.IConnection;
import at.lorvavik.homemedia.media.movie.MovieContextUtil;
import at.lorvavik.homemedia.media.movie.data.Movie;
import at.lorvavik.medialib.ImageFetcherUtil;
import at.lorvavik.medialib.media.AbstractMediaViewCreator;
import at.lorvavik.medialib.media.MediaUtil;
import at.lorvavik.medialib.view.RatioImageView;

import lorvavik.homemedia.lite.R;

public class MovieGridViewCreator extends AbstractMediaViewCreator<Movie> {

    /**
     * Child views of one cell, looked up once and kept as the root view's tag.
     */
    public class ViewHolder {
        TextView text;
        TextView textSmall;
        TextView textSmall2;
        RatioImageView image;
        View more;
        ViewGroup ratingBox;
    }

    @Override
    public View createView(View oldView, final ViewGroup vg, final Movie movie) {
        ViewHolder vh;
        if (oldView == null) {
            oldView = getLayoutInflater(vg.getContext()).inflate(R.layout.movie_grid, vg, false);

            vh = new ViewHolder();
            vh.text = (TextView) oldView.findViewById(R.id.text);
            vh.textSmall = (TextView) oldView.findViewById(R.id.textSmall);
            vh.textSmall2 = (TextView) oldView.findViewById(R.id.textSmall2);
            vh.image = (RatioImageView) oldView.findViewById(R.id.image);
            vh.more = oldView.findViewById(R.id.imageMore);
            vh.ratingBox = (ViewGroup)oldView.findViewById(R.id.ratingBox);

            oldView.setTag(vh);
        } else {
            // A recycled cell carries the holder that was stored in its tag when it was inflated.
            vh = (ViewHolder) oldView.getTag();
        }
        // With a null movie the view is returned unchanged, so a recycled cell keeps whatever it
        // last showed.
        if (movie != null) {
            vh.text.setText(movie.getName());
            vh.textSmall.setText(movie.getFormattedRuntime() + "");
            vh.textSmall2.setText(movie.getYear() + "");
            // The listener is replaced on every bind so that a recycled cell opens the context
            // menu for its current movie, anchored at the tapped button.
            vh.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MovieContextUtil.getInstance().context(vg.getContext(), movie, v);
                }
            });

            // Host and port come from IConnection, and the movie id is passed as a further format
            // argument for the cover path read from the resource string.
            String url = String.format("http://%s:%s/" + vg.getContext().getString(R.string.movie_cover), IConnection.getIP(), IConnection.getPort(), movie.getId());
            ImageFetcherUtil.loadImage(url, vh.image);

            // A recycled cell still holds its last movie's rating view, so the box is emptied
            // first or the views would pile up.
            vh.ratingBox.removeAllViews();
            vh.ratingBox.addView(MediaUtil.generateRatingView(movie.getRating(), 10f, vg.getContext()));
        }
        return oldView;
    }
}
