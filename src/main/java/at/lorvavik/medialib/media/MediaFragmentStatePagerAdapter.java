package at.lorvavik.medialib.media;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import at.lorvavik.medialib.media.view.search.AbstractMediaFragmentSearch;

/**
 * The two pages of a listing: page 0 is the search, page 1 the current view (list, grid or
 * cover), which can be replaced.
 */
class MediaFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

	private static final int SEARCH_PAGE = 0;
	private static final int VIEW_PAGE = 1;

	private AbstractMediaFragmentSearch<?> search;
	private AbstractMediaFragment<?> view;

	public MediaFragmentStatePagerAdapter(Context context, FragmentManager fm) {
		super(fm);
	}

	public void setSearch(AbstractMediaFragmentSearch<?> search) {
		if (this.search != search) {
			this.search = search;
			notifyDataSetChanged();
		}
	}

	/**
	 * Shows the fragment on the view page instead of the one there.
	 */
	public void setView(AbstractMediaFragment<?> view) {
		this.view = view;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return position == SEARCH_PAGE ? search : view;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		// The state kept for the view page belongs to the fragment shown there before, which may
		// be of another kind (list, grid, cover). A fragment that is not added yet starts fresh.
		if (position == VIEW_PAGE && !fragment.isAdded())
			fragment.setInitialSavedState(null);
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public int getItemPosition(Object object) {
		if (object == search)
			return SEARCH_PAGE;
		if (object == view)
			return VIEW_PAGE;
		// a replaced fragment is removed
		return POSITION_NONE;
	}
}
