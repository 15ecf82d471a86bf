/*
 * Receives broadcast commands for the home media app and dispatches each one by its action string,
 * compared without regard to case. The actions open support mail, open the store page, share,
 * switch the server, send a remote command, or send wake-up requests. Intents without an action
 * are ignored. Switching the server builds a Server from string extras, applies it, starts
 * authentication and then sends a wake-up to the target stored in preferences. Wake-up targets
 * come either from the wol_ip and wol_mac preferences (one target) or from every stored server row
 * (all), and are handed to WOLConnection.wakeUp.
 */
package at.lorvavik.homemedia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import at.lorvavik.connection.Connection;
import at.lorvavik.connection.WOLConnection;
import at.lorvavik.connection.WebConnection;
import at.lorvavik.dialog.util.Market;
import at.lorvavik.dialog.util.Support;
import at.lorvavik.server.Server;
import at.lorvavik.server.ServerDBAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeMediaBroadcastReceiver extends BroadcastReceiver {
    public static final String CATEGORY = "at.lorvavik.homemedia.category.COMMAND";
    /**
     * Action strings matched in onReceive; because matching ignores case, a sender may vary
     * capitalisation and still hit the same branch.
     */
    public static final String ACTION_CHANGE_SERVER = "at.lorvavik.homemedia.action.CHANGE_SERVER";
    public static final String ACTION_SEND_COMMAND = "at.lorvavik.homemedia.action.SEND_COMMAND";
    public static final String ACTION_START_EXTERNAL = "at.lorvavik.homemedia.action.START_EXTERNAL";
    public static final String ACTION_RATE_APP = "at.lorvavik.homemedia.action.RATE_APP";
    public static final String ACTION_SUPPORT_MAIL = "at.lorvavik.homemedia.action.SUPPORT_MAIL";
    public static final String ACTION_WAKE_UP = "at.lorvavik.homemedia.action.WAKE_UP";
    public static final String ACTION_WAKE_UP_ALL = "at.lorvavik.homemedia.action.WAKE_UP_ALL";
    public static final String ACTION_SHARE = "at.lorvavik.homemedia.action.SHARE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }

        String action = intent.getAction();
        Bundle extra = intent.getExtras();
        intent.getDataString();

        if (action.equalsIgnoreCase(ACTION_SUPPORT_MAIL)) {
            Support.mail(context);
        } else if (action.equalsIgnoreCase(ACTION_RATE_APP)) {
            Market.startMarket(context);
        } else if (action.equalsIgnoreCase(ACTION_CHANGE_SERVER) && extra != null) {
            String ip = extra.getString("ip");
            // All extras are read as strings, and Bundle.getString returns null for a value stored
            // under another type. is_bluetooth is true only for the text "true" in any case, so a
            // missing or boolean-typed extra yields false.
            boolean isBluetooth = Boolean.parseBoolean(extra
                    .getString("is_bluetooth"));
            String password = extra.getString("password");
            String user = extra.getString("user");
            String port = extra.getString("port");
            String portUDP = extra.getString("port_udp");
            String mac = extra.getString("mac");
            String name = extra.getString("name");

            // The id is fixed at -1 here, unlike the servers built in sendBroadcastAll, which take
            // theirs from the _id column.
            Server server = new Server(-1, name, ip, port, portUDP, mac,
                    isBluetooth, user, password);
            server.set(context);

            // Authentication starts only after server.set has applied the new server. The wake-up
            // that follows still reads its target from the wol_ip and wol_mac preferences, not
            // from these extras.
            WebConnection.authenticate(context);
            sendBroadcast(context);

            Toast.makeText(context, server.getName(), Toast.LENGTH_SHORT)
                    .show();
        } else if (action.equalsIgnoreCase(ACTION_SEND_COMMAND)
                && extra != null) {
            // The command is passed on exactly as received, which is null if the cmd extra is
            // absent.
            String cmd = extra.getString("cmd");
            Connection.execute(cmd);
        } else if (action.equalsIgnoreCase(ACTION_WAKE_UP)) {
            sendBroadcast(context);
        } else if (action.equalsIgnoreCase(ACTION_WAKE_UP_ALL)) {
            // Wakes every stored server through the wol_broadcast address first, then also the
            // single target held in preferences.
            sendBroadcastAll(context);
            sendBroadcast(context);
        } else if (action.equalsIgnoreCase(ACTION_SHARE)) {
            Market.share(context);
        }
    }

    /**
     * Reads all server rows into a list and closes the cursor and database before any wake-up is
     * sent, so the sending loop runs with the database already released. The broadcast address
     * comes from the wol_broadcast preference and defaults to the limited broadcast address
     * 255.255.255.255.
     */
    private void sendBroadcastAll(Context context) {
        String broadCastIP;
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        broadCastIP = settings.getString("wol_broadcast",
                "255.255.255.255");
        ServerDBAdapter dba = new ServerDBAdapter(context);
        dba.open();
        Cursor c = dba.fetchAllServer();
        List<Server> serverList = new ArrayList<Server>();

        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String address = c.getString(c.getColumnIndex("ip"));
                String _name = c.getString(c.getColumnIndex("name"));
                String port_tcp = c.getString(c.getColumnIndex("tcp_port"));
                String port_udp = c.getString(c.getColumnIndex("udp_port"));
                String mac = c.getString(c.getColumnIndex("mac"));
                String user = c.getString(c.getColumnIndex("user"));
                String pass = c.getString(c.getColumnIndex("password"));
                int id = c.getInt(c.getColumnIndex("_id"));
                String bluetooth = c.getString(c.getColumnIndex("is_bluetooth"));
                // Unlike the intent extra, this column counts as true only for the exact lowercase
                // text "true".
                boolean isBluetooth = bluetooth.equals("true");
                Server s = new Server(id, _name, address, port_tcp, port_udp, mac, isBluetooth, user, pass);
                serverList.add(s);
                c.moveToNext();
            }
        }
        c.close();
        dba.close();

        for (Server s : serverList) {
            WOLConnection.wakeUp(broadCastIP, s.getMAC());
        }
    }

    /**
     * Sends one wake-up to the address and MAC held in the wol_ip and wol_mac preferences. A
     * missing preference falls back to a fixed default; for the address that default is
     * 255.255.255.255.
     */
    private void sendBroadcast(Context context) {
        String broadCastIP;
        String macAddress;

        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        broadCastIP = settings.getString("wol_ip", "255.255.255.255");
        macAddress = settings.getString("wol_mac", "00:00:00:00:00:00");
        WOLConnection.wakeUp(broadCastIP, macAddress);
    }
}
