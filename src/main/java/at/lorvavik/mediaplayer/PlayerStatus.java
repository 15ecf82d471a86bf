package at.lorvavik.mediaplayer;

import android.graphics.Bitmap;

/**
 * The last known state of the player (filled by the remote's status task).
 */
public class PlayerStatus
{
    private static boolean playing = false;
    private static int progress = 0;
    private static int max = 0;
    private static int volume = 0;
    private static Bitmap bitmap;
    
    public static boolean isPlaying()
    {
        return playing;
    }
    
    public static void setPlaying(boolean playing)
    {
        PlayerStatus.playing = playing;
    }
    
    /**
     * @param progress position in seconds
     */
    public static void setProgress(int progress)
    {
        PlayerStatus.progress = progress;
    }
    
    /**
     * @param max length in seconds
     */
    public static void setMax(int max)
    {
        PlayerStatus.max = max;
    }
    
    public static String getFormattedProgress()
    {
        return format(progress);
    }
    
    public static String getFormattedMax()
    {
        return format(max);
    }
    
    public static int getVolume()
    {
        return volume;
    }
    
    public static void setVolume(int volume)
    {
        PlayerStatus.volume = volume;
    }
    
    /**
     * @return the cover of the current item, null when it has none
     */
    public static Bitmap getBitmap()
    {
        return bitmap;
    }
    
    public static void setBitmap(Bitmap bitmap)
    {
        PlayerStatus.bitmap = bitmap;
    }
    
    /**
     * 75 -> "1:15", 3725 -> "1:02:05"
     */
    private static String format(int seconds)
    {
        if(seconds >= 3600)
        {
            return String.format("%d:%02d:%02d", seconds / 3600,
                    (seconds / 60) % 60, seconds % 60);
        }
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }
}
