/*
 * Builds the main remote screen. It has two image views that swap on each image change with slide
 * animations, time labels, a dropdown that opens and closes an extra pager area, and a touch area
 * that turns gestures into player commands. Views, animations and the open flag live in static
 * fields, so the single instance from newInstance and any recreated view share them. onCreate and
 * onCreateView must run before onResume, updateImage or updateProgress use those fields. HEIGHT
 * holds the open pager's height in pixels, or 0 when it is closed, and intercept claims touches
 * inside that top band.
 */
package at.lorvavik.remote;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import at.lorvavik.mediaplayer.PlayerStatus;

public class FragmentRemote extends AbstractRemoteFragment
{
    
    private static FragmentRemote f;
    /**
     * Two image slots used as a double buffer: updateImage loads the new bitmap into the slot not
     * showing and animates between the two.
     */
    protected static ImageView[] image = new ImageView[2];
    /**
     * Whether the extra area is open; because it is static, onResume can restore the state after
     * the view is rebuilt.
     */
    public static boolean isExtraVisible = false;
    /**
     * Parity that flips on each updateImage call: 0 means image[1] gets the new bitmap and slides
     * in, 1 means image[0] does.
     */
    private static int album = 0;
    /**
     * Height in pixels of the open extra pager, or 0 when it is closed; it starts at 100 until
     * onResume or setExtraVisibility sets it.
     */
    public static int HEIGHT = 100;
    
    protected static TextView time_progress, time_progress2, time_full;
    protected static ImageView dropdown;
    protected static View extra, extraSwipe;
    protected static ViewPager extraContainer;
    private static Animation leftOut, rightIn, leftIn, rightOut;
    
    /**
     * Does no background work; onPostExecute runs on the UI thread and attaches the extra adapter
     * to the pager, and any exception from that step is dropped.
     */
    protected class SetAdapterTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result)
        {
            try
            {
                FragmentRemote.extraContainer.setAdapter(MainAdapter
                        .getExtraAdapter());
            } catch(Exception e)
            {}
        }
    }
    
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onResume()
    {
        super.onResume();
        
        SetAdapterTask task = new SetAdapterTask();
        // From API 11 on, executeOnExecutor runs the task on the shared thread pool; older
        // versions fall back to plain execute.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new Void[0]);
        }
        else
        {
            task.execute(new Void[0]);
        }
        
        // Restores the extra area from the static flag, like the open and close branches of
        // setExtraVisibility but without toggling.
        if(isExtraVisible)
        {
            extra.setVisibility(View.VISIBLE);
            if(extraSwipe != null && PreferenceManager
                    .getDefaultSharedPreferences(getActivity()).getBoolean(
                            "show_swipe", true))
            {
                // The swipe hint fades out only when the show_swipe preference is true, which is
                // its default.
                Animation fadeout = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.fadeout);
                fadeout.setFillAfter(true);
                fadeout.setFillEnabled(true);
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                {
                    // Restores full opacity first so the hint is visible when the fade begins.
                    extraSwipe.setAlpha(1f);
                }
                extraSwipe.startAnimation(fadeout);
            }
            else
            {
                extraSwipe.setVisibility(View.GONE);
            }
            dropdown.setImageResource(R.drawable.group_collapse);
            Resources r = getActivity().getResources();
            // applyDimension with COMPLEX_UNIT_PX returns its input unchanged, so HEIGHT is the
            // extra_pager dimension in pixels, truncated: 120.7 becomes 120.
            HEIGHT = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    getActivity().getResources()
                            .getDimension(R.dimen.extra_pager),
                    r.getDisplayMetrics());
        }
        else
        {
            extra.setVisibility(View.GONE);
            dropdown.setImageResource(R.drawable.group_expand);
            // With HEIGHT at 0, intercept no longer claims any band at the top.
            HEIGHT = 0;
        }
        
        if(image != null && image[0] != null && image[1] != null)
        {
            // The scale preference is stored as a string, default "1"; values 0 to 6 map to
            // CENTER, CENTER_CROP, CENTER_INSIDE, FIT_CENTER, FIT_END, FIT_XY and MATRIX, any
            // other number leaves both views unchanged, and a non-numeric string makes valueOf
            // throw.
            int scale = Integer
                    .valueOf(PreferenceManager
                            .getDefaultSharedPreferences(getActivity())
                            .getString("scale", "1"));
            if(scale == 0)
            {
                image[0].setScaleType(ScaleType.CENTER);
                image[1].setScaleType(ScaleType.CENTER);
            }
            else if(scale == 1)
            {
                image[0].setScaleType(ScaleType.CENTER_CROP);
                image[1].setScaleType(ScaleType.CENTER_CROP);
            }
            else if(scale == 2)
            {
                image[0].setScaleType(ScaleType.CENTER_INSIDE);
                image[1].setScaleType(ScaleType.CENTER_INSIDE);
            }
            else if(scale == 3)
            {
                image[0].setScaleType(ScaleType.FIT_CENTER);
                image[1].setScaleType(ScaleType.FIT_CENTER);
            }
            else if(scale == 4)
            {
                image[0].setScaleType(ScaleType.FIT_END);
                image[1].setScaleType(ScaleType.FIT_END);
            }
            else if(scale == 5)
            {
                image[0].setScaleType(ScaleType.FIT_XY);
                image[1].setScaleType(ScaleType.FIT_XY);
            }
            else if(scale == 6)
            {
                image[0].setScaleType(ScaleType.MATRIX);
                image[1].setScaleType(ScaleType.MATRIX);
            }
        }
    }
    
    /**
     * Returns one shared instance kept in a static field, created on the first call.
     */
    public static FragmentRemote newInstance()
    {
        if(f == null)
        {
            f = new FragmentRemote();
        }
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Loads the slide animations into static fields that updateImage reuses on every image
        // change.
        initializeAnim();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.fragment_remote,
                container, false);
        
        time_progress = (TextView) vg.findViewById(R.id.time_progress);
        time_full = (TextView) vg.findViewById(R.id.time_full);
        // The labels start with the current PlayerStatus text; updateProgress refreshes them
        // later.
        time_progress.setText(PlayerStatus.getFormattedProgress());
        time_full.setText(PlayerStatus.getFormattedMax());
        
        View b = vg.findViewById(R.id.extra_buttons);
        b.setVisibility(View.VISIBLE);
        
        if(vg != null)
        {
            image[0] = (ImageView) vg.findViewById(R.id.image);
            image[1] = (ImageView) vg.findViewById(R.id.image2);
        }
        
        dropdown = (ImageView) vg.findViewById(R.id.dropdown);
        dropdown.setOnTouchListener(new MyOnTouchListener(getActivity()));
        
        extra = vg.findViewById(R.id.extra);
        extraSwipe = vg.findViewById(R.id.extraSwipe);
        
        extraContainer = (ViewPager) vg.findViewById(R.id.extra_container);
        
        dropdown.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setExtraVisibility(getActivity());
            }
        });
        // The host must be a RemoteActivity, because the touch code uses its task and player.
        final RemoteActivity ra = (RemoteActivity) getActivity();
        final GestureDetector gestureDetector = new GestureDetector(
                new TouchGestureDetector(ra));
        
        View touchArea = vg.findViewById(R.id.touchArea);
        touchArea.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // A press calls interrupt(true) on the activity's task and a release calls
                // interrupt(false). Every event also goes to the gesture detector, and returning
                // true keeps the rest of the gesture coming to this view.
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    ra.task.interrupt(true);
                }
                else if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    ra.task.interrupt(false);
                }
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        
        return vg;
    }
    
    /**
     * Toggles the extra area based on its current visibility, keeping isExtraVisible, the dropdown
     * icon and HEIGHT in step with it; fa supplies the resources for the height.
     */
    @SuppressLint("NewApi")
    protected void setExtraVisibility(FragmentActivity fa)
    {
        if(extra.getVisibility() == View.VISIBLE)
        {
            isExtraVisible = false;
            extra.setVisibility(View.GONE);
            dropdown.setImageResource(R.drawable.group_expand);
            HEIGHT = 0;
        }
        else
        {
            isExtraVisible = true;
            if(extraSwipe != null && PreferenceManager
                    .getDefaultSharedPreferences(getActivity()).getBoolean(
                            "show_swipe", true))
            {
                Animation fadeout = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.fadeout);
                fadeout.setFillAfter(true);
                fadeout.setFillEnabled(true);
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                {
                    extraSwipe.setAlpha(1f);
                }
                extraSwipe.startAnimation(fadeout);
            }
            else
            {
                extraSwipe.setVisibility(View.GONE);
            }
            extra.setVisibility(View.VISIBLE);
            dropdown.setImageResource(R.drawable.group_collapse);
            Resources r = fa.getResources();
            HEIGHT = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    fa.getResources().getDimension(R.dimen.extra_pager),
                    r.getDisplayMetrics());
        }
    }
    
    /**
     * The slot not showing is cleared and gets the current PlayerStatus bitmap; then the showing
     * slot animates out and the other slides in. prev picks the direction: true plays rightOut and
     * leftIn, false plays leftOut and rightIn. For example, when album goes from 1 to 0, image[1]
     * is loaded and image[0] leaves.
     */
    @Override
    public void updateImage(boolean prev)
    {
        album++;
        album = album % 2;
        
        if(album == 0)
        {
            // recycle only queues the old bitmap to be recycled about a second later, and by then
            // this slot already holds the new bitmap.
            recycle(image[1]);
            image[1].setImageBitmap(null);
            image[1].setImageBitmap(PlayerStatus.getBitmap());
            if(prev)
            {
                image[0].startAnimation(rightOut);
                image[1].startAnimation(leftIn);
            }
            else
            {
                image[0].startAnimation(leftOut);
                image[1].startAnimation(rightIn);
            }
        }
        else
        {
            recycle(image[0]);
            image[0].setImageBitmap(null);
            image[0].setImageBitmap(PlayerStatus.getBitmap());
            if(prev)
            {
                image[1].startAnimation(rightOut);
                image[0].startAnimation(leftIn);
            }
            else
            {
                image[1].startAnimation(leftOut);
                image[0].startAnimation(rightIn);
            }
        }
        
        // Asks the VM to collect garbage so the replaced bitmaps can be reclaimed sooner; the VM
        // may ignore the request.
        System.gc();
    }
    
    /**
     * Waits about one second off the UI thread, then recycles the bitmap unless it is already
     * recycled; an interrupt only cuts the wait short.
     */
    public static class ImageRecycler extends AsyncTask<Void, Void, Void>
    {
        private Bitmap bitmap;
        
        public ImageRecycler(Bitmap bitmap)
        {
            this.bitmap = bitmap;
        }
        
        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                Thread.sleep(1000);
            } catch(InterruptedException e)
            {}
            if(!bitmap.isRecycled())
            {
                bitmap.recycle();
            }
            return null;
        }
    }
    
    /**
     * Only a BitmapDrawable's bitmap is queued for recycling; a null view, any other drawable type
     * and a null bitmap are left alone.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected static void recycle(ImageView iv)
    {
        if(iv != null)
        {
            Drawable drawable = iv.getDrawable();
            
            if(drawable instanceof BitmapDrawable)
            {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if(bitmap != null)
                {
                    ImageRecycler task = new ImageRecycler(bitmap);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    {
                        task.executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    }
                    else
                    {
                        task.execute(new Void[0]);
                    }
                }
            }
        }
    }
    
    /**
     * Loads the four slide animations; fill-after keeps each view in its final animated state
     * instead of snapping back.
     */
    protected void initializeAnim()
    {
        leftOut = AnimationUtils.loadAnimation(getActivity(), R.anim.leftout);
        leftOut.setFillAfter(true);
        leftOut.setFillEnabled(true);
        rightIn = AnimationUtils.loadAnimation(getActivity(), R.anim.rightin);
        rightIn.setFillAfter(true);
        rightIn.setFillEnabled(true);
        leftIn = AnimationUtils.loadAnimation(getActivity(), R.anim.leftin);
        leftIn.setFillAfter(true);
        leftIn.setFillEnabled(true);
        rightOut = AnimationUtils.loadAnimation(getActivity(), R.anim.rightout);
        rightOut.setFillAfter(true);
        rightOut.setFillEnabled(true);
    }
    
    /**
     * Rewrites both time labels from the current PlayerStatus values.
     */
    @Override
    public void updateProgress()
    {
        time_progress.setText(PlayerStatus.getFormattedProgress());
        time_full.setText(PlayerStatus.getFormattedMax());
    }
    
    /**
     * Turns gestures into player actions, and each action needs a preference that defaults to off.
     * Horizontal flings skip tracks (touch_swipe), vertical drags change the volume (touch_volume)
     * and single taps toggle play and pause (touch_tap). Each gesture starts in SWIPE mode and
     * switches to VOLUME once the vertical scroll reaches MIN_VOL pixels, after which flings no
     * longer skip.
     */
    public class TouchGestureDetector extends
            GestureDetector.SimpleOnGestureListener
    {
        /**
         * A fling needs more than 180 px of horizontal travel and more than 200 px/s of horizontal
         * speed.
         */
        private static final int SWIPE_MIN_DISTANCE = 180;
        private static final int SWIPE_MAX_OFF_PATH = 250;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;
        private static final int MIN_VOL = 100;
        /**
         * Scroll pixels per volume step.
         */
        private static final int mod = 3;
        private static final int SWIPE = 0;
        private static final int VOLUME = 1;
        
        private int MODE = SWIPE;
        private int offsetY = 0;
        private boolean MODE_UP_DOWN = true, MODE_TAP = true,
                MODE_LEFT_RIGHT = true;
        /**
         * Scroll left over below one volume step; it carries across onScroll calls, and onDown
         * does not reset it.
         */
        private float distanceYMod = 0;
        
        private AbstractRemoteActivity ra;
        private SharedPreferences prefs;
        
        public TouchGestureDetector(AbstractRemoteActivity ra)
        {
            this.ra = ra;
            this.prefs = PreferenceManager
                    .getDefaultSharedPreferences(getActivity());
        }
        
        @Override
        public boolean onDown(MotionEvent e)
        {
            // Each new touch starts over in SWIPE mode with no vertical offset.
            this.MODE = SWIPE;
            offsetY = 0;
            return super.onDown(e);
        }
        
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY)
        {
            // distanceY is the previous position minus the current one, so dragging upward adds a
            // positive amount.
            offsetY += distanceY;
            
            if(MODE == VOLUME && MODE_UP_DOWN)
            {
                if(ra.volume != null && !ra.volume.isActionViewExpanded())
                {
                    ra.volume.expandActionView();
                }
                
                // For example, a remainder of 1 plus distanceY 7 gives 8, so the volume rises by 8
                // / 3 = 2 and 8 % 3 = 2 carries over; -7 gives a step of -2 and a remainder of -1.
                distanceYMod += distanceY;
                ra.mp.setVolume(PlayerStatus.getVolume() + (int) (distanceYMod
                        / mod));
                distanceYMod %= mod;
                ra.userInput();
            }
            ra.userInput();
            
            // The switch happens after this event is handled, so the first volume change comes on
            // the next scroll event; VOLUME lasts until the next onDown.
            if(Math.abs(offsetY) >= MIN_VOL
                    && prefs.getBoolean("touch_volume", false))
            {
                MODE = VOLUME;
            }
            return false;
        }
        
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            // Toggles playback from the current PlayerStatus, and only when touch_tap is on.
            if(prefs.getBoolean("touch_tap", false) && MODE_TAP)
            {
                if(PlayerStatus.isPlaying())
                {
                    ((RemoteActivity) getActivity()).mp.pause();
                }
                else
                {
                    ((RemoteActivity) getActivity()).mp.play();
                }
            }
            return false;
        }
        
        @Override
        public void onLongPress(MotionEvent e)
        {}
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY)
        {
            if(MODE_LEFT_RIGHT)
            {
                // A leftward fling calls next and a rightward one calls prev. For example, moving
                // from x=500 to x=250 at 900 px/s gives 250 > 180, so it calls next. The task's
                // interrupt(false) runs either way, even when skipping is off or the mode is
                // VOLUME.
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
                {
                    // right to left swipe
                    if(MODE == SWIPE && prefs.getBoolean("touch_swipe", false))
                    {
                        ra.mp.next();
                    }
                    if(ra.task != null)
                    {
                        ra.task.interrupt(false);
                    }
                }
                else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
                {
                    // left to right swipe
                    if(MODE == SWIPE && prefs.getBoolean("touch_swipe", false))
                    {
                        ra.mp.prev();
                    }
                    if(ra.task != null)
                    {
                        ra.task.interrupt(false);
                    }
                }
            }
            // Returns true so the fling counts as handled whether or not it matched.
            return true;
        }
    }
    
    @Override
    public void onPageChanged()
    {
        
    }
    
    /**
     * Claims touches above HEIGHT, the band covered by the open extra pager; when the pager is
     * closed HEIGHT is 0 and the decision passes to the parent class.
     */
    @Override
    public boolean intercept(MotionEvent event)
    {
        if(event.getY() < HEIGHT)
        {
            return true;
        }
        return super.intercept(event);
    }
}
