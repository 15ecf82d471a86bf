/*
 * Connects the album list to the shared AlbumData instance as its item source. It also supplies a
 * fresh AlbumListViewCreator, made on each getViewCreator call, to build the rows.
 */
package at.lorvavik.homemedia.media.music.view.list;

import at.lorvavik.homemedia.media.music.data.Album;
import at.lorvavik.homemedia.media.music.data.AlbumData;
import at.lorvavik.medialib.media.AbstractMediaAdapter;
import at.lorvavik.medialib.media.AbstractMediaViewCreator;
import at.lorvavik.medialib.media.data.AbstractMediaData;

public class AlbumListAdapter extends AbstractMediaAdapter<Album>
{
	@Override
	public AbstractMediaData<Album> getMediaData()
	{
		return AlbumData.getInstance();
	}

	@Override
	public AbstractMediaViewCreator<Album> getViewCreator()
	{
		return new AlbumListViewCreator();
	}
}
