package com.example.newlancensapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * The start (run by start.sh, not by the test suite): places the saved-cameras file given in
 * -Dstart.cfg in the app's files folder, launches the manifest's launcher activity under
 * Robolectric as the phone would, lets the main looper run and prints each row of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String cfg = System.getProperty("start.cfg", "");
		if (!cfg.isEmpty())
			Files.copy(new File(cfg).toPath(), new File(app.getFilesDir(), MainActivity.loginAccount + ".cfg").toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup();
		for (int i = 0; i < Integer.getInteger("start.seconds", 8) * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		System.out.println("== main screen ==");
		for (int i = 0; i < MainActivity.items3.size(); i++) {
			Client c = MainActivity.m_client[i];
			System.out.println(MainActivity.items3.get(i).get("ItemText") + " | "
					+ (c.isConnected == 1 ? "connected " + c.conn_state : c.conn_state.equals("PWD ERR") ? "PWD ERR" : "offline")
					+ " | " + c.SD_Free_Sate + ", " + c.filenumber + " files");
		}
	}
}
