package com.example.newlancensapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovio.brickhouse.R;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.St_SInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import standin.CameraStandIn;

/** The start. Saved cameras load into the main list and connect; faults of the login. */
public class StartTest extends AppHarness {

	@Test
	public void savedCamerasLoadConnectAndShowTheirSdState() throws Exception {
		camera("CAM-1");
		CameraStandIn.Camera back = camera("CAM-2");
		// Two files on the second camera, so its SD file count should become 2.
		Files.write(new File(back.dir, "20261201_080000.jpg").toPath(), new byte[3000]);
		Files.write(new File(back.dir, "20261201_090000.mp4").toPath(), new byte[5000]);
		saveCameras(row("Front", "CAM-1", "888888", "p2p"), row("Back", "CAM-2", "888888", "p2p"));

		MainActivity main = startMain();
		ListView list = (ListView) main.findViewById(R.id.main_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Front", text(list, 0, R.id.main_list_textview));
		waitFor("both cameras connected", () -> connected(0) && connected(1));

		// Tapping download is followed by waiting for the second client's file count of 2.
		main.findViewById(R.id.main_btn_download).performClick();
		waitFor("the SD state", () -> MainActivity.m_client[1].filenumber == 2);
		idle();
		assertEquals("Back", text(list, 1, R.id.text2));
		assertTrue(text(list, 1, R.id.text3).startsWith("Free:"));
		// The row's settings view shows the file count.
		assertEquals("2", text(list, 1, R.id.main_list_setting));

		// pausing a connected client releases its AV channel and session
		Client front = MainActivity.m_client[0];
		// Read before pausing, since the indices are needed after zhanting releases them.
		int sid = front.m_sid, av = front.m_videoIndex;
		front.zhanting();
		// Both calls fail once the session and AV index are released; a stopped AV index is never
		// reused.
		assertTrue(IOTCAPIs.IOTC_Session_Check(sid, new St_SInfo()) < 0);
		assertTrue(AVAPIs.avSendIOCtrl(av, 255, new byte[2], 2) < 0);
	}

	@Test
	public void aOneShotCheckRefusedByTheCameraClosesItsSession() throws Exception {
		camera("CAM-1");
		// Sessions opened from here on are counted; none may be left open after the refused check.
		int first = nextSessionId();
		// checkIsOnline returns -1 when the camera refuses the password.
		assertEquals(-1, new Client().checkIsOnline("CAM-1", "admin", "bad"));
		assertEquals(0, sessionsOpenSince(first));
	}

	@Test
	public void wrongPasswordShowsPwdErrAndUnknownCameraStaysOffline() throws Exception {
		camera("CAM-1");
		saveCameras(row("Front", "CAM-1", "bad", "p2p"),
				new String[] { "Gone", "CAM-9", "admin", "888888", "ap", "Cam-AP" });
		// The phone is on another network, and the scan holds only the camera's network.
		joinWifi("Home");
		ScanResult inRange = new ScanResult();
		inRange.SSID = "Cam-AP";
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(Collections.singletonList(inRange));
		MainActivity main = startMain();
		ListView list = (ListView) main.findViewById(R.id.main_list);
		waitFor("the refused login", () -> MainActivity.m_client[0].conn_state.equals("PWD ERR"));
		// Tapping the refused camera's row shows the wrong-password toast.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		idle();
		assertEquals(main.getString(R.string.xiugaicuowu), ShadowToast.getTextOfLatestToast());

		// The unknown camera never came online or connected.
		assertEquals(0, MainActivity.m_client[1].isOnline);
		assertEquals(0, MainActivity.m_client[1].isConnected);
		// Tapping it shows the offline toast, then the join question for its in-range network.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		idle();
		assertEquals(main.getString(R.string.buzaixian), ShadowToast.getTextOfLatestToast());
		// an AP camera whose network is in range, the only one scanned: join it
		assertEquals(main.getString(R.string.ap_meiliandui) + " Cam-AP",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	/**
	 * A fresh row view is built from the adapter, so it reflects the data as it is now.
	 */
	static String text(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
