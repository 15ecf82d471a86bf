package at.lorvavik.medialib.media;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import at.lorvavik.medialib.media.data.AbstractMedia;
import at.lorvavik.medialib.media.data.AbstractMediaData;
import at.lorvavik.medialib.media.data.IMediaDataChangedListener;
import at.lorvavik.medialib.media.view.cover.AbstractMediaFragmentCoverItem;

/**
 * Cover pager adapter: one page per shown item of an AbstractMediaData. The pages find their item
 * by position, so every change of the data rebuilds them.
 */
public abstract class AbstractMediaPagerAdapter<M extends AbstractMedia> extends FragmentStatePagerAdapter implements
		IMediaDataChangedListener<M> {

	public AbstractMediaPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		getMediaData().setListener(this);
	}

	public abstract AbstractMediaData<M> getMediaData();

	public abstract AbstractMediaViewCreator<M> getViewCreator();

	protected abstract AbstractMediaFragmentCoverItem<M> createItem(int pos);

	@Override
	public Fragment getItem(int position) {
		return createItem(position);
	}

	@Override
	public int getCount() {
		return getMediaData().getFilterCount();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void onMediaDataChanged() {
		notifyDataSetChanged();
	}
}
