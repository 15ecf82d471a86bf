package lorvavik.homemedia.lite;

import android.content.Intent;
import android.widget.GridView;

import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.test.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

	@Test
	public void homeFillsTheHomeItemsAndOpensMainWithThePinnedTiles() throws Exception {
		final Home home = Robolectric.buildActivity(Home.class).setup().get();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.isFinishing();
			}
		});
		HomeDBAdapter db = new HomeDBAdapter(home);
		assertEquals(13, db.getGlobal(HomeItem.TYPE.BASIC).size());
		assertEquals(9, db.getLocal().size());

		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		Main main = Robolectric.buildActivity(Main.class, next).setup().get();
		final GridView grid = (GridView) main.findViewById(R.id.gridView);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 9;
			}
		});
		assertEquals("Wake up", ((HomeItem) grid.getAdapter().getItem(0)).getName());
	}
}
