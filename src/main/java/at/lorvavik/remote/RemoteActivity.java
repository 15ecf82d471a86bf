package at.lorvavik.remote;

import android.os.Bundle;
import android.widget.Toast;

import at.lorvavik.connection.IConnection;
import at.lorvavik.mediaplayer.PlaylistItem;
import at.lorvavik.mediaplayer.ServerMediaPlayer;

/**
 * The remote for the player of the selected server (started by the home
 * item): the remote page and the playlist.
 */
public class RemoteActivity extends AbstractRemoteActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.remote_title);
        mp = new ServerMediaPlayer(this);
    }
    
    @Override
    protected void onResume()
    {
        // the server may have been changed meanwhile, and its playlist
        IConnection.initialize(this);
        ((ServerMediaPlayer) mp).reloadPlaylist();
        super.onResume();
    }
    
    @Override
    public AbstractRemoteFragment getFragment(int i)
    {
        switch(i)
        {
            case 0:
                return FragmentRemote.newInstance();
            case 1:
                return FragmentPlaylist.newInstance();
            default:
                return null;
        }
    }
    
    @Override
    public void playlistOnClick(PlaylistItem item)
    {
        mp.play(item);
    }
    
    @Override
    public void playlistOnLongClick(PlaylistItem item)
    {
        Toast.makeText(this, item.getPath(), Toast.LENGTH_LONG).show();
    }
}
