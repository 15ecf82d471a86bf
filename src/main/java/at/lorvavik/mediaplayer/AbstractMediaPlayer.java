package at.lorvavik.mediaplayer;

import android.widget.ArrayAdapter;

import at.lorvavik.remote.AbstractRemoteActivity;

/**
 * Controls a player for the remote.
 */
public abstract class AbstractMediaPlayer
{
    public abstract void play();
    
    public abstract void pause();
    
    public abstract void next();
    
    public abstract void prev();
    
    /**
     * @param volume 0-100
     */
    public abstract void setVolume(int volume);
    
    /**
     * Plays the given item of the playlist.
     */
    public abstract void play(PlaylistItem item);
    
    /**
     * The same adapter on every call; it shows the player's playlist.
     */
    public abstract ArrayAdapter<PlaylistItem> getPlaylistAdapter(
            AbstractRemoteActivity ra);
}
