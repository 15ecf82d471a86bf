/*
 * Swipeable album detail screen: it builds one AlbumDetailFragment per filtered AlbumData entry.
 * Whenever a page is selected, it loads that album's artist backdrop from the media server and
 * shows the album and artist names in the action bar. Ids map to pages through AlbumData, which
 * loadAll can refill from the local database.
 */
package at.lorvavik.homemedia.media.music.view.detail;

import android.support.v4.app.Fragment;

import at.lorvavik.connection.IConnection;
import at.lorvavik.dialog.util.DialogUtil;
import at.lorvavik.homemedia.media.music.data.Album;
import at.lorvavik.homemedia.media.music.data.AlbumData;
import at.lorvavik.homemedia.media.music.data.db.AlbumDBAdapter;
import at.lorvavik.medialib.ImageFetcherUtil;
import at.lorvavik.medialib.media.view.detail.AbstractMediaDetailActivity;

import lorvavik.homemedia.lite.R;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailActivity extends AbstractMediaDetailActivity {

	/**
	 * Artist of the album on the selected page; empty until a page is selected.
	 */
	private String artistId = "";

	@Override
	protected List<Fragment> getFragmentList() {
		List<Fragment> list = new ArrayList<Fragment>();
		AlbumData mData = AlbumData.getInstance();
		// Page i holds the album at filtered index i, which onPageSelected and calcPos rely on.
		for (int i = 0; i < mData.getFilterCount(); i++) {
			list.add(AlbumDetailFragment.newInstance(mData.getItem(i).getId()));
		}
		return list;
	}

	@Override
	protected int getActionBarIcon() {
		return R.drawable.home_music_small;
	}

	@Override
	protected int getActionBarTitle() {
		return at.lorvavik.medialib.R.string.music;
	}

	@Override
	public void onPageSelected(int pos) {
		Album album = AlbumData.getInstance().getItem(pos);
		this.artistId = album.getArtist().getId();
		
		String url = String.format("http://%s:%s/" + getString(R.string.artist_backdrop),
				IConnection.getIP(), IConnection.getPort(), this.artistId);
		
		ImageFetcherUtil.loadImage(url, background);
		setTitle(album);
	}

	private void setTitle(Album album) {
		try{
			getSupportActionBar().setTitle(album.getName());
			getSupportActionBar().setSubtitle(album.getArtist().getName());
		} catch(Exception e){
			getSupportActionBar().setSubtitle(null);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.album_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case at.lorvavik.dialog.util.R.id.menu_legal_notice:
			DialogUtil.showLegalNotice(this);
			return true;
		case R.id.menu_pin:
		case at.lorvavik.medialib.R.id.menu_refresh:
			return super.onOptionsItemSelected(item);
		// Any other item id, such as the home item, closes the screen the way back does.
		default:
			onBackPressed();
			return true;
		}
	}

	@Override
	protected int calcPos(String id) {
		return AlbumData.getInstance().getPosition(id);
	}

	@Override
	protected void loadAll() {
		AlbumData.getInstance().addAll(new AlbumDBAdapter(this).getAlbums());
	}
}
