/*
 * One page of the album cover pager: the position is stored in the fragment arguments at creation,
 * and the album is later read from the shared AlbumData list at that position and drawn by a new
 * AlbumCoverViewCreator.
 */
package at.lorvavik.homemedia.media.music.view.cover;

import at.lorvavik.homemedia.media.music.data.Album;
import at.lorvavik.homemedia.media.music.data.AlbumData;
import at.lorvavik.medialib.media.AbstractMediaViewCreator;
import at.lorvavik.medialib.media.view.cover.AbstractMediaFragmentCoverItem;

public class AlbumFragmentCoverItem extends AbstractMediaFragmentCoverItem<Album> {
	public static AlbumFragmentCoverItem newInstance(int pos) {
		AlbumFragmentCoverItem f = new AlbumFragmentCoverItem();
		f.setArguments(getArgs(pos));
		return f;
	}

	@Override
	public Album getMedia(int pos) {
		return AlbumData.getInstance().getItem(pos);
	}

	@Override
	public AbstractMediaViewCreator<Album> getViewCreator() {
		return new AlbumCoverViewCreator();
	}
}
