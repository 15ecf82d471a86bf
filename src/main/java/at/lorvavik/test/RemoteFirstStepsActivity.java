/*
 * Shows the first-steps layout, puts the subclass's welcome view into the page container and wires
 * two buttons. One starts the server management activity class named by the subclass; the other
 * finishes this activity, so the user returns to whatever started it.
 */
package at.lorvavik.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.lorvavik.remote.R;

/**
 * First-run tutorial: the welcome page, a button that opens the server management and a done
 * button.
 */
public abstract class RemoteFirstStepsActivity extends Activity {

	protected LayoutInflater mInflator;

	protected abstract Class<?> getServerManagmentClass();

	public abstract View getWelcome();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.first_steps_title);
		setContentView(R.layout.first_steps);
		// Set before getWelcome is called below, so a subclass can inflate its welcome view with
		// it.
		mInflator = getLayoutInflater();
		((ViewGroup) findViewById(R.id.first_steps_page)).addView(getWelcome());

		findViewById(R.id.first_steps_server).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(RemoteFirstStepsActivity.this, getServerManagmentClass()));
			}
		});
		findViewById(R.id.first_steps_done).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
