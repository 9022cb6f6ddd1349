/*
 * Opens camsetting for one logged-in camera and drives its Live view and Alarming dialogs. Each
 * dialog must show the camera's current values, and its OK must write the changed ones back to the
 * camera and toast settingsuc. A third case presses OK while the client is held connecting and
 * expects the loading spinner to be hidden.
 */
package com.example.newlancensapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import com.renvovio.brickhouse.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.CameraStandIn;

/** The live-view quality / flicker dialog and the alarm switches dialog. */
public class LiveViewSettingsTest extends CamSettingHarness {

	/**
	 * Set by openSettings; the tests change its fields before tapping a row so that the dialog
	 * reads them.
	 */
	CameraStandIn.Camera cam;

	camsetting openSettings() throws Exception {
		cam = camera("CAM-1");
		saveCameras(row("Front", "CAM-1", "888888", "p2p"));
		MainActivity main = startMain();
		waitFor("the login", () -> connected(0));
		return openSettings(main, 0);
	}

	static boolean checked(AlertDialog d, int id) {
		return ((CompoundButton) d.findViewById(id)).isChecked();
	}

	@Test
	public void liveViewShowsTheCamerasQualityAndFlickerAndStoresTheChosenOnes() throws Exception {
		camsetting settings = openSettings();
		int[] slot1 = { 3, 8, 0, 9, 30 };
		// Filling the first five schedule entries lets the later check prove that a quality change
		// rewrites only entry 20.
		System.arraycopy(slot1, 0, cam.schedule, 0, 5);
		cam.schedule[20] = 1; // VGA
		cam.flicker = 1; // 60 Hz
		tapRow(settings, R.string.Live_view);
		AlertDialog d = waitForDialog("the live view dialog");
		assertFalse(checked(d, R.id.Radio1));
		assertTrue(checked(d, R.id.Radio2));
		assertFalse(checked(d, R.id.Radio3));
		assertFalse(checked(d, R.id.Radio11));
		assertTrue(checked(d, R.id.Radio22));

		// Radio3 moves schedule[20] from 1 to 2, and Radio11 moves flicker from 1 to 0.
		d.findViewById(R.id.Radio3).performClick();
		d.findViewById(R.id.Radio11).performClick();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the new flicker", () -> cam.flicker == 0);
		assertEquals(2, cam.schedule[20]);
		assertArrayEquals("the recording slots are kept", slot1, Arrays.copyOf(cam.schedule, 5));
		waitFor("the confirmation", () -> settings.getString(R.string.settingsuc).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void liveViewOkWhileTheCameraIsStillConnectingHidesTheSpinner() throws Exception {
		camsetting settings = openSettings();
		tapRow(settings, R.string.Live_view);
		AlertDialog d = waitForDialog("the live view dialog");
		// The client is held connecting only after the dialog is shown, so only the OK press meets
		// a client that is not logged in.
		holdConnecting(0);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the spinner hidden", CamSettingHarness::spinnerHidden);
	}

	@Test
	public void alarmShowsTheCamerasSwitchesAndStoresTheToggledOnes() throws Exception {
		camsetting settings = openSettings();
		cam.alarm = 2; // second switch only
		tapRow(settings, R.string.Alarming);
		AlertDialog d = waitForDialog("the alarm dialog");
		assertFalse(checked(d, R.id.UIbtn1));
		assertTrue(checked(d, R.id.UIbtn2));

		// Toggling both switches turns 2, with only the second on, into 1, with only the first on.
		d.findViewById(R.id.UIbtn1).performClick();
		d.findViewById(R.id.UIbtn2).performClick();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the new alarm value", () -> cam.alarm == 1);
		waitFor("the confirmation", () -> settings.getString(R.string.settingsuc).equals(ShadowToast.getTextOfLatestToast()));
	}
}
