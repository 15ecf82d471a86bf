/*
 * Builds or rebinds one grid cell for a series, with its name, a banner image fetched from the
 * server, and a more button that opens the series context actions.
 */
package at.lorvavik.homemedia.media.series.view.grid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.lorvavik.connection.IConnection;
import at.lorvavik.homemedia.media.series.SeriesContextUtil;
import at.lorvavik.homemedia.media.series.data.Series;
import at.lorvavik.medialib.ImageFetcherUtil;
import at.lorvavik.medialib.media.AbstractMediaViewCreator;
import at.lorvavik.medialib.view.RatioImageView;

import lorvavik.homemedia.lite.R;

public class SeriesGridViewCreator extends AbstractMediaViewCreator<Series>
{
	public class ViewHolder
	{
		TextView		text;
		RatioImageView	image;
		View			more;
	}

	@Override
	public View createView(View view, ViewGroup parent, final Series serie)
	{
		final ViewHolder holder;
		// Only a fresh view is inflated and given a holder; a recycled view reuses the holder
		// stored in its tag, which skips the findViewById lookups.
		if (view == null)
		{
			view = getLayoutInflater(parent.getContext()).inflate(R.layout.series_grid, parent, false);
			holder = new ViewHolder();
			holder.text = (TextView) view.findViewById(at.lorvavik.winput.R.id.text);
			holder.image = (RatioImageView) view.findViewById(R.id.image);
			holder.more = view.findViewById(R.id.imageMore);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}

		// A null series leaves the recycled view showing whatever it was last bound to.
		if (serie != null)
		{
			holder.text.setText(serie.getName());
			// The listener is replaced on every bind, so a recycled cell's button acts on its
			// current series.
			holder.more.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					SeriesContextUtil.getInstance().context(v.getContext(), serie, v);
				}
			});
			
			// The banner resource string is appended to the host and port pattern and receives the
			// series id as the third format argument.
			String url = String.format("http://%s:%s/"+parent.getContext().getString(R.string.series_banner), IConnection.getIP(), IConnection.getPort(), serie.getId());
			// Tags the image view with the URL it is now bound to.
			holder.image.setTag(url);
			ImageFetcherUtil.loadImage(url, holder.image);
		}
		return view;
	}

}
