package com.example.newlancensapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import com.renvovio.brickhouse.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/** Job 13: help and old schedule screens, the exit question, reconnecting on a network change. */
public class ScreensTest extends AddFlowHarness {

	@Test
	public void helpAndOldScheduleScreensOpen() {
		openMain();
		help h = openFromMain(main.findViewById(R.id.main_btn_Q), help.class);
		click(h, R.id.help_return);
		assertTrue(h.isFinishing());

		recording r = Robolectric.buildActivity(recording.class).setup().get();
		assertFalse(r.isFinishing());
		assertEquals(r.getString(R.string.State), text(r, R.id.recording_btn1_check));
	}

	@Test
	public void backOnTheMainScreenAsksBeforeLeaving() {
		openMain();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.exit_tip_text), shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent home = shadowOf(main).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(main.isFinishing());
	}

	@Test
	public void networkChangeMakesConnectedCamerasLogInAgain() throws Exception {
		Field receiver = MainActivity.class.getDeclaredField("mHomeKeyReceiver");
		receiver.setAccessible(true);
		receiver.set(null, null);
		camera("CAM-1");
		saveCameras(row("Front", "CAM-1", "888888", "p2p"));
		openMain();
		waitFor("the first login", () -> connected(0) && logins("CAM-1") > 0);
		int before = logins("CAM-1");

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("a second login", () -> logins("CAM-1") > before && connected(0));
	}
}
