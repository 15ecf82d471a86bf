/*
 * Builds or refills one list row with the same holder pattern as the grid cell. The row differs in
 * its layout, in using a plain ImageView and in asking the movie itself for the poster address.
 */
package at.lorvavik.homemedia.media.movie.view.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.lorvavik.homemedia.media.movie.MovieContextUtil;
import at.lorvavik.homemedia.media.movie.data.Movie;
import at.lorvavik.medialib.ImageFetcherUtil;
import at.lorvavik.medialib.media.AbstractMediaViewCreator;
import at.lorvavik.medialib.media.MediaUtil;

import lorvavik.homemedia.lite.R;

public class MovieListViewCreator extends AbstractMediaViewCreator<Movie> {

	public class ViewHolder {
		TextView text;
		TextView textSmall;
		TextView textSmall2;
		ImageView image;
		View more;
		ViewGroup ratingBox;
	}

	@Override
	public View createView(View oldView, final ViewGroup vg, final Movie movie) {
		ViewHolder vh;
		// Only a newly inflated row needs its views looked up and its holder stored in the tag.
		if (oldView == null) {
			oldView = getLayoutInflater(vg.getContext()).inflate(R.layout.movie_list, vg, false);
			vh = new ViewHolder();
			vh.text = (TextView) oldView.findViewById(R.id.text);
			// Runs once per inflated row; a recycled row keeps this highlight color.
			vh.text.setHighlightColor(vh.text.getCurrentTextColor());
			vh.textSmall = (TextView) oldView.findViewById(R.id.textSmall);
			vh.textSmall2 = (TextView) oldView.findViewById(R.id.textSmall2);
			vh.image = (ImageView) oldView.findViewById(R.id.image);
			vh.more = oldView.findViewById(R.id.imageMore);
			vh.ratingBox = (ViewGroup)oldView.findViewById(R.id.ratingBox);
			oldView.setTag(vh);
		} else {
			vh = (ViewHolder) oldView.getTag();
		}

		// A null movie leaves a recycled row showing its previous content.
		if (movie != null) {
			vh.text.setText(movie.getName());
			vh.textSmall.setText(movie.getFormattedRuntime() + "");
			vh.textSmall2.setText(movie.getYear() + "");
			// Rebound on every call so that a recycled row's button targets the movie it now
			// shows.
			vh.more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MovieContextUtil.getInstance().context(vg.getContext(), movie, v);
				}
			});
			// The poster address is built by the movie from the context, whereas the grid formats
			// it from IConnection.
			ImageFetcherUtil.loadImage(movie.getPosterURL(vg.getContext()), vh.image);

			// The row is emptied before adding, so a recycled row never shows two rating views.
			vh.ratingBox.removeAllViews();
			vh.ratingBox.addView(MediaUtil.generateRatingView(movie.getRating(), 10f, vg.getContext()));
		}

		return oldView;
	}

}
