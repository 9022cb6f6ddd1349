/*
 * Drives the settings Connection row into manualAdd for a saved camera. It checks that the edited
 * name and password reach the list, the saved properties and the next login. It also calls
 * MainActivity.setting_Selected directly for the second row.
 */
package com.example.newlancensapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvovio.brickhouse.R;

import org.junit.Test;

import java.util.Properties;

import standin.CameraStandIn;

/** Editing a camera from its settings, Connection: new name and password kept and used. */
public class EditCameraTest extends AddFlowHarness {

	@Test
	public void editedNameAndPasswordAreSavedAndTheClientLogsInWithThem() throws Exception {
		CameraStandIn.Camera cam = camera("CAM-1");
		saveCameras(row("Front", "CAM-1", "888888", "p2p"));
		openMain();
		waitFor("the first login", () -> connected(0) && logins("CAM-1") > 0);
		int before = logins("CAM-1");
		// The camera now wants the new password, so the login counted after OK can only come from
		// the edited one.
		cam.password = "secret";

		camsetting settings = openFromMain(rows().getAdapter().getView(0, null, rows())
				.findViewById(R.id.main_list_setting), camsetting.class);
		tapRow(settings, R.string.Connection);
		manualAdd edit = follow(settings, manualAdd.class);
		assertEquals("Front", text(edit, R.id.manual_edit_mingcheng));
		type(edit, R.id.manual_edit_mingcheng, "Porch");
		type(edit, R.id.manual_edit_password, "secret");
		click(edit, R.id.manual_btn_ok);
		assertTrue(edit.isFinishing());
		waitFor("a login with the new password", () -> logins("CAM-1") > before && connected(0));

		settings.onBackPressed();
		backToMain();
		assertEquals("Porch", StartTest.text(rows(), 0, R.id.main_list_textview));
		Properties cfg = savedCameras();
		// The ip0 key holds the row's name and passwd0 its password; the suffix 0 is the first
		// row.
		assertEquals("Porch", cfg.getProperty("ip0"));
		assertEquals("secret", cfg.getProperty("passwd0"));
	}

	@Test
	public void settingsChoicesActForAnOnlineCameraAndEditTheChosenRow() throws Exception {
		camera("CAM-1");
		camera("CAM-2");
		saveCameras(row("Front", "CAM-1", "888888", "p2p"), row("Back", "CAM-2", "888888", "p2p"));
		openMain();
		waitFor("both cameras connected", () -> connected(0) && connected(1));
		// Selecting the second row makes the choices below act on CAM-2 and its row, not the first
		// camera.
		main.currentSeleteItem = 1;
		main.setting_Selected(3);
		assertEquals(1, main.start_rec);

		main.setting_Selected(2);
		manualAdd edit = follow(main, manualAdd.class);
		assertEquals("Back", text(edit, R.id.manual_edit_mingcheng));
		assertEquals("CAM-2", text(edit, R.id.manual_edit_uuid));
	}
}
