package at.lorvavik.remote;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Holds the status polling of the remote while the view is touched. It
 * returns false, so the view's click listener still fires.
 */
public class MyOnTouchListener implements View.OnTouchListener
{
    private FragmentActivity fa;
    
    public MyOnTouchListener(FragmentActivity fa)
    {
        this.fa = fa;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        StatusTask task = ((AbstractRemoteActivity) fa).task;
        if(task != null)
        {
            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                task.interrupt(true);
            }
            else if(event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL)
            {
                task.interrupt(false);
            }
        }
        return false;
    }
}
