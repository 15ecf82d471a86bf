/*
 * Shows the activity's playlist in a ListView and forwards taps and long presses on its entries to
 * the hosting AbstractRemoteActivity. Each time it is needed, the adapter is fetched again from
 * the activity's player object, so lookups read whatever getPlaylistAdapter returns at that
 * moment. Spacer rows at the top and bottom shift list positions by one, and the click handlers
 * undo that shift. The inflated view is handed back to the activity, and the image, progress and
 * page-change hooks do nothing here.
 */
package at.lorvavik.remote;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class FragmentPlaylist extends AbstractRemoteFragment
{
    private static FragmentPlaylist f;
    
    /**
     * Returns one instance kept in a static field; later calls reuse it rather than creating a new
     * fragment.
     */
    public static FragmentPlaylist newInstance()
    {
        if(f == null)
        {
            f = new FragmentPlaylist();
        }
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        ViewGroup vg = (ViewGroup) inflater.inflate(
                R.layout.fragment_playlist, container, false);
        
        ListView playlist = (ListView) vg.findViewById(R.id.playlist);
        
        // The host activity must be an AbstractRemoteActivity or this cast throws.
        final AbstractRemoteActivity ra = (AbstractRemoteActivity) getActivity();
        
        // header and footer spacers keep the list clear of the top and bottom padding
        TextView tv = new TextView(getActivity());
        // Spacer heights come from the activity, so they follow its current top and bottom
        // padding.
        tv.setHeight(ra.getTopPadding());
        playlist.addHeaderView(tv);
        
        TextView tv1 = new TextView(getActivity());
        tv1.setHeight(ra.getBottomPadding());
        playlist.addFooterView(tv1);
        
        playlist.setAdapter(ra.mp.getPlaylistAdapter(ra));
        playlist.setFastScrollEnabled(true);
        playlist.setCacheColorHint(Color.TRANSPARENT);
        
        playlist.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                    long id)
            {
                /*
                 * Ignore the header and footer spacers
                 */
                if(pos > 0 && pos <= ra.mp.getPlaylistAdapter(ra).getCount())
                {
                    // The header takes position 0, so pos - 1 gives the adapter index; with 3
                    // entries, positions 1 to 3 map to items 0 to 2 and position 4 is the footer.
                    ra.playlistOnClick(ra.mp.getPlaylistAdapter(ra).getItem(
                            pos - 1));
                }
            }
        });
        
        playlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                    int pos, long id)
            {
                if(pos > 0 && pos <= ra.mp.getPlaylistAdapter(ra).getCount())
                {
                    ra.playlistOnLongClick(ra.mp.getPlaylistAdapter(ra)
                            .getItem(pos - 1));
                }
                // Returning true consumes the long press even on a spacer row.
                return true;
            }
        });
        
        TextView empty = (TextView) vg.findViewById(R.id.empty_list_view);
        empty.setText(getActivity().getString(R.string.pl_is_empty));
        // The list shows this text view in place of its rows when the adapter has no entries.
        playlist.setEmptyView(empty);
        
        // Hands the newly inflated root to the activity each time the view is created.
        ra.setFragmentPlaylist(vg);
        
        return vg;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }
    
	/**
	 * No-op: the playlist has no image, progress or page state to refresh.
	 */
	@Override
	public void updateImage(boolean prev) 
	{}

	@Override
	public void updateProgress()
	{}

	@Override
	public void onPageChanged() 
	{}
}
