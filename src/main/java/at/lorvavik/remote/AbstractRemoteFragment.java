package at.lorvavik.remote;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;

/**
 * A page of the remote (shown by MainAdapter).
 */
public abstract class AbstractRemoteFragment extends Fragment
{
    /**
     * The cover in PlayerStatus changed.
     * 
     * @param prev true when the player went back to an earlier item
     */
    public abstract void updateImage(boolean prev);
    
    /**
     * Position, length or play state in PlayerStatus changed.
     */
    public abstract void updateProgress();
    
    /**
     * The remote's pager showed another page.
     */
    public abstract void onPageChanged();
    
    /**
     * Asked by the remote's pager when a touch starts on this page.
     * 
     * @return true when the pager may take the touch for a page swipe: on
     *         every page without a touch area (R.id.touchArea), whose
     *         gestures stay with the page
     */
    public boolean intercept(MotionEvent event)
    {
        return getView() == null
                || getView().findViewById(R.id.touchArea) == null;
    }
}
