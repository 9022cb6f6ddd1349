/*
 * Runs addlan, the LAN add screen, against test cameras. It covers saving with no network chosen,
 * with a chosen network and key, with an empty key, with a camera password that never logs in, and
 * with no camera found. Each case checks what reaches the camera, which main list row and saved
 * properties result, and whether the screen closes. openLanForm, openWifiList and joinWifi come
 * from AddFlowHarness.
 */
package com.example.newlancensapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.renvovio.brickhouse.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Properties;

import standin.CameraStandIn;

/** Adding a camera on the LAN (addlan): search, "ap" and "lan" saves, nothing found. */
public class LanAddTest extends AddFlowHarness {

	@Test
	public void foundCameraSavedWithoutNetworkIsAnApCamera() throws Exception {
		camera("CAM-7");
		addlan lan = openLanForm("CAM-7");
		click(lan, R.id.lan_btn_ok);
		waitFor("addlan closed", lan::isFinishing);

		backToMain();
		assertEquals("Hall", StartTest.text(rows(), 0, R.id.main_list_textview));
		waitFor("the camera connected", () -> connected(0));
		Properties cfg = savedCameras();
		assertEquals("CAM-7", cfg.getProperty("uid0"));
		// With no network chosen the row is saved as mode ap, and wifi0 holds the SSID with its
		// surrounding double quotes.
		assertEquals("ap", cfg.getProperty("mode0"));
		assertEquals("\"Cam-WiFi-1\"", cfg.getProperty("wifi0"));
	}

	@Test
	public void chosenNetworkIsSentToTheCameraAndSavedAsLan() throws Exception {
		CameraStandIn.Camera cam = camera("CAM-7");
		// The network list entry has fields split by '#'; its first field, Home, is what the
		// camera receives as its SSID.
		cam.wifi.add("Home#WPA2#AES#90");
		addlan lan = openLanForm("CAM-7");
		tap(openWifiList(lan, 1), 0);
		type(lan, R.id.lan_sta_edit_pwd, "secret123");
		click(lan, R.id.lan_btn_ok);
		waitFor("addlan closed", lan::isFinishing);
		assertEquals("sta", cam.wifiMode);
		assertEquals("Home", cam.wifiSsid);
		assertEquals("secret123", cam.wifiKey);

		backToMain();
		assertEquals("Hall", StartTest.text(rows(), 0, R.id.main_list_textview));
		Properties cfg = savedCameras();
		assertEquals("lan", cfg.getProperty("mode0"));
		assertEquals("Home", cfg.getProperty("ssid0"));
		assertEquals("secret123", cfg.getProperty("ssidpwd0"));
	}

	@Test
	public void networkWithoutKeyIsRefusedAndAWaitForACameraThatNeverConnectsEnds() throws Exception {
		CameraStandIn.Camera cam = camera("CAM-7");
		cam.wifi.add("Home#WPA2#AES#90");
		addlan lan = openLanForm("CAM-7");
		tap(openWifiList(lan, 1), 0);
		click(lan, R.id.lan_btn_ok);
		waitFor("the invalid toast", () -> lan.getString(R.string.xgbuhefa).equals(ShadowToast.getTextOfLatestToast()));
		// Waiting for the OK work to finish before idling keeps the isFinishing check from racing
		// the background step.
		waitFor("the OK step done", () -> !working(addlan.class));
		idle();
		assertFalse(lan.isFinishing());
		assertEquals(0, MainActivity.deviceIDArray.size());

		// a camera password the camera refuses: no connection, the screen closes after six seconds
		type(lan, R.id.lan_sta_edit_pwd, "secret123");
		type(lan, R.id.lan_edit_pwd, "wrong");
		click(lan, R.id.lan_btn_ok);
		// Message 6 must be queued before the clock moves on, or idleFor would run nothing and the
		// screen would stay open.
		waitFor("the wait for the camera", () -> lan.myHandler.hasMessages(6));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(lan.isFinishing());
		waitFor("the wait ended", () -> !working(addlan.class));
		assertEquals(0, MainActivity.deviceIDArray.size());
	}

	@Test
	public void noCameraFoundOffersSearchAgainAndAKnownCameraIsRefused() throws Exception {
		saveCameras(row("Front", "CAM-1", "888888", "p2p"));
		joinWifi("Cam-WiFi-1");
		openMain();
		addlan lan = openFromMain(main.findViewById(R.id.main_btn_add_brand), addlan.class);
		waitFor("the search-again dialog", () -> title().equals(lan.getString(R.string.failuidagain)));

		// The camera appears only after the first search has failed, so the retry finds it, and it
		// is refused because CAM-1 is already saved.
		camera("CAM-1");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String known = lan.getString(R.string.camcunzai) + "\nCAM-1";
		waitFor("the already-added dialog", () -> title().equals(known));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(lan.isFinishing());
		backToMain();
		assertEquals(1, rows().getAdapter().getCount());
	}

	/**
	 * Gives an empty string while the latest dialog is missing or is not an AlertDialog, so the
	 * polled title check stays false instead of throwing.
	 */
	static String title() {
		return ShadowDialog.getLatestDialog() instanceof AlertDialog
				? String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle()) : "";
	}
}
