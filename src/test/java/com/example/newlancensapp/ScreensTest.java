/*
 * Tests screens reached from the main screen: the help screen and its return button, the older
 * recording screen built on its own, the exit question on Back, and reconnection after a
 * connectivity broadcast. shown searches an activity's whole view tree for a text, so labels are
 * checked without knowing their view ids.
 */
package com.example.newlancensapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;

import com.renvovio.brickhouse.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** Help and old schedule screens, the exit question, reconnecting on a network change. */
public class ScreensTest extends AddFlowHarness {

	@Test
	public void helpAndOldScheduleScreensOpen() {
		openMain();
		// openFromMain both taps the help button and follows the activity it starts.
		help h = openFromMain(main.findViewById(R.id.main_btn_Q), help.class);
		click(h, R.id.help_return);
		assertTrue(h.isFinishing());

		// Built directly rather than reached from another screen; it must stay open after setup.
		recording r = Robolectric.buildActivity(recording.class).setup().get();
		assertFalse(r.isFinishing());
		for (int label : new int[] { R.string.luxiangshezhi, R.string.starttime, R.string.xunhuan, R.string.ok })
			assertTrue(r.getString(label), shown(r, r.getString(label)));
	}

	/**
	 * findViewsWithText walks the decor view, so any view in the window whose text contains the
	 * string counts.
	 */
	static boolean shown(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	@Test
	public void backOnTheMainScreenAsksBeforeLeaving() {
		openMain();
		// Only the key-down event is sent.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.exit_tip_text), shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Yes on the question starts the home screen and leaves the main activity unfinished, so
		// it goes to the background rather than closing.
		Intent home = shadowOf(main).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(main.isFinishing());
	}

	@Test
	public void networkChangeMakesConnectedCamerasLogInAgain() throws Exception {
		// The static receiver field is set to null through reflection before the main screen
		// opens, so the test does not start from whatever a previous activity left in it.
		Field receiver = MainActivity.class.getDeclaredField("mHomeKeyReceiver");
		receiver.setAccessible(true);
		receiver.set(null, null);
		camera("CAM-1");
		saveCameras(row("Front", "CAM-1", "888888", "p2p"));
		openMain();
		waitFor("the first login", () -> connected(0) && logins("CAM-1") > 0);
		// The login count at this point, so the wait below needs a login that came after the
		// broadcast.
		int before = logins("CAM-1");

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("a second login", () -> logins("CAM-1") > before && connected(0));
	}
}
