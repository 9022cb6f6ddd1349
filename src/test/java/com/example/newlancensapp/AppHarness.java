package com.example.newlancensapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.St_SInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import standin.CameraStandIn;

/**
 * Runs the app under Robolectric against the camera stand-in, started in-process on a free
 * loopback port that the SDK replacement is pointed at. Resets the app's static state between
 * tests and stops the clients a test started, so no client of an earlier test reaches a later
 * test's cameras.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected CameraStandIn cameras;

	@Before
	public void startCameras() throws IOException {
		cameras = new CameraStandIn(0);
		System.setProperty("iotc.port", String.valueOf(cameras.getPort()));
		MainActivity.items_tusong.clear();
		MainActivity.static_tuisong_count = 0;
		MainActivity.preview = 0;
		MainActivity.islivestat = 1;
		wifisetting.WiFiList.clear();
		cam_photo.filenameList1.clear();
		cam_photo.dw_select = -1;
	}

	@After
	public void stopClients() {
		if (MainActivity.m_client != null)
			for (Client c : MainActivity.m_client)
				if (c != null) {
					c.stopConnectInfo();
					c.interrupt();
				}
		MainActivity.m_client = null;
		cameras.close();
	}

	/** A camera hosted by the stand-in, with its own SD folder. */
	protected CameraStandIn.Camera camera(String uid) throws IOException {
		return cameras.addCamera(uid, folder.newFolder(uid));
	}

	/** Writes the saved-cameras file: each row is name, uid, user, password, mode[, camera's Wi-Fi]. */
	protected void saveCameras(String[]... rows) throws IOException {
		Properties p = new Properties();
		for (int i = 0; i < rows.length; i++) {
			p.put("ip" + i, rows[i][0]);
			p.put("uid" + i, rows[i][1]);
			p.put("user" + i, rows[i][2]);
			p.put("passwd" + i, rows[i][3]);
			p.put("ssid" + i, "");
			p.put("ssidpwd" + i, "");
			p.put("wifi" + i, rows[i].length > 5 ? rows[i][5] : "");
			p.put("mode" + i, rows[i][4]);
		}
		File cfg = new File(RuntimeEnvironment.getApplication().getFilesDir(), MainActivity.loginAccount + ".cfg");
		try (OutputStream out = new FileOutputStream(cfg)) {
			p.store(out, "");
		}
	}

	protected Properties savedCameras() throws IOException {
		Properties p = new Properties();
		File cfg = new File(RuntimeEnvironment.getApplication().getFilesDir(), MainActivity.loginAccount + ".cfg");
		try (InputStream in = new FileInputStream(cfg)) {
			p.load(in);
		}
		return p;
	}

	protected static String[] row(String name, String uid, String password, String mode) {
		return new String[] { name, uid, "admin", password, mode };
	}

	protected MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The phone's current Wi-Fi network. */
	protected void joinWifi(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
	}

	/** Opens the screen that the given one started last, as the system would. */
	protected <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Runs the main looper until the condition holds, up to 20 seconds of real time. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Taps the button of the settings row showing the given label. */
	protected static void tapRow(camsetting settings, int label) {
		Button b = rowButton(settings.getWindow().getDecorView(), settings.getString(label));
		assertNotNull("no row " + settings.getString(label), b);
		b.performClick();
	}

	private static Button rowButton(View v, String label) {
		if (!(v instanceof ViewGroup))
			return null;
		ViewGroup g = (ViewGroup) v;
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			if (c instanceof TextView && !(c instanceof Button) && label.equals(((TextView) c).getText().toString()))
				for (int j = 0; j < g.getChildCount(); j++)
					if (g.getChildAt(j) instanceof Button)
						return (Button) g.getChildAt(j);
			Button b = rowButton(c, label);
			if (b != null)
				return b;
		}
		return null;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next session id the SDK hands out (the stand-in numbers them in order, never reusing one). */
	protected static int nextSessionId() {
		int sid = IOTCAPIs.IOTC_Get_SessionID();
		IOTCAPIs.IOTC_Session_Close(sid);
		return sid;
	}

	/** How many sessions opened from that id on are still connected to a camera. */
	protected static int sessionsOpenSince(int first) {
		int open = 0;
		for (int sid = first, end = nextSessionId(); sid < end; sid++)
			if (IOTCAPIs.IOTC_Session_Check(sid, new St_SInfo()) == IOTCAPIs.IOTC_ER_NoERROR)
				open++;
		return open;
	}

	protected static boolean connected(int index) {
		return MainActivity.m_client[index] != null && MainActivity.m_client[index].isConnected == 1;
	}
}
