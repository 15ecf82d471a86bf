/*
 * Builds or refills one album row for the list from the album_list layout. A row is inflated only
 * when no recycled view is given, and its child views are found once and cached in a ViewHolder
 * stored as the tag. The more button opens the context actions anchored on itself, unlike the long
 * press, which passes no anchor.
 */
package at.lorvavik.homemedia.media.music.view.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.lorvavik.connection.IConnection;
import at.lorvavik.homemedia.media.music.AlbumContextUtil;
import at.lorvavik.homemedia.media.music.data.Album;
import at.lorvavik.medialib.ImageFetcherUtil;
import at.lorvavik.medialib.media.AbstractMediaViewCreator;
import at.lorvavik.medialib.media.MediaUtil;
import at.lorvavik.medialib.view.RatioImageView;

import lorvavik.homemedia.lite.R;

public class AlbumListViewCreator extends AbstractMediaViewCreator<Album>
{
	@Override
	public View createView(View v, ViewGroup parent, final Album album)
	{
		ViewHolder holder;
		// A null v means a fresh row; a non-null v is expected to hold the ViewHolder tag from an
		// earlier call.
		if (v == null)
		{
			v = getLayoutInflater(parent.getContext()).inflate(R.layout.album_list, parent, false);

			holder = new ViewHolder();
			holder.text = (TextView) v.findViewById(at.lorvavik.winput.R.id.text);
			holder.textSmall = (TextView) v.findViewById(R.id.textSmall);
			holder.textSmall2 = (TextView) v.findViewById(R.id.textSmall2);
			holder.image = (RatioImageView) v.findViewById(R.id.image);
			holder.more = v.findViewById(R.id.imageMore);
			holder.ratingBox = (ViewGroup) v.findViewById(R.id.ratingBox);

			v.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) v.getTag();
		}

		// A null album leaves the view as it was, so a recycled row keeps its previous content.
		if (album != null)
		{
			holder.text.setText(album.getName());
			holder.textSmall.setText(album.getArtist().getName());
			holder.textSmall2.setText(String.valueOf(album.getYear()));

			holder.more.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					AlbumContextUtil.getInstance().context(v.getContext(), album, v);
				}
			});

			// load image
			String url = String.format("http://%s:%s/" + parent.getContext().getString(R.string.album_cover), IConnection.getIP(), IConnection.getPort(), album.getId());
			ImageFetcherUtil.loadImage(url, holder.image);

			// ratings
			holder.ratingBox.removeAllViews();
			// Removing the old views first keeps a recycled row from showing several rating views
			// at once.
			holder.ratingBox.addView(MediaUtil.generateRatingView(album.getRating(), 10f, parent.getContext()));
		}

		return v;
	}

	public class ViewHolder
	{
		TextView text, textSmall, textSmall2;
		RatioImageView image;
		View more;
		ViewGroup ratingBox;
	}
}
