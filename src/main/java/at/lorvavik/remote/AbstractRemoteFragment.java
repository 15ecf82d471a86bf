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
     * @return true when this page keeps the touch event for itself, so the
     *         remote's pager must not take it for a page swipe
     */
    public boolean intercept(MotionEvent event)
    {
        return false;
    }
}
