package at.lorvavik.homescreen;

import android.app.Activity;
import android.os.Bundle;

import at.lorvavik.homescreen.test.R;

/**
 * A plain activity the demo's home items start.
 */
public class OtherActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_other);
	}
}
