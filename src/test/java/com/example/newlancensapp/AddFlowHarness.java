package com.example.newlancensapp;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovio.brickhouse.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/** Shared steps of the adding and editing tests: main screen, forms, saved .cfg, camera logins. */
abstract class AddFlowHarness extends AppHarness {
	protected ActivityController<MainActivity> mainController;
	protected MainActivity main;
	private PrintStream stdout;
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();

	@Before
	public void watchCameraLog() {
		addlan.pwd_jiami = 0;
		stdout = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				synchronized (log) {
					log.write(b);
				}
				stdout.write(b);
			}

			public void write(byte[] b, int off, int len) {
				synchronized (log) {
					log.write(b, off, len);
				}
				stdout.write(b, off, len);
			}
		}, true));
	}

	@After
	public void restoreStdout() {
		System.setOut(stdout);
		addlan.pwd_jiami = 0;
	}

	/** Logins the camera accepted, e.g. "CAM-1: login admin ok" lines of the stand-in. */
	protected int logins(String uid) {
		String text;
		synchronized (log) {
			text = log.toString();
		}
		return text.split(uid + ": login admin ok", -1).length - 1;
	}

	protected MainActivity openMain() {
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		return main = mainController.get();
	}

	/** Clicks a main-screen button and opens the screen it started; main goes to the background. */
	protected <T extends Activity> T openFromMain(View button, Class<T> screen) {
		button.performClick();
		idle();
		mainController.pause().stop();
		return follow(main, screen);
	}

	/** Back on the main screen after the opened screens finished. */
	protected void backToMain() {
		mainController.restart().resume();
		idle();
	}

	/** addlan opened from the main screen, its UID filled by the LAN search, the rest typed in. */
	protected addlan openLanForm(String uid) {
		joinWifi("Cam-WiFi-1");
		openMain();
		addlan lan = openFromMain(main.findViewById(R.id.main_btn_add_brand), addlan.class);
		waitFor("the UID from the LAN search", () -> text(lan, R.id.lan_edit_uid).equals(uid));
		type(lan, R.id.lan_edit_mingcheng, "Hall");
		type(lan, R.id.lan_edit_user, "admin");
		type(lan, R.id.lan_edit_pwd, "888888");
		return lan;
	}

	/** The camera's Wi-Fi list opened from addlan, once it shows that many networks. */
	protected ListView openWifiList(addlan lan, int networks) {
		click(lan, R.id.lan_sta_edit_ssid);
		ListView list = (ListView) follow(lan, wifisetting.class).findViewById(R.id.select_list);
		waitFor("the camera's Wi-Fi list", () -> list.getAdapter() != null && list.getAdapter().getCount() == networks);
		return list;
	}

	/** Taps a row of a list as the user would. */
	static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		idle();
	}

	/** Whether a thread running code of the screen's own inner classes is still alive. */
	static boolean working(Class<?> screen) {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().startsWith(screen.getName() + "$"))
					return true;
		return false;
	}

	protected ListView rows() {
		return (ListView) main.findViewById(R.id.main_list);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}
}
