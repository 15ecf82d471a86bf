/*
 * Keeps a list screen in step with the saved-server table and with the current server held in the
 * default shared preferences. refresh is the one path that reloads: it rebuilds the in-memory list
 * from a fresh cursor, redraws the adapter and rewrites the current-server label. Every change
 * (select, delete, save) ends by calling it. A tap makes a row current, a long press opens an
 * edit/delete menu, and the add button opens the same form as edit but with no server.
 */
package at.lorvavik.widget.system.server;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import at.lorvavik.connection.WebConnection;
import at.lorvavik.server.Server;
import at.lorvavik.server.ServerDBAdapter;

import lorvavik.homemedia.lite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the saved servers. A click selects one, a long click offers edit and delete, the button
 * adds one.
 */
public class ServerManagement extends Activity {

	/**
	 * Opened just before and closed just after each query or write; not kept open between calls.
	 */
	private ServerDBAdapter dba;
	/**
	 * The adapter is built on this very list, so refresh clears and refills it in place; replacing
	 * the list object would leave the adapter showing the old one.
	 */
	private final List<Server> servers = new ArrayList<Server>();
	private ArrayAdapter<Server> adapter;
	/**
	 * Label showing the current server, or the "none" text when no address is stored.
	 */
	private TextView current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_management);
		setTitle(R.string.server_title);
		dba = new ServerDBAdapter(this);
		current = (TextView) findViewById(R.id.server_current);

		ListView list = (ListView) findViewById(R.id.server_list);
		list.setEmptyView(findViewById(R.id.server_empty));
		adapter = new ArrayAdapter<Server>(this, R.layout.server_row, servers) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows scrolled off screen come back as convertView and are refilled instead of
				// inflated again.
				View v = convertView;
				if (v == null) {
					v = getLayoutInflater().inflate(R.layout.server_row, parent, false);
				}
				Server s = getItem(position);
				((TextView) v.findViewById(R.id.server_row_name)).setText(s.getName());
				((TextView) v.findViewById(R.id.server_row_address)).setText(s.getIP() + ":" + s.getTcpPort()); //$NON-NLS-1$
				return v;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes servers directly, which holds because servers is the adapter's
				// backing list.
				select(servers.get(position));
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				actions(servers.get(position));
				// Returning true consumes the long press, so the plain click handler does not also
				// select the row.
				return true;
			}
		});
		findViewById(R.id.server_add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// null makes edit build an empty form that inserts rather than updates.
				edit(null);
			}
		});
		// Fills the list and the label once at start; until then both are empty.
		refresh();
	}

	private void refresh() {
		// Cleared first so rows deleted from the table disappear and no row is listed twice.
		servers.clear();
		dba.open();
		Cursor c = dba.fetchAllServer();
		// On an empty result moveToFirst fails and isAfterLast is already true, so the loop adds
		// nothing and the empty view shows.
		c.moveToFirst();
		while (!c.isAfterLast()) {
			// Columns are looked up by name on each row. The flag is stored as text, so only the
			// exact string "true" gives a Bluetooth server; any other value, or null, gives false.
			servers.add(new Server(c.getInt(c.getColumnIndex("_id")), c.getString(c.getColumnIndex("name")), //$NON-NLS-1$ //$NON-NLS-2$
					c.getString(c.getColumnIndex("ip")), c.getString(c.getColumnIndex("tcp_port")), //$NON-NLS-1$ //$NON-NLS-2$
					c.getString(c.getColumnIndex("udp_port")), c.getString(c.getColumnIndex("mac")), //$NON-NLS-1$ //$NON-NLS-2$
					"true".equals(c.getString(c.getColumnIndex("is_bluetooth"))), //$NON-NLS-1$ //$NON-NLS-2$
					c.getString(c.getColumnIndex("user")), c.getString(c.getColumnIndex("password")))); //$NON-NLS-1$ //$NON-NLS-2$
			c.moveToNext();
		}
		c.close();
		dba.close();
		// Needed because the list was changed behind the adapter's back; without it the ListView
		// keeps drawing stale rows.
		adapter.notifyDataSetChanged();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String ip = prefs.getString(Server.KEY_IP, ""); //$NON-NLS-1$
		// An empty stored address means no server has been chosen; name and port are shown only
		// when an address exists.
		if (ip.length() == 0) {
			current.setText(R.string.server_none);
		} else {
			current.setText(getString(R.string.server_current, prefs.getString(Server.KEY_NAME, ""), ip, //$NON-NLS-1$
					prefs.getString(Server.KEY_PORT, ""))); //$NON-NLS-1$
		}
	}

	private void select(Server s) {
		// Stores s as the current server first, so the label that refresh rewrites below shows the
		// new choice.
		s.set(this);
		WebConnection.authenticate(this);
		refresh();
		Toast.makeText(this, getString(R.string.server_selected, s.getName()), Toast.LENGTH_SHORT).show();
	}

	private void actions(final Server s) {
		new AlertDialog.Builder(this).setTitle(s.getName())
				.setItems(R.array.server_actions, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Entry 0 of the action array edits; every other entry deletes the row by
						// its id.
						if (which == 0) {
							edit(s);
						} else {
							dba.open();
							dba.deleteServer(s.getId());
							dba.close();
							refresh();
						}
					}
				}).show();
	}

	/**
	 * Form for a new server (s == null) or for changing s. Name, address and TCP port are required.
	 */
	private void edit(final Server s) {
		View v = getLayoutInflater().inflate(R.layout.server_edit, null);
		final EditText name = (EditText) v.findViewById(R.id.server_name);
		final EditText ip = (EditText) v.findViewById(R.id.server_ip);
		final EditText tcpPort = (EditText) v.findViewById(R.id.server_tcp_port);
		final EditText udpPort = (EditText) v.findViewById(R.id.server_udp_port);
		final EditText mac = (EditText) v.findViewById(R.id.server_mac);
		final EditText user = (EditText) v.findViewById(R.id.server_user);
		final EditText password = (EditText) v.findViewById(R.id.server_password);
		// For an edit the fields start with the stored values; for a new server they stay empty.
		if (s != null) {
			name.setText(s.getName());
			ip.setText(s.getIP());
			tcpPort.setText(s.getTcpPort());
			udpPort.setText(s.getUdpPort());
			mac.setText(s.getMAC());
			user.setText(s.getUser());
			password.setText(s.getPassword());
		}

		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(s == null ? R.string.server_add : R.string.server_edit).setView(v)
				.setPositiveButton(R.string.server_save, null)
				.setNegativeButton(android.R.string.cancel, null).create();
		dialog.show();
		// Set after show() so that a refused form stays open.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Checked after trimming, so a field of only spaces counts as empty; the form
				// stays open and nothing is written.
				if (text(name).length() == 0 || text(ip).length() == 0 || text(tcpPort).length() == 0) {
					Toast.makeText(ServerManagement.this, R.string.server_missing, Toast.LENGTH_SHORT).show();
					return;
				}
				// A new server gets id -1 for insertion; an edited one keeps its id. The form has
				// no Bluetooth field, so the flag is carried over from s and is false for a new
				// server. The password is read untrimmed, so surrounding spaces are kept.
				Server server = new Server(s == null ? -1 : s.getId(), text(name), text(ip), text(tcpPort),
						text(udpPort), text(mac), s != null && s.isBluetooth(), text(user), password.getText().toString());
				dba.open();
				if (s == null) {
					dba.insertServer(server);
				} else {
					dba.updateServer(server);
					// an edit of the current server applies at once
					if (isCurrent(s)) {
						server.set(ServerManagement.this);
					}
				}
				dba.close();
				// Dismissed only after a successful save; refresh then shows the new row and
				// label.
				dialog.dismiss();
				refresh();
			}
		});
	}

	/**
	 * Whether s is the current server: name, address and port as Server.set stored them.
	 */
	private boolean isCurrent(Server s) {
		// Only name, address and TCP port are compared, so two saved entries sharing those three
		// values both count as current, whatever their users or passwords.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		return s.getName().equals(prefs.getString(Server.KEY_NAME, "")) && s.getIP().equals(prefs.getString(Server.KEY_IP, "")) //$NON-NLS-1$ //$NON-NLS-2$
				&& s.getTcpPort().equals(prefs.getString(Server.KEY_PORT, "")); //$NON-NLS-1$
	}

	private static String text(EditText e) {
		// Surrounding whitespace is dropped, so " 8080 " is saved as "8080".
		return e.getText().toString().trim();
	}
}
