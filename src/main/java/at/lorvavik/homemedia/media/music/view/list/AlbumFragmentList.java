/*
 * List screen for albums: getAdapter supplies an AlbumListAdapter for the rows. A tap opens the
 * album at its position through AlbumContextUtil. A long press shows the album's context actions
 * with no anchor view.
 */
package at.lorvavik.homemedia.media.music.view.list;

import android.content.Context;
import android.view.View;

import at.lorvavik.homemedia.media.music.AlbumContextUtil;
import at.lorvavik.homemedia.media.music.data.Album;
import at.lorvavik.medialib.media.AbstractMediaAdapter;
import at.lorvavik.medialib.media.view.list.AbstractMediaFragmentList;

public class AlbumFragmentList extends AbstractMediaFragmentList<Album>
{
	@Override
	protected AbstractMediaAdapter<Album> getAdapter(Context context)
	{
		return new AlbumListAdapter();
	}

	@Override
	protected void onMediaItemClick(Album item, int pos)
	{
		AlbumContextUtil.getInstance().open(getActivity(), item, pos);
	}

	@Override
	protected void onMediaItemLongClick(Album item, View v, int pos)
	{
		AlbumContextUtil.getInstance().context(v.getContext(), item, null);
	}
}
