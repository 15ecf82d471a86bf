/*
 * Backs a fragment pager with one static list of ExtraHolder pages, so every instance shows the
 * same pages and only the last constructed instance is notified by clearItems. Pages are appended
 * or replaced in place, and each change calls notifyDataSetChanged; getItemPosition returns
 * POSITION_NONE so the pager rebuilds every page instead of keeping an old fragment at a replaced
 * index.
 */
package at.lorvavik.remote;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the extra pager (extra_container of FragmentRemote).
 */
public class ExtraAdapter extends FragmentStatePagerAdapter
{
    /**
     * Static, so it outlives each adapter and activity: pages added earlier are shown by a new
     * adapter until clearItems runs.
     */
    private static List<ExtraHolder> items = new ArrayList<ExtraHolder>();
    private static ExtraAdapter adapter;
    
    public ExtraAdapter(FragmentManager fm)
    {
        super(fm);
        // Overwritten by each new adapter, so clearItems notifies only the latest one.
        adapter = this;
    }
    
    @Override
    public Fragment getItem(int position)
    {
        return items.get(position).getFragment();
    }
    
    @Override
    public int getCount()
    {
        return items.size();
    }
    
    @Override
    public int getItemPosition(Object object)
    {
        // pages may be replaced by setItem
        return POSITION_NONE;
    }
    
    /**
     * @return the index of the new page
     */
    public int addItem(ExtraHolder holder)
    {
        items.add(holder);
        notifyDataSetChanged();
        // Example: with two pages already present, the new page gets index 2.
        return items.size() - 1;
    }
    
    public void setItem(int i, ExtraHolder holder)
    {
        items.set(i, holder);
        notifyDataSetChanged();
    }
    
    public static void clearItems()
    {
        items.clear();
        if(adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }
}
