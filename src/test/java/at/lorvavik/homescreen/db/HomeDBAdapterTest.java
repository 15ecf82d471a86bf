/*
 * Checks HomeDBAdapter's tile storage: a global item added with a key already present replaces it,
 * local rows are added by key and keys with no global item are left out of getLocal, and extra
 * keys count up from 1024 on each call.
 */
package at.lorvavik.homescreen.db;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeDBAdapterTest {

	@Test
	public void oneGlobalRowPerKeyLocalRowsOfMissingKeysSkippedExtraKeysFrom1024() {
		Context context = RuntimeEnvironment.getApplication();
		HomeDBAdapter db = new HomeDBAdapter(context);
		db.addGlobal(item("Old", 5));
		db.addGlobal(item("New", 5));
		db.addGlobal(item("Other", 6));
		assertEquals(2, db.getGlobal(HomeItem.TYPE.ALL).size());
		assertEquals("New", db.getHomeItem("5").getName());

		db.addLocal(5);
		// Key 99 has no global item, so getLocal returns only the rows for 5 and 6, in the order
		// added.
		db.addLocal(99);
		db.addLocal(6);
		List<HomeItem> local = db.getLocal();
		assertEquals(2, local.size());
		assertEquals("Other", local.get(1).getName());

		assertEquals(1024, HomeDBAdapter.getNextExtraKey(context));
		assertEquals(1025, HomeDBAdapter.getNextExtraKey(context));
	}

	private HomeItem item(String name, int key) {
		// Only the name and the key vary; every other constructor argument is held fixed.
		return new HomeItem(name, 0, 0, "a", "", "", "", 0, key, false, "", "");
	}
}
