/*
 * Pager adapter for album covers: it binds the inherited pager logic to the AlbumData singleton as
 * its data source and to AlbumCoverViewCreator for drawing, and creates one AlbumFragmentCoverItem
 * per page position.
 */
package at.lorvavik.homemedia.media.music.view.cover;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import at.lorvavik.homemedia.media.music.data.Album;
import at.lorvavik.homemedia.media.music.data.AlbumData;
import at.lorvavik.medialib.media.AbstractMediaPagerAdapter;
import at.lorvavik.medialib.media.AbstractMediaViewCreator;
import at.lorvavik.medialib.media.data.AbstractMediaData;
import at.lorvavik.medialib.media.view.cover.AbstractMediaFragmentCoverItem;

public class AlbumPageAdapter extends AbstractMediaPagerAdapter<Album> {
	
	public AlbumPageAdapter(Context context, FragmentManager fm) {
		super(context, fm);
	}

	@Override
	public AbstractMediaData<Album> getMediaData() {
		return AlbumData.getInstance();
	}

	@Override
	public AbstractMediaViewCreator<Album> getViewCreator() {
		return new AlbumCoverViewCreator();
	}

	/**
	 * The page position becomes the item's index into AlbumData, so page order follows that list's
	 * order.
	 */
	@Override
	protected AbstractMediaFragmentCoverItem<Album> createItem(int pos) {
		return AlbumFragmentCoverItem.newInstance(pos);
	}


}
