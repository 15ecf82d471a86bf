package at.lorvavik.remote;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.mediaplayer.PlayerStatus;
import at.lorvavik.mediaplayer.PlaylistItem;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * The remote: a pager with the pages of getFragment(i) (MainAdapter), the
 * volume bar in the action bar, and the status task that runs while the
 * remote is shown.
 */
public abstract class AbstractRemoteActivity extends SherlockFragmentActivity
{
    // the volume bar closes after this time without user input
    private static final int VOLUME_TIMEOUT = 3000;
    
    public AbstractMediaPlayer mp;
    public StatusTask task;
    public MenuItem volume;
    
    ViewPager pager;
    MainAdapter adapter;
    private Handler handler = new Handler();
    
    private Runnable collapseVolume = new Runnable()
    {
        @Override
        public void run()
        {
            if(volume != null && volume.isActionViewExpanded())
            {
                volume.collapseActionView();
            }
        }
    };
    
    /**
     * @return the page at i, null after the last page
     */
    public abstract AbstractRemoteFragment getFragment(int i);
    
    public abstract void playlistOnClick(PlaylistItem item);
    
    public abstract void playlistOnLongClick(PlaylistItem item);
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_activity);
        
        // the current page decides where a touch may become a page swipe
        // (FragmentRemote: its extra area; its touch area keeps its gestures)
        pager = new ViewPager(this)
        {
            private boolean pageSwipe;
            
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev)
            {
                if(ev.getAction() == MotionEvent.ACTION_DOWN)
                {
                    pageSwipe = adapter.getItem(getCurrentItem()).intercept(ev);
                }
                return pageSwipe && super.onInterceptTouchEvent(ev);
            }
        };
        pager.setId(R.id.remote_pager);
        ((ViewGroup) findViewById(R.id.remote_content)).addView(pager, 0,
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
        
        adapter = new MainAdapter(this, getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                for(int i = 0; i < adapter.getCount(); i++)
                {
                    adapter.getItem(i).onPageChanged();
                }
            }
        });
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        volume = menu.add(R.string.remote_volume);
        volume.setActionView(R.layout.remote_volume);
        volume.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
                | MenuItem.SHOW_AS_ACTION_WITH_TEXT
                | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        volume.setOnActionExpandListener(new MenuItem.OnActionExpandListener()
        {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item)
            {
                userInput();
                return true;
            }
            
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item)
            {
                handler.removeCallbacks(collapseVolume);
                return true;
            }
        });
        
        SeekBar bar = (SeekBar) volume.getActionView();
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser)
            {
                if(fromUser)
                {
                    mp.setVolume(progress);
                }
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                handler.removeCallbacks(collapseVolume);
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                userInput();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * The user did something on the remote: the volume bar shows the current
     * volume and stays open VOLUME_TIMEOUT longer.
     */
    public void userInput()
    {
        if(volume != null)
        {
            ((SeekBar) volume.getActionView()).setProgress(PlayerStatus
                    .getVolume());
            handler.removeCallbacks(collapseVolume);
            handler.postDelayed(collapseVolume, VOLUME_TIMEOUT);
        }
    }
    
    /**
     * @return the height (px) of what lies over the top of the pager: nothing,
     *         the action bar is above it
     */
    public int getTopPadding()
    {
        return 0;
    }
    
    /**
     * @return the height (px) kept free below the playlist: nothing lies
     *         over the bottom of the pager
     */
    public int getBottomPadding()
    {
        return 0;
    }
    
    /**
     * @param vg the view of the playlist page; the remote keeps nothing of it
     */
    public void setFragmentPlaylist(ViewGroup vg)
    {}
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // the finger is off the screen; a view whose gesture the pager took
        // gets no ACTION_UP of its own
        if(task != null
                && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL))
        {
            task.interrupt(false);
        }
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        task = new StatusTask(this);
        task.executeSafe();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        task.cancel(true);
    }
}
