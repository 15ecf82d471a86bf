/*
 * Supplies the pager with the fragments the activity returns from getFragment, read from index 0
 * up to the first null, and passes image and progress updates to all of them. It also owns a
 * static ExtraAdapter that is rebuilt on each construction, and static helpers let other code fill
 * it, so a MainAdapter must be built before those helpers are used.
 */
package at.lorvavik.remote;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainAdapter extends FragmentPagerAdapter
{
    private static ExtraAdapter extraAdapter;
    /**
     * Static and cleared on construction, so each new adapter replaces the fragment list that all
     * instances share.
     */
    private static List<AbstractRemoteFragment> list = new ArrayList<AbstractRemoteFragment>();
    
    public MainAdapter(AbstractRemoteActivity ra, FragmentManager fm)
    {
        super(fm);
        extraAdapter = new ExtraAdapter(ra.getSupportFragmentManager());
        list.clear();
        for(int i = 0; ra.getFragment(i) != null; i++)
        {
            list.add(ra.getFragment(i));
        }
    }
    
    @Override
    public int getCount()
    {
        return list.size();
    }
    
    @Override
    public AbstractRemoteFragment getItem(int position)
    {
        return list.get(position);
    }
    
    public void updateImage(boolean prev)
    {
        for(AbstractRemoteFragment f : list)
        {
            if(f instanceof AbstractRemoteFragment)
            {
                f.updateImage(prev);
            }
        }
    }
    
    public void updateProgress()
    {
        for(AbstractRemoteFragment f : list)
        {
            if(f instanceof AbstractRemoteFragment)
            {
                f.updateProgress();
            }
        }
    }
    
    public static int addItem(ExtraHolder holder)
    {
        return extraAdapter.addItem(holder);
    }
    
    public static void setItem(int i, ExtraHolder holder)
    {
        extraAdapter.setItem(i, holder);
    }
    
    public static void clearItems()
    {
        ExtraAdapter.clearItems();
    }
    
    public static ExtraAdapter getExtraAdapter()
    {
        return extraAdapter;
    }
}
