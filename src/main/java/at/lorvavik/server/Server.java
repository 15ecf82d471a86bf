package at.lorvavik.server;

import android.content.Context;
import android.preference.PreferenceManager;

import at.lorvavik.connection.IConnection;

/**
 * A media server. The current one lives in the default preferences under the keys below (the
 * names of the CHANGE_SERVER extras); its MAC goes to wol_mac for Wake-on-LAN.
 */
public class Server {

	public static final String KEY_NAME = "name"; //$NON-NLS-1$
	public static final String KEY_IP = "ip"; //$NON-NLS-1$
	public static final String KEY_PORT = "port"; //$NON-NLS-1$
	public static final String KEY_USER = "user"; //$NON-NLS-1$
	public static final String KEY_PASSWORD = "password"; //$NON-NLS-1$
	public static final String KEY_WOL_MAC = "wol_mac"; //$NON-NLS-1$

	private int id;
	private String name;
	private String ip;
	private String tcpPort;
	private String udpPort;
	private String mac;
	private boolean isBluetooth;
	private String user;
	private String password;

	public Server(int id, String name, String ip, String tcpPort, String udpPort, String mac,
			boolean isBluetooth, String user, String password) {
		this.id = id;
		this.name = name;
		this.ip = ip;
		this.tcpPort = tcpPort;
		this.udpPort = udpPort;
		this.mac = mac;
		this.isBluetooth = isBluetooth;
		this.user = user;
		this.password = password;
	}

	/**
	 * Makes this the current server and reloads IConnection.
	 */
	public void set(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(KEY_NAME, name)
				.putString(KEY_IP, ip)
				.putString(KEY_PORT, tcpPort)
				.putString(KEY_USER, user)
				.putString(KEY_PASSWORD, password)
				.putString(KEY_WOL_MAC, mac)
				.commit();
		IConnection.initialize(context);
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIP() {
		return ip;
	}

	public String getTcpPort() {
		return tcpPort;
	}

	public String getUdpPort() {
		return udpPort;
	}

	public String getMAC() {
		return mac;
	}

	public boolean isBluetooth() {
		return isBluetooth;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}
}
