/*
 * Tests choosing the Wi-Fi network for addlan's form. The camera's network list is read into
 * wifisetting, and tapping a row fills the name, plus a remembered key or the open marker that
 * disables the key field. A refresh keeps rows drawn until the main thread takes the new list. A
 * camera that never connects ends the list screen on a timeout. The other-network screen fills the
 * form by hand, and addlan refuses a key too short for WPA. The one-shot getwifi call is checked
 * for reading a long list whole and for leaving no session open.
 */
package com.example.newlancensapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovio.brickhouse.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.CameraStandIn;

/** The camera's Wi-Fi list (wifisetting) and the other-network screen fill addlan's fields. */
public class WifiChoiceTest extends AddFlowHarness {

	@Test
	public void tappedNetworkFillsTheFormWithItsRememberedKeyOrAsOpen() throws Exception {
		// A key remembered for "Home" in the wifipwd preferences should prefill the form.
		RuntimeEnvironment.getApplication().getSharedPreferences("wifipwd", Context.MODE_PRIVATE).edit()
				.putString("Home", "remembered").commit();
		CameraStandIn.Camera cam = camera("CAM-7");
		// Entries are '#'-separated with the network name first; rows keep the order added.
		cam.wifi.add("Cafe#OPEN#NONE#50");
		cam.wifi.add("Home#WPA2#AES#90");
		addlan lan = openLanForm("CAM-7");
		// The count passed matches the networks added to the camera.
		ListView list = openWifiList(lan, 2);
		assertEquals("Home", title(list, 1));
		tap(list, 1);
		assertEquals("Home", text(lan, R.id.lan_sta_edit_ssid));
		assertEquals("remembered", text(lan, R.id.lan_sta_edit_pwd));
		assertTrue(lan.findViewById(R.id.lan_sta_edit_pwd).isEnabled());

		tap(openWifiList(lan, 2), 0);
		assertEquals("Cafe", text(lan, R.id.lan_sta_edit_ssid));
		// An open network fills the key field with the open marker and disables it.
		assertEquals(lan.getString(R.string.selete_WiFi_open), text(lan, R.id.lan_sta_edit_pwd));
		assertFalse(lan.findViewById(R.id.lan_sta_edit_pwd).isEnabled());
	}

	@Test
	public void aListOverTwoHundredBytesIsReadWholeByTheOneShotSessionThenClosed() throws Exception {
		CameraStandIn.Camera cam = camera("CAM-7");
		// Each entry is 21 characters, so ten of them make a list over 200 bytes.
		for (int i = 0; i < 10; i++)
			cam.wifi.add("Network-" + i + "#WPA2#AES#90");
		openWifiList(openLanForm("CAM-7"), 10);
		Client client = MainActivity.m_client[wifisetting.current_id];
		// Cleared so the size of 10 below comes from this call alone.
		wifisetting.WiFiList.clear();
		int first = nextSessionId();
		// getwifi returns 0 on success and -2 when the password is refused.
		assertEquals(0, client.getwifi("CAM-7", "admin", "888888"));
		assertEquals(10, wifisetting.WiFiList.size());
		assertEquals(-2, client.getwifi("CAM-7", "admin", "bad"));
		assertEquals(0, sessionsOpenSince(first));
	}

	@Test
	public void eachRowSelectsTheNetworkItShowsAndStaysDrawnWhileRefreshing() throws Exception {
		CameraStandIn.Camera cam = camera("CAM-7");
		// An entry without the fourth field is still listed.
		cam.wifi.add("Attic#WPA2#AES");
		cam.wifi.add("Home#OPEN#NONE#90");
		addlan lan = openLanForm("CAM-7");
		click(lan, R.id.lan_sta_edit_ssid);
		wifisetting screen = follow(lan, wifisetting.class);
		ListView list = (ListView) screen.findViewById(R.id.select_list);
		waitFor("the camera's Wi-Fi list", () -> list.getAdapter() != null);
		int last = list.getAdapter().getCount() - 1;
		assertEquals("Home", title(list, last));

		// refresh: until the main thread runs, the rows shown still draw
		screen.findViewById(R.id.select_shuaxin).performClick();
		// Waits up to 20 seconds for message 2 to be queued from the refresh, without running the
		// main looper.
		long end = System.currentTimeMillis() + 20000;
		while (!screen.msgHandler.hasMessages(2) && System.currentTimeMillis() < end)
			Thread.sleep(20);
		// The list queued for the main thread has not been applied yet, and the last row still
		// draws.
		assertEquals("Home", title(list, last));
		// Running the looper applies the refreshed list, so the tap selects from it.
		idle();
		tap(list, last);
		assertEquals("Home", text(lan, R.id.lan_sta_edit_ssid));
		assertEquals(lan.getString(R.string.selete_WiFi_open), text(lan, R.id.lan_sta_edit_pwd));

		tap(openWifiList(lan, 2), 0);
		assertEquals("Attic", text(lan, R.id.lan_sta_edit_ssid));
	}

	@Test
	public void listOfACameraThatNeverConnectsClosesAndStopsWaiting() throws Exception {
		saveCameras(row("Gone", "CAM-9", "888888", "p2p"));
		openMain();
		// Started directly for row 0 rather than from the add flow.
		wifisetting screen = Robolectric.buildActivity(wifisetting.class,
				new Intent(main, wifisetting.class).putExtra("current", 0)).setup().get();
		// Message 4 is the load timeout; it must be queued before the clock advances.
		waitFor("the load timeout queued", () -> screen.msgHandler.hasMessages(4));
		// Advancing the looper clock by 10 seconds fires the timeout, which closes the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(screen.isFinishing());
		// working is false once the waiting work of wifisetting has ended.
		waitFor("the wait ended", () -> !working(wifisetting.class));
	}

	@Test
	public void otherNetworkFillsTheFormAndAKeyTooShortForItsSecurityIsRefused() throws Exception {
		CameraStandIn.Camera cam = camera("CAM-7");
		cam.wifi.add("Home#WPA2#AES#90");
		addlan lan = openLanForm("CAM-7");
		wifisetting list = (wifisetting) openWifiList(lan, 1).getContext();
		click(list, R.id.tv_select_other);
		// Choosing another network closes the list and opens the manual entry screen.
		assertTrue(list.isFinishing());
		OtherWifiActivity other = follow(list, OtherWifiActivity.class);
		type(other, R.id.et_wifi_name, "Attic");
		other.findViewById(R.id.wifi_mode_wpa).performClick();
		// Five characters, under WPA's minimum of 8.
		type(other, R.id.et_wifi_pwd, "short");
		click(other, R.id.tv_confirm);
		assertTrue(other.isFinishing());
		assertEquals("Attic", text(lan, R.id.lan_sta_edit_ssid));
		assertEquals("short", text(lan, R.id.lan_sta_edit_pwd));

		click(lan, R.id.lan_btn_ok);
		// The refusal toast is the length message followed by 8, the minimum for WPA.
		String tooShort = lan.getString(R.string.mimaweishu) + 8;
		waitFor("the key-length toast", () -> tooShort.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(lan.isFinishing());
		// Nothing reached the camera and no camera was added.
		assertNull(cam.wifiSsid);
		assertEquals(0, MainActivity.deviceIDArray.size());
	}

	/**
	 * Reads the network name shown by the row at the given position.
	 */
	static String title(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list)
				.findViewById(R.id.wifi_list_textview)).getText().toString();
	}
}
