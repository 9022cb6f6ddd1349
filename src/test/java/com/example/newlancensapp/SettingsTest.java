package com.example.newlancensapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovio.brickhouse.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Properties;

import standin.CameraStandIn;

/** Copy UID, change password, firmware, delete camera; what rows say for a refused or offline camera. */
public class SettingsTest extends CamSettingHarness {

	@Test
	public void copyUidFillsTheClipboardAndFirmwareOpensTheUpdateScreen() throws Exception {
		camera("CAM-1");
		saveCameras(row("Front", "CAM-1", "888888", "p2p"));
		camsetting settings = openSettings(startMain(), 0);

		tapRow(settings, R.string.copyuid);
		// The toast carries the copied UID, and the clipboard holds the bare UID.
		assertEquals("UID : CAM-1 copied", ShadowToast.getTextOfLatestToast());
		ClipboardManager clip = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("CAM-1", clip.getPrimaryClip().getItemAt(0).getText().toString());

		tapRow(settings, R.string.Firmware);
		// follow fails unless the next started activity is the update screen.
		follow(settings, update.class);
	}

	@Test
	public void changePasswordRefusesAWrongOldOneThenReconnectsWithTheNewOne() throws Exception {
		CameraStandIn.Camera cam = camera("CAM-1");
		saveCameras(row("Front", "CAM-1", "888888", "p2p"));
		MainActivity main = startMain();
		waitFor("the login", () -> connected(0));
		camsetting settings = openSettings(main, 0);

		// A wrong old password is refused, and the stored password for row 0 stays the same.
		changePassword(settings, "wrong", "secret1");
		assertEquals(settings.getString(R.string.xiugaicuowu), ShadowToast.getTextOfLatestToast());
		assertEquals("888888", MainActivity.devicePasswdArray.get(0));

		changePassword(settings, "888888", "secret2");
		assertEquals(settings.getString(R.string.xgchenggong), ShadowToast.getTextOfLatestToast());
		waitFor("the camera's new password", () -> cam.password.equals("secret2"));
		waitFor("the login with the new password", () -> connected(0));
		assertEquals("secret2", MainActivity.devicePasswdArray.get(0));
	}

	/**
	 * Opens the dialog from its row, fills both fields, confirms and runs the looper so the result
	 * toast is shown.
	 */
	private static void changePassword(camsetting settings, String old, String fresh) {
		tapRow(settings, R.string.xiugaimima);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.xg_edit_old_pwd)).setText(old);
		((EditText) d.findViewById(R.id.xg_edit_new_pwd)).setText(fresh);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void deleteCameraDropsItFromTheListAndTheSavedFile() throws Exception {
		camera("CAM-1");
		camera("CAM-2");
		saveCameras(row("Front", "CAM-1", "888888", "p2p"), row("Back", "CAM-2", "888888", "p2p"));
		// The controller is kept so the main screen can be stopped under the settings screen and
		// later restarted, as when a user returns to it.
		ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = ctl.get();
		waitFor("both logins", () -> connected(0) && connected(1));
		camsetting settings = openSettings(main, 0);
		// Stops the main screen while settings is on top, so the deletion happens while the main
		// screen is not showing.
		ctl.pause().stop();

		tapRow(settings, R.string.delete);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(settings.isFinishing());
		// Restarting and resuming the main screen makes it show the list after the deletion.
		ctl.restart().resume();

		ListView list = (ListView) main.findViewById(R.id.main_list);
		assertEquals(1, list.getAdapter().getCount());
		View row0 = list.getAdapter().getView(0, null, list);
		assertEquals("Back", ((TextView) row0.findViewById(R.id.main_list_textview)).getText().toString());
		Properties saved = savedCameras();
		// The saved file is renumbered: CAM-2 moves from index 1 to 0 and no index 1 is left.
		assertEquals("CAM-2", saved.getProperty("uid0"));
		assertEquals("p2p", saved.getProperty("mode0"));
		assertNull(saved.getProperty("uid1"));
		// Row 0's client now logs in to CAM-2, the only camera left.
		waitFor("row 0 logged in to the remaining camera",
				() -> connected(0) && "CAM-2".equals(MainActivity.m_client[0].m_uid));

		camsetting last = openSettings(main, 0);
		tapRow(last, R.string.delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// With the last camera gone, row 0's client is logged out and isNeeding is back to 0.
		waitFor("the last row's client logged out", () -> !connected(0) && MainActivity.m_client[0].isNeeding == 0);
	}

	@Test
	public void rowsOfARefusedOrOfflineCameraSayWhy() throws Exception {
		camera("CAM-1");
		saveCameras(row("Front", "CAM-1", "bad", "p2p"), row("Gone", "CAM-9", "888888", "p2p"));
		MainActivity main = startMain();
		waitFor("the refused login", () -> MainActivity.m_client[0].conn_state.equals("PWD ERR"));
		camsetting settings = openSettings(main, 0);
		String refused = settings.getString(R.string.xiugaicuowu), offline = settings.getString(R.string.buzaixian);
		for (int label : new int[] { R.string.Recording, R.string.Live_view, R.string.Alarming }) {
			// Clears the last toast so the wait can only pass on a toast from this tap.
			ShadowToast.reset();
			tapRow(settings, label);
			waitFor(settings.getString(label) + " refused", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
		}

		camsetting gone = openSettings(main, 1);
		tapRow(gone, R.string.Recording);
		waitFor("Recording: offline", () -> offline.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		// For an offline camera, the password row shows the offline toast and opens no dialog.
		tapRow(gone, R.string.xiugaimima);
		idle();
		assertEquals(offline, ShadowToast.getTextOfLatestToast());
		assertNull("no password dialog", ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rowsOfACameraStillConnectingHideTheSpinner() throws Exception {
		camera("CAM-1");
		saveCameras(row("Front", "CAM-1", "888888", "p2p"));
		MainActivity main = startMain();
		waitFor("the login", () -> connected(0));
		camsetting settings = openSettings(main, 0);
		// With row 0 held as connecting, each row tapped must end with the spinner hidden.
		holdConnecting(0);
		for (int label : new int[] { R.string.Recording, R.string.Alarming }) {
			tapRow(settings, label);
			waitFor(settings.getString(label) + ": spinner hidden", CamSettingHarness::spinnerHidden);
		}
	}
}
