package at.lorvavik.remote;

import android.support.v4.app.Fragment;

/**
 * One page of the extra pager above the remote.
 */
public class ExtraHolder
{
    private Fragment fragment;
    
    public ExtraHolder(Fragment fragment)
    {
        this.fragment = fragment;
    }
    
    public Fragment getFragment()
    {
        return fragment;
    }
}
