package at.lorvavik.homescreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.test.R;

/**
 * Shows a splash while the home items are set up, then opens the home screen and finishes.
 * initGlobal runs on every start; initLocal only while there are no tiles yet.
 */
public abstract class AbstractInitSplashScreen extends Activity {

	public abstract Class<?> getHomescreenClass();

	public abstract void initGlobal(HomeDBAdapter dbAdapter);

	public abstract void initLocal(HomeDBAdapter dbAdapter);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_splash);
		new InitTask().executeSafe();
	}

	private class InitTask extends MyAsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			HomeDBAdapter dbAdapter = new HomeDBAdapter(AbstractInitSplashScreen.this);
			initGlobal(dbAdapter);
			if (dbAdapter.getLocal().isEmpty())
				initLocal(dbAdapter);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			startActivity(new Intent(AbstractInitSplashScreen.this, getHomescreenClass()));
			finish();
		}
	}
}
