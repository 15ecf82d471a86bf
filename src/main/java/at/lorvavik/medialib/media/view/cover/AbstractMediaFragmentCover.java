package at.lorvavik.medialib.media.view.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.lorvavik.medialib.R;
import at.lorvavik.medialib.media.AbstractMediaFragment;
import at.lorvavik.medialib.media.AbstractMediaPagerAdapter;
import at.lorvavik.medialib.media.VelocityViewPager;
import at.lorvavik.medialib.media.data.AbstractMedia;

/**
 * Cover view: a pager with one page per shown item. The pages handle their taps themselves. It
 * starts the first load of the data.
 */
public abstract class AbstractMediaFragmentCover<M extends AbstractMedia> extends AbstractMediaFragment<M> {

	private AbstractMediaPagerAdapter<M> adapter;

	protected abstract AbstractMediaPagerAdapter<M> getAdapter(Context context);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		VelocityViewPager pager = (VelocityViewPager) inflater.inflate(R.layout.media_cover, container, false);
		adapter = getAdapter(getActivity());
		pager.setAdapter(adapter);
		// loads only while the data is empty
		adapter.getMediaData().refresh(getActivity(), false);
		return pager;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// the data must not update the adapter of a view that is gone
		adapter.getMediaData().removeListener(adapter);
	}
}
