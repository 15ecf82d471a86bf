/*
 * Album version of the cover-view fragment: it gives the inherited cover screen an
 * AlbumPageAdapter and answers a long press on an item with the album context action.
 */
package at.lorvavik.homemedia.media.music.view.cover;

import android.content.Context;
import android.view.View;

import at.lorvavik.homemedia.media.music.AlbumContextUtil;
import at.lorvavik.homemedia.media.music.data.Album;
import at.lorvavik.medialib.media.AbstractMediaPagerAdapter;
import at.lorvavik.medialib.media.view.cover.AbstractMediaFragmentCover;

public class AlbumFragmentCover extends AbstractMediaFragmentCover<Album> {

	public static AlbumFragmentCover newInstance() {
		return new AlbumFragmentCover();
    }
	

	@Override
	protected AbstractMediaPagerAdapter<Album> getAdapter(Context context) {
		return new AlbumPageAdapter(context, getFragmentManager());
	}

	

	/**
	 * A plain item click has no effect here.
	 */
	@Override
	protected void onMediaItemClick(Album mediaItem, int pos) {
	}

	/**
	 * Passes no anchor view, the same as the cover card's own long-press handler.
	 */
	@Override
	protected void onMediaItemLongClick(Album mediaItem, View v, int pos) {
		AlbumContextUtil.getInstance().context(v.getContext(), mediaItem, null);
	}

}
