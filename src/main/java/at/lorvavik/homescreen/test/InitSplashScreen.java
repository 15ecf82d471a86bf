/*
 * Gives the splash screen the home-screen activity to open and fills the database with starting
 * global and local entries. initGlobal first deletes existing basic-type globals, so running it
 * again does not duplicate them. It then adds four fixed items and one item per entry of a
 * resource array, while initLocal appends local rows.
 */
package at.lorvavik.homescreen.test;

import at.lorvavik.homescreen.AbstractInitSplashScreen;
import at.lorvavik.homescreen.OtherActivity;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;

public class InitSplashScreen extends AbstractInitSplashScreen {

	@Override
	public Class<?> getHomescreenClass() {
		return HomeScreen.class;
	}

	@Override
	public void initGlobal(HomeDBAdapter dbAdapter) {
		dbAdapter.deleteGlobal(HomeItem.TYPE.BASIC);
		// count gives each added item the next value, so the four fixed items get 0 to 3 and the
		// array items continue from 4.
		int count = 0;
		dbAdapter.addGlobal(new HomeItem("activity test", R.drawable.home_power, R.drawable.home_power, "android.intent.action.VIEW", "", OtherActivity.class.getName(),"",0,count++,false,"",""));
		dbAdapter.addGlobal(new HomeItem("activity test",R.drawable.abs__ab_solid_dark_holo, R.drawable.abs__ab_solid_dark_holo, "android.intent.action.VIEW", "", OtherActivity.class.getName(),"",1,count++,false,"",""));
		dbAdapter.addGlobal(new HomeItem("activity test",R.drawable.ic_launcher, R.drawable.ic_launcher, "android.intent.action.VIEW", "", OtherActivity.class.getName(),"",2,count++,false,"",""));
		dbAdapter.addGlobal(new HomeItem("Website2",R.drawable.ic_launcher, R.drawable.ic_launcher, "android.intent.action.VIEW", "http://www.homesite.example", "", "", 0,count++,false,"",""));

		String[] local = getResources().getStringArray(R.array.home_misc);
		String[] local_action = getResources().getStringArray(R.array.home_misc_action);
		String[] local_uri = getResources().getStringArray(R.array.home_misc_uri);
		// The action and uri arrays are read with the same i, so they need at least as many
		// entries as home_misc; even indices get ic_launcher and odd ones home_default, e.g. i = 2
		// uses ic_launcher with count 6.
		for (int i = 0; i < local.length; ++i) {
			dbAdapter.addGlobal(new HomeItem(local[i], //name
					i % 2 == 0 ? R.drawable.ic_launcher : R.drawable.home_default,
					i % 2 == 0 ? R.drawable.ic_launcher : R.drawable.home_default,
					local_action[i],
					local_uri[i],
					"","",
					10,
					count++,false,"",""));
		}
	}

	@Override
	public void initLocal(HomeDBAdapter dbAdapter) {
		for (int i = 0; i < 20; ++i)
			dbAdapter.addLocal(0);
		dbAdapter.addLocal(2);
		dbAdapter.addLocal(3);
	}

}
