/*
 * Sends player actions to the server as command strings built from string resources. Each command
 * is queued on one shared single-thread executor, so commands run off the UI thread in call order.
 * play, pause and setVolume also update PlayerStatus at once. The playlist adapter is created by
 * the first getPlaylistAdapter call, which also starts a PlaylistTask. That task fetches the
 * playlist XML, parses it with PlaylistHandler on the worker thread and refills the adapter on the
 * UI thread.
 */
package at.lorvavik.mediaplayer;

import android.content.Context;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import at.lorvavik.connection.Connection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.remote.AbstractRemoteActivity;
import at.lorvavik.remote.R;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The player of the selected server: every action is sent as a server command.
 */
public class ServerMediaPlayer extends AbstractMediaPlayer
{
    // the commands reach the server in the order given (e.g. the volume
    // while scrolling), one after another
    private static final ExecutorService COMMANDS = Executors
            .newSingleThreadExecutor();
    
    private Context context;
    private ArrayAdapter<PlaylistItem> playlistAdapter;
    
    public ServerMediaPlayer(Context context)
    {
        // The player holds only the application context; the playlist adapter instead gets the
        // activity passed to getPlaylistAdapter.
        this.context = context.getApplicationContext();
    }
    
    @Override
    public void play()
    {
        // The status changes before the command runs and is not reset if sending fails.
        PlayerStatus.setPlaying(true);
        send(context.getString(R.string.player_play));
    }
    
    @Override
    public void pause()
    {
        PlayerStatus.setPlaying(false);
        send(context.getString(R.string.player_pause));
    }
    
    @Override
    public void next()
    {
        send(context.getString(R.string.player_next));
    }
    
    @Override
    public void prev()
    {
        send(context.getString(R.string.player_prev));
    }
    
    @Override
    public void setVolume(int volume)
    {
        // Clamps to 0-100, e.g. 120 becomes 100 and -5 becomes 0, before the value is stored and
        // sent.
        volume = Math.max(0, Math.min(100, volume));
        // kept at once, so that the next change (e.g. while scrolling) starts from here
        PlayerStatus.setVolume(volume);
        // The volume is put into the resource template as text, e.g. 40 as "40".
        send(String.format(
                context.getString(R.string.player_volume),
                String.valueOf(volume)));
    }
    
    @Override
    public void play(PlaylistItem item)
    {
        // The item's index is sent as is, so an item parsed without a readable index sends -1.
        send(String.format(
                context.getString(R.string.player_play_item),
                String.valueOf(item.getIndex())));
    }
    
    private void send(final String command)
    {
        COMMANDS.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Only the request matters: the response is closed unread. A failure is
                    // printed and dropped, and later commands still run.
                    Connection.getInputStream(command).close();
                } catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
    
    @Override
    public ArrayAdapter<PlaylistItem> getPlaylistAdapter(
            AbstractRemoteActivity ra)
    {
        // Later calls return the same adapter, even for another activity, and start no new load.
        if(playlistAdapter == null)
        {
            playlistAdapter = new PlaylistAdapter(ra);
            new PlaylistTask().executeSafe();
        }
        return playlistAdapter;
    }
    
    /**
     * Loads the server's playlist again into the adapter, once it is made.
     */
    public void reloadPlaylist()
    {
        if(playlistAdapter != null)
        {
            new PlaylistTask().executeSafe();
        }
    }
    
    /**
     * super.getView inflates remote_playlist_item, whose root must be a TextView because of the
     * cast; its text is then set to the item's title.
     */
    private static class PlaylistAdapter extends ArrayAdapter<PlaylistItem>
    {
        public PlaylistAdapter(Context context)
        {
            super(context, R.layout.remote_playlist_item,
                    new ArrayList<PlaylistItem>());
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            TextView tv = (TextView) super.getView(position, convertView,
                    parent);
            tv.setText(getItem(position).getTitle());
            return tv;
        }
    }
    
    /**
     * Loads the server's playlist into the adapter.
     */
    private class PlaylistTask extends
            MyAsyncTask<Void, Void, List<PlaylistItem>>
    {
        @Override
        protected List<PlaylistItem> doInBackground(Void... params)
        {
            // Any failure, including a parse error, returns null, and onPostExecute then leaves
            // the adapter as it was.
            InputStream is = null;
            try
            {
                is = Connection.getInputStream(context
                        .getString(R.string.player_playlist));
                PlaylistHandler handler = new PlaylistHandler();
                Xml.parse(is, Xml.Encoding.UTF_8, handler);
                return handler.items;
            } catch(Exception e)
            {
                e.printStackTrace();
            } finally
            {
                try
                {
                    if(is != null)
                    {
                        is.close();
                    }
                } catch(Exception e)
                {}
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(List<PlaylistItem> result)
        {
            if(result != null)
            {
                // With notifications off, clear and the adds don't redraw the list one by one; the
                // single notifyDataSetChanged at the end redraws it once.
                playlistAdapter.setNotifyOnChange(false);
                playlistAdapter.clear();
                for(PlaylistItem item : result)
                {
                    playlistAdapter.add(item);
                }
                playlistAdapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * &lt;Playlist&gt;&lt;Item&gt;&lt;Index/&gt;&lt;Title/&gt;&lt;Path/&gt;&lt;/Item&gt;...&lt;/Playlist&gt;
     */
    private static class PlaylistHandler extends DefaultHandler
    {
        private static final String ITEM = "Item";
        private static final String INDEX = "Index";
        private static final String TITLE = "Title";
        private static final String PATH = "Path";
        /**
         * Text is collected across characters calls, because SAX may deliver one element's text in
         * several pieces.
         */
        private String content = "";
        private PlaylistItem item = new PlaylistItem();
        public List<PlaylistItem> items = new ArrayList<PlaylistItem>();
        
        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes attributes) throws SAXException
        {
            // Resetting on each start tag keeps whitespace between tags out of the next element's
            // text.
            content = "";
        }
        
        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException
        {
            content += new String(ch, start, length);
        }
        
        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException
        {
            content = content.trim();
            // If the Index text does not parse, the item keeps its current index (-1 for a new
            // item).
            if(localName.equals(INDEX))
            {
                try
                {
                    item.setIndex(Integer.parseInt(content));
                } catch(Exception e)
                {}
            }
            else if(localName.equals(TITLE))
            {
                item.setTitle(content);
            }
            else if(localName.equals(PATH))
            {
                item.setPath(content);
            }
            else if(localName.equals(ITEM))
            {
                // The item is added only when its Item element ends; a new one is then started, so
                // Index, Title or Path found outside an Item go into the next item.
                items.add(item);
                item = new PlaylistItem();
            }
            // Cleared so text after a closing tag is not added to the next element.
            content = "";
        }
    }
}
