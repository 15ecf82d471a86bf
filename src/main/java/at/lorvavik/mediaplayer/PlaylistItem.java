/*
 * Holds one playlist entry as the playlist parser fills it: the server's index plus a title and a
 * path, each set on its own.
 */
package at.lorvavik.mediaplayer;

/**
 * One entry of the player's playlist.
 */
public class PlaylistItem
{
    /**
     * Stays -1 when the entry has no Index element or its text is not an integer.
     */
    private int index = -1;
    private String title = "";
    private String path = "";
    
    public int getIndex()
    {
        return index;
    }
    
    public void setIndex(int index)
    {
        this.index = index;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    public String getPath()
    {
        return path;
    }
    
    public void setPath(String path)
    {
        this.path = path;
    }
}
