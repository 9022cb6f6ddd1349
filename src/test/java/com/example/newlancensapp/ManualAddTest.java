/*
 * Opens manualAdd from the remote-add button and fills its name, UID, user and password fields. A
 * full form adds a second row that connects and is saved under suffix 1. An empty password gets
 * the xgbuhefa toast and keeps the screen open; a UID already saved gets the camcunzai dialog and
 * the screen closes without a new row. With eight saved cameras, both add buttons toast device8
 * and start nothing.
 */
package com.example.newlancensapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renvovio.brickhouse.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Properties;

/** Adding a camera by hand (manualAdd); and the eight-camera cap of both add buttons. */
public class ManualAddTest extends AddFlowHarness {

	@Test
	public void cameraAddedByHandAppearsConnectsAndIsSaved() throws Exception {
		camera("CAM-1");
		camera("CAM-2");
		saveCameras(row("Front", "CAM-1", "888888", "p2p"));
		openMain();
		manualAdd add = openFromMain(main.findViewById(R.id.main_btn_add_remote), manualAdd.class);
		type(add, R.id.manual_edit_mingcheng, "Garden");
		type(add, R.id.manual_edit_uuid, "CAM-2");
		type(add, R.id.manual_edit_user, "admin");
		type(add, R.id.manual_edit_password, "888888");
		click(add, R.id.manual_btn_ok);
		assertTrue(add.isFinishing());

		backToMain();
		assertEquals(2, rows().getAdapter().getCount());
		assertEquals("Garden", StartTest.text(rows(), 1, R.id.main_list_textview));
		waitFor("the new camera connected", () -> connected(1));
		Properties cfg = savedCameras();
		// Property keys end in the row index, so the second camera writes ip1, uid1, passwd1 and
		// mode1, with mode p2p for this hand-added camera.
		assertEquals("Garden", cfg.getProperty("ip1"));
		assertEquals("CAM-2", cfg.getProperty("uid1"));
		assertEquals("888888", cfg.getProperty("passwd1"));
		assertEquals("p2p", cfg.getProperty("mode1"));
	}

	@Test
	public void emptyFieldShowsToastAndKnownUidShowsAlreadyAdded() throws Exception {
		saveCameras(row("Front", "CAM-1", "888888", "p2p"));
		openMain();
		manualAdd add = openFromMain(main.findViewById(R.id.main_btn_add_remote), manualAdd.class);
		type(add, R.id.manual_edit_mingcheng, "Garden");
		type(add, R.id.manual_edit_uuid, "CAM-5");
		type(add, R.id.manual_edit_user, "admin");
		// The password is left empty while the other three fields are filled.
		click(add, R.id.manual_btn_ok);
		assertEquals(add.getString(R.string.xgbuhefa), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		// The name and user typed above stay, so only the UID and password change before the
		// second OK.
		type(add, R.id.manual_edit_uuid, "CAM-1");
		type(add, R.id.manual_edit_password, "888888");
		click(add, R.id.manual_btn_ok);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(add.getString(R.string.camcunzai) + "\nCAM-1", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(add.isFinishing());

		backToMain();
		assertEquals(1, rows().getAdapter().getCount());
		assertNull(savedCameras().getProperty("uid1"));
	}

	@Test
	public void withEightCamerasBothAddButtonsRefuse() throws Exception {
		String[][] eight = new String[8][];
		for (int i = 0; i < 8; i++)
			eight[i] = row("Cam " + i, "CAM-" + i, "888888", "p2p");
		saveCameras(eight);
		joinWifi("Cam-WiFi-1");
		openMain();
		for (int id : new int[] { R.id.main_btn_add_remote, R.id.main_btn_add_brand }) {
			// Clearing the first button's toast keeps the second assertion from passing on it.
			ShadowToast.reset();
			click(main, id);
			assertEquals(main.getString(R.string.device8), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(main).getNextStartedActivity());
		}
		// The LAN button's refusal also comes without any alert dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
