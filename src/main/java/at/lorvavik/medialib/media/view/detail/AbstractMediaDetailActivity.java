package at.lorvavik.medialib.media.view.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import at.lorvavik.medialib.AbstractSherlockFragmentActivity;
import at.lorvavik.medialib.R;
import at.lorvavik.medialib.media.LoadingUtil;
import at.lorvavik.medialib.media.PageAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import java.util.List;

/**
 * Detail screen: a pager of detail pages over a background image. The intent gives the id of the
 * item ("media_id") and its position in the shown items ("pos"); a home shortcut gives the id and
 * "refresh" = "true" instead.
 */
public abstract class AbstractMediaDetailActivity extends AbstractSherlockFragmentActivity implements
		ViewPager.OnPageChangeListener {

	protected ViewPager vp;
	protected ImageView background;
	/** Position of the opened item in the shown items, -1 if it is not there. */
	protected int POS;

	/**
	 * @return the detail pages, one per shown item.
	 */
	protected abstract List<Fragment> getFragmentList();

	protected abstract int getActionBarIcon();

	protected abstract int getActionBarTitle();

	/**
	 * @return the position of the item with the id in the shown items, -1 if it is not there.
	 */
	protected abstract int calcPos(String id);

	/**
	 * Fills the data with all cached items.
	 */
	protected abstract void loadAll();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// before the content is set
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter();
		filter.addAction(LoadingUtil.START);
		filter.addAction(LoadingUtil.END);
		filter.addAction(LoadingUtil.ERROR);
		registerReceiver(receiver, filter);

		setContentView(R.layout.media_detail);
		getSherlock().setProgressBarIndeterminateVisibility(false);
		vp = (ViewPager) findViewById(R.id.viewPager);
		background = (ImageView) findViewById(R.id.background);

		ActionBar ab = getSupportActionBar();
		ab.setIcon(getActionBarIcon());
		ab.setTitle(getActionBarTitle());
		ab.setDisplayHomeAsUpEnabled(true);

		Intent intent = getIntent();
		String id = intent.getStringExtra("media_id");
		int pos = intent.getIntExtra("pos", -1);
		// A shortcut, or an item missing from the data (e.g. the data is empty), gets all cached
		// items; the position is then looked up.
		if ("true".equals(intent.getStringExtra("refresh")) || calcPos(id) < 0) {
			loadAll();
			pos = -1;
		}
		POS = pos < 0 ? calcPos(id) : pos;
		init(vp, id, POS);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * Sets the pages and shows the one at pos (the position of the item with the id).
	 */
	protected void init(ViewPager vp, String id, int pos) {
		if (pos < 0)
			pos = calcPos(id);
		vp.setAdapter(new PageAdapter(getSupportFragmentManager(), getFragmentList()));
		vp.setCurrentItem(pos);
		vp.setOnPageChangeListener(this);
		// The pager does not report the first page, so it is reported here.
		if (vp.getAdapter().getCount() > 0)
			onPageSelected(vp.getCurrentItem());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Returns false: the items are handled by the visible detail page (ActionBarSherlock asks the
	 * fragments when the activity does not handle an item).
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	/**
	 * Shows the loading state sent by LoadingUtil.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (LoadingUtil.START.equals(intent.getAction()))
				getSherlock().setProgressBarIndeterminateVisibility(true);
			else if (LoadingUtil.END.equals(intent.getAction()))
				getSherlock().setProgressBarIndeterminateVisibility(false);
			else
				Toast.makeText(AbstractMediaDetailActivity.this, getString(R.string.server_error), Toast.LENGTH_LONG)
						.show();
		}
	};
}
