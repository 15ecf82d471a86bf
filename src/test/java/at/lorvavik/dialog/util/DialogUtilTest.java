/*
 * Drives the first-run flow through three launches of Main under Robolectric. The first launch
 * starts the first-steps screen and shows the application-name, licence and rating dialogs in that
 * order; declining the licence finishes Main. The second launch shows only the licence again,
 * since it was never accepted. The third, after acceptance, shows nothing.
 */
package at.lorvavik.dialog.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import at.lorvavik.homemedia.activities.FirstSteps;
import at.lorvavik.widget.system.server.ServerManagement;

import lorvavik.homemedia.lite.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

	@Test
	public void firstRunShowsFirstStepsAndTheDialogsOnce_theEulaUntilAccepted() {
		String app = DialogUtil.getApplicationName(RuntimeEnvironment.getApplication());
		String eula = RuntimeEnvironment.getApplication().getString(R.string.eula_title);
		String rate = RuntimeEnvironment.getApplication().getString(R.string.rate_title);

		// setup runs create, start and resume, so the first-run checks have already happened here.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Intent steps = shadowOf(main).getNextStartedActivity();
		assertEquals(FirstSteps.class.getName(), steps.getComponent().getClassName());
		assertEquals(Arrays.asList(app, eula, rate), shownTitles());
		// Declining the licence finishes Main; the other two dialogs are then closed as well so no
		// dialog stays open.
		button(eula, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(main.isFinishing());
		button(app, DialogInterface.BUTTON_POSITIVE);
		button(rate, DialogInterface.BUTTON_NEGATIVE);

		FirstSteps first = Robolectric.buildActivity(FirstSteps.class, steps).setup().get();
		assertTrue(((TextView) first.findViewById(at.lorvavik.remote.R.id.before)).getText().toString().contains(app));
		first.findViewById(at.lorvavik.remote.R.id.first_steps_server).performClick();
		assertEquals(ServerManagement.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

		// Clears the record of shown dialogs so the next launch's list starts empty.
		ShadowDialog.reset();
		main = Robolectric.buildActivity(Main.class).setup().get();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(Arrays.asList(eula), shownTitles());
		button(eula, DialogInterface.BUTTON_POSITIVE);

		ShadowDialog.reset();
		main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(0, shownTitles().size());
		assertFalse(main.isFinishing());
	}

	/**
	 * Each shown dialog is cast to AlertDialog; a dialog of another type would fail the test with
	 * a ClassCastException.
	 */
	private static List<String> shownTitles() {
		List<String> titles = new ArrayList<String>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			titles.add(String.valueOf(shadowOf((AlertDialog) d).getTitle()));
		return titles;
	}

	/**
	 * Clicks the button on every shown dialog with that title, then idles the main looper so work
	 * posted by the click runs before the caller's asserts.
	 */
	private static void button(String title, int which) {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
				((AlertDialog) d).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
