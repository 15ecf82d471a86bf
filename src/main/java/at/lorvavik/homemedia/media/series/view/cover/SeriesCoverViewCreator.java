/*
 * Builds the cover page view for one series: it inflates the series_cover layout and shows the
 * series name and poster. A tap on the card opens the series, and a long press or the more icon
 * opens its context menu. A touch listener highlights the card while it is pressed. A null parent
 * gives null, and a null series gives the bare layout with no listeners.
 */
package at.lorvavik.homemedia.media.series.view.cover;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.lorvavik.homemedia.media.series.SeriesContextUtil;
import at.lorvavik.homemedia.media.series.data.Series;
import at.lorvavik.homemedia.media.series.data.SeriesData;
import at.lorvavik.medialib.ImageFetcherUtil;
import at.lorvavik.medialib.media.AbstractMediaViewCreator;
import at.lorvavik.medialib.media.VelocityViewPager;

import lorvavik.homemedia.lite.R;

public class SeriesCoverViewCreator extends AbstractMediaViewCreator<Series> {
	
	@Override
	public View createView(View v, ViewGroup vg, final Series series) {
		if(vg==null) return null;
		// The passed-in view is never reused, because every call inflates a fresh layout.
		v = getLayoutInflater(vg.getContext()).inflate(R.layout.series_cover, vg, false);
		TextView text = (TextView) v.findViewById(R.id.text);
		ImageView image = (ImageView) v.findViewById(R.id.image);
		View more = v.findViewById(R.id.imageMore);
		View mainView = v.findViewById(R.id.mainView);
		if(series!=null) {
			text.setText(series.getName());
			more.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SeriesContextUtil.getInstance().context(v.getContext(), series, v);
				}
			});
			String url = series.getPosterURL(vg.getContext());
			ImageFetcherUtil.loadImage(url, image);
			// The highlight colour is set on press and cleared on move, cancel or release.
			// Returning false leaves the event unconsumed, so the click and long-click listeners
			// still fire.
			mainView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()) {
                    	case MotionEvent.ACTION_DOWN:
                    		v.setBackgroundColor(v.getContext().getResources().getColor(R.color.highlight));
                    		break;
                    	case MotionEvent.ACTION_MOVE:
                    	case MotionEvent.ACTION_CANCEL:
                    	case MotionEvent.ACTION_UP:
                    		v.setBackgroundColor(Color.TRANSPARENT);
                    		break;
					}
					return false;
				}
			});
			mainView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					boolean handled = false;
					// While the pager is scrolling the long press returns false, so a swipe does
					// not pop up the context menu.
					if(VelocityViewPager.mScrolling==false) {
						handled = true;
						// No anchor view is given here, while the more icon passes itself as the
						// anchor.
						SeriesContextUtil.getInstance().context(v.getContext(), series, null);
					}
					return handled;
				}
			});
			mainView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The position passed along is looked up by series id in the shared
					// SeriesData.
					SeriesContextUtil.getInstance().open(v.getContext(), series, SeriesData.getInstance().getPosition(series.getId()));
				}
			});
		}
		return v;
	}

	
}
