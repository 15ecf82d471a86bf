/*
 * Runs in the background, each INTERVAL fetching the player status as XML, parsing it with
 * StatusHandler into a State and publishing it to the UI thread, until cancelled or its sleep is
 * interrupted. When the reported index or path differs from the last fetched item, it also fetches
 * the cover and marks the State, so the UI thread hands the bitmap to PlayerStatus and the pages.
 * onProgressUpdate writes the values into PlayerStatus and calls the adapter's updateProgress only
 * when the play state or the formatted times changed. The volatile interrupted flag, set by touch
 * handlers on the UI thread, pauses both the polling and the UI updates.
 */
package at.lorvavik.remote;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Xml;

import at.lorvavik.connection.Connection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.mediaplayer.PlayerStatus;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;

/**
 * Polls the server's player state every second until it is cancelled, fills
 * PlayerStatus and tells the remote's pages what changed. interrupt(true)
 * holds the polling (while the remote is touched), interrupt(false) goes on.
 */
public class StatusTask extends MyAsyncTask<Void, StatusTask.State, Void>
{
    private static final int INTERVAL = 1000;
    
    private AbstractRemoteActivity ra;
    private String statusCommand, coverCommand;
    /**
     * volatile because it is written on the UI thread and read by the background loop.
     */
    private volatile boolean interrupted = false;
    
    // the item whose cover was fetched last (background thread only)
    private int coverIndex = -1;
    /**
     * null until the first status arrives, which forces a cover fetch on the first successful
     * poll.
     */
    private String coverPath = null;
    
    // a cover not yet handed to the pages (UI thread only)
    private boolean coverPending = false;
    private boolean coverPrev = false;
    private Bitmap coverBitmap;
    
    /**
     * One poll's result, made in the background and read on the UI thread; index -1 and path ""
     * remain when the XML lacks those elements, and cover, prev and bitmap are set only when the
     * item changed.
     */
    static class State
    {
        boolean playing = false;
        int position = 0;
        int length = 0;
        int volume = 0;
        int index = -1;
        String path = "";
        
        boolean cover = false;
        boolean prev = false;
        Bitmap bitmap;
    }
    
    public StatusTask(AbstractRemoteActivity ra)
    {
        this.ra = ra;
        statusCommand = ra.getString(R.string.player_status);
        coverCommand = ra.getString(R.string.player_cover);
    }
    
    public void interrupt(boolean interrupt)
    {
        interrupted = interrupt;
    }
    
    @Override
    protected Void doInBackground(Void... params)
    {
        while(!isCancelled())
        {
            if(!interrupted)
            {
                State status = loadState();
                if(status != null)
                {
                    // A new item is detected by index or path: last cover at index 3 with path a,
                    // then a status of index 3 with path b, fetches again.
                    if(coverPath == null || status.index != coverIndex
                            || !status.path.equals(coverPath))
                    {
                        status.cover = true;
                        // Example: coverIndex 5 and a new index 4 give true; the first fetch, with
                        // coverPath still null, is never prev.
                        status.prev = coverPath != null
                                && status.index < coverIndex;
                        status.bitmap = loadCover();
                        // Recorded even when the cover was null, so it is not fetched again until
                        // the item changes.
                        coverIndex = status.index;
                        coverPath = status.path;
                    }
                    publishProgress(status);
                }
            }
            try
            {
                // The sleep also runs while interrupted, so a held task checks the flag once per
                // INTERVAL; cancel(true) interrupts this sleep, and the break ends the loop.
                Thread.sleep(INTERVAL);
            } catch(InterruptedException e)
            {
                break;
            }
        }
        return null;
    }
    
    @Override
    protected void onProgressUpdate(State... values)
    {
        State status = values[0];
        if(status.cover)
        {
            // Staged before the early return below, so a cover that arrives while touched or
            // before the pages exist is applied on a later update instead of being lost.
            coverPending = true;
            coverPrev = status.prev;
            coverBitmap = status.bitmap;
        }
        
        // not while touched (e.g. the volume is being changed), and not before
        // the pager has made the pages' views
        if(interrupted || ra.pager.getChildCount() == 0)
        {
            return;
        }
        
        // The old play state and formatted times are read before the setters overwrite them; the
        // pages are told only when one of these changes, not when only the volume changed.
        boolean playingChanged = status.playing != PlayerStatus.isPlaying();
        String progress = PlayerStatus.getFormattedProgress();
        String max = PlayerStatus.getFormattedMax();
        
        PlayerStatus.setPlaying(status.playing);
        PlayerStatus.setProgress(status.position);
        PlayerStatus.setMax(status.length);
        PlayerStatus.setVolume(status.volume);
        
        if(playingChanged
                || !progress.equals(PlayerStatus.getFormattedProgress())
                || !max.equals(PlayerStatus.getFormattedMax()))
        {
            ra.adapter.updateProgress();
        }
        
        if(coverPending)
        {
            coverPending = false;
            // A null bitmap is passed on too, so PlayerStatus holds no cover for an item without
            // one; the reference is dropped here once handed over.
            PlayerStatus.setBitmap(coverBitmap);
            coverBitmap = null;
            ra.adapter.updateImage(coverPrev);
        }
    }
    
    /**
     * Returns null on any failure to connect or parse, so that poll publishes nothing and
     * PlayerStatus keeps its previous values.
     */
    private State loadState()
    {
        InputStream is = null;
        try
        {
            is = Connection.getInputStream(statusCommand);
            StatusHandler handler = new StatusHandler();
            Xml.parse(is, Xml.Encoding.UTF_8, handler);
            // Elements missing from the answer keep the defaults of State.
            return handler.status;
        } catch(Exception e)
        {
            // no answer this time; asked again after INTERVAL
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
    
    /**
     * @return the cover of the current item, null when there is none
     */
    private Bitmap loadCover()
    {
        InputStream is = null;
        try
        {
            is = Connection.getInputStream(coverCommand);
            // decodeStream gives null when the data is not an image.
            return BitmapFactory.decodeStream(is);
        } catch(Exception e)
        {
            // 404: the item has no cover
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
    
    /**
     * &lt;Status&gt;&lt;Playing/&gt;&lt;Position/&gt;&lt;Length/&gt;&lt;Volume/&gt;&lt;Index/&gt;&lt;Title/&gt;&lt;Path/&gt;&lt;/Status&gt;
     */
    static class StatusHandler extends DefaultHandler
    {
        private static final String PLAYING = "Playing";
        private static final String POSITION = "Position";
        private static final String LENGTH = "Length";
        private static final String VOLUME = "Volume";
        private static final String INDEX = "Index";
        private static final String PATH = "Path";
        /**
         * Text since the last start or end tag; characters may arrive in several chunks, so they
         * are appended.
         */
        private String content = "";
        public State status = new State();
        
        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes attributes) throws SAXException
        {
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
            // Matched on localName; any other element, such as Title or Status, only resets the
            // text.
            if(localName.equals(PLAYING))
            {
                status.playing = Boolean.parseBoolean(content);
            }
            else if(localName.equals(POSITION))
            {
                status.position = parseSeconds(content);
            }
            else if(localName.equals(LENGTH))
            {
                status.length = parseSeconds(content);
            }
            else if(localName.equals(VOLUME))
            {
                status.volume = parse(content, 0);
            }
            else if(localName.equals(INDEX))
            {
                status.index = parse(content, -1);
            }
            else if(localName.equals(PATH))
            {
                status.path = content;
            }
            content = "";
        }
        
        /**
         * "75" or "75.4" -> 75
         */
        private int parseSeconds(String s)
        {
            try
            {
                // Truncates toward zero: "75.9" gives 75; empty or unparseable text gives 0.
                return (int) Double.parseDouble(s);
            } catch(Exception e)
            {}
            return 0;
        }
        
        /**
         * On bad text returns defaultVal: an Index of "" gives -1, a Volume of "x" gives 0.
         */
        private int parse(String s, int defaultVal)
        {
            try
            {
                defaultVal = Integer.parseInt(s);
            } catch(Exception e)
            {}
            return defaultVal;
        }
    }
}
