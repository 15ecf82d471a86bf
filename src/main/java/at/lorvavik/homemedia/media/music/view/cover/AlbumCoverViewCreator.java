/*
 * Builds the cover card for one album: name, formatted duration, year, a rating row, and the cover
 * image fetched from the media server at the current IConnection address. It also wires the card's
 * gestures, and each one goes to the AlbumContextUtil singleton. The more icon and a long press
 * open the album's context action, and a plain click opens the album at its AlbumData position.
 */
package at.lorvavik.homemedia.media.music.view.cover;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.lorvavik.connection.IConnection;
import at.lorvavik.homemedia.media.music.AlbumContextUtil;
import at.lorvavik.homemedia.media.music.data.Album;
import at.lorvavik.homemedia.media.music.data.AlbumData;
import at.lorvavik.medialib.ImageFetcherUtil;
import at.lorvavik.medialib.media.AbstractMediaViewCreator;
import at.lorvavik.medialib.media.MediaUtil;
import at.lorvavik.medialib.media.VelocityViewPager;
import at.lorvavik.medialib.view.RatioImageView;

import lorvavik.homemedia.lite.R;

public class AlbumCoverViewCreator extends AbstractMediaViewCreator<Album> {

	@Override
	public View createView(View view, ViewGroup vg, final Album album) {
		// The passed-in view is not reused; every call inflates a fresh layout, which stays
		// unattached until the caller adds it.
		View v = getLayoutInflater(vg.getContext()).inflate(R.layout.album_cover, vg, false);
		TextView text = (TextView) v.findViewById(at.lorvavik.winput.R.id.text);
		TextView textSmall = (TextView) v.findViewById(R.id.textSmall);
		TextView textSmall2 = (TextView) v.findViewById(R.id.textSmall2);
		RatioImageView image = (RatioImageView) v.findViewById(R.id.image);
		View more = v.findViewById(R.id.imageMore);


		ViewGroup ratingBox = (ViewGroup) v.findViewById(R.id.ratingBox);
		final ViewGroup mainView = (ViewGroup) v.findViewById(at.lorvavik.remote.R.id.mainView);

		// With a null album the bare layout is returned, with no text, image or listeners.
		if (album != null) {
			text.setText(album.getName());
			
			textSmall.setText(String.valueOf(album.getFormattedTotalDuration()));
			textSmall2.setText(String.valueOf(album.getYear()));
			
			// The IP and port fill the two leading placeholders; the album id is the third format
			// argument, for the appended resource string.
			String url = String.format("http://%s:%s/" + vg.getContext().getString(R.string.album_cover),
					IConnection.getIP(), IConnection.getPort(), album.getId());
			ImageFetcherUtil.loadImage(url, image);
			
			ratingBox.removeAllViews();
			ratingBox.addView(MediaUtil.generateRatingView(album.getRating(), 10.0F, vg.getContext()));
			
			mainView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The card highlights on press and goes back to transparent on release, cancel
					// or any move, so dragging the pager drops the highlight. Returning false
					// leaves the event to the click listeners below.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setBackgroundColor(v.getContext().getResources().getColor(at.lorvavik.medialib.R.color.highlight));
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_MOVE:
						v.setBackgroundColor(Color.TRANSPARENT);
						break;
					}
					return false;
				}
			});
			
			more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlbumContextUtil.getInstance().context(v.getContext(), album, v);
				}
			});

			mainView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					boolean handled = false;
					// A long press during a pager swipe is ignored and returns false, so it is not
					// consumed.
					if(!VelocityViewPager.mScrolling){
						AlbumContextUtil.getInstance().context(v.getContext(), album, null);
						handled = true;
					}
					return handled;
				}
			});
			mainView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlbumContextUtil.getInstance().open(v.getContext(), album, AlbumData.getInstance().getPosition(album.getId()));
				}
			});
		}

		return v;
	}

}
