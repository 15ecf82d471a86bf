/*
 * Connects the album grid to the shared AlbumData instance as its item source. It also supplies a
 * fresh AlbumGridViewCreator, made on each getViewCreator call, to build the cells.
 */
package at.lorvavik.homemedia.media.music.view.grid;

import at.lorvavik.homemedia.media.music.data.Album;
import at.lorvavik.homemedia.media.music.data.AlbumData;
import at.lorvavik.medialib.media.AbstractMediaAdapter;
import at.lorvavik.medialib.media.AbstractMediaViewCreator;
import at.lorvavik.medialib.media.data.AbstractMediaData;

public class AlbumGridAdapter extends AbstractMediaAdapter<Album>
{
	@Override
	public AbstractMediaData<Album> getMediaData()
	{
		return AlbumData.getInstance();
	}

	@Override
	public AbstractMediaViewCreator<Album> getViewCreator()
	{
		return new AlbumGridViewCreator();
	}
}
