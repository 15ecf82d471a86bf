/*
 * Handles broadcasts whose action equals the HOMEMEDIA string and reads a power code and a player
 * name from the extras. Power codes 1 to 3 only print a label. A non-null player name starts a
 * background task that requests a start URL on the remote host, trying up to five times. The host
 * comes from IConnection after initialize, and an "ip" extra can override it.
 */
package at.lorvavik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import at.lorvavik.connection.IConnection;
import at.lorvavik.connection.WebConnection;
import at.lorvavik.dialog.util.MyAsyncTask;

import java.io.InputStream;

public class CommandsBroadCastReceiver extends BroadcastReceiver
{
    private final String HOMEMEDIA = "lorvavik.homemedia";
    /**
     * Path template; a player name x gives "start?player=x".
     */
    private final String START_PLAYER = "start?player=%s";
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle extras = intent.getExtras();
        if(intent.getAction().equals(HOMEMEDIA))
        {
            // getInt returns 0 for a missing key, so no power branch runs unless a positive code
            // was sent.
            int power = extras.getInt(Commands.POWER.toString());
            String player = extras.getString(Commands.START.toString());
            if(power > 0)
            {
                switch(power)
                {
                    case 1:
                        System.out.println("SHUTDOWN");
                        break;
                    case 2:
                        System.out.println("HIBERNATE");
                        break;
                    case 3:
                        System.out.println("STANDBY");
                        break;
                }
            }
            if(player != null)
            {
                IConnection.initialize(context);
                String ip = IConnection.getIP();
                try
                {
                    // An "ip" extra replaces the stored address; if reading it throws, the value
                    // from getIP is kept.
                    ip = intent.getExtras().getString("ip", ip);
                } catch(Exception e)
                {}
                // The HTTP request runs off the main thread, so onReceive returns without waiting
                // for it.
                new StartPlayerTask(ip, player).executeSafe(new Void[0]);
            }
        }
    }
    
    private class StartPlayerTask extends MyAsyncTask<Void, Void, Void>
    {
        private String ip;
        private String player;
        
        public StartPlayerTask(String ip, String player)
        {
            this.ip = ip;
            this.player = player;
        }
        
        @Override
        protected Void doInBackground(Void... params)
        {
            InputStream is = null;
            // At most five attempts; the first request whose stream opens and closes without an
            // exception ends the task.
            for(int i = 0; i < 5; i++)
            {
                try
                {
                    try
                    {
                        String url = String.format("http://%s:%s/%s", ip
                                        ,IConnection.getPort(),
                                String.format(START_PLAYER, player));
                        System.out.println("HOMEMEDIA STARTING PLAYER: "+url);
                        is = WebConnection.getDirectInputStream(url);
                        is.close();
                        return null;
                    } catch(Exception e)
                    {
                        // Any exception thrown here is swallowed by the outer catch, so the loop
                        // goes on to the next attempt.
                        is.close();
                    }
                } catch(Exception e)
                {}
            }
            return null;
        }
    }
}
