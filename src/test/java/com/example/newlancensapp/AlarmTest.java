package com.example.newlancensapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.renvovio.brickhouse.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.CameraStandIn;

/** Alarms — a notification titled with the camera's name that opens its live view; five kept per camera; cleared by watching. */
public class AlarmTest extends AppHarness {

	@Test
	public void alarmNotifiesWithTheCameraAndKeepsFivePerCamera() throws Exception {
		ShadowNotificationManager nm = twoConnectedCameras();

		alarm(nm, "CAM-2", 0);
		Notification back = nm.getNotification(0);
		assertEquals("Back", shadowOf(back).getContentTitle().toString());
		Intent open = shadowOf(back.contentIntent).getSavedIntent();
		assertEquals(video.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("current", -1));

		for (int id = 1; id <= 6; id++)
			alarm(nm, "CAM-1", id);
		assertNull("the oldest of Front is gone", nm.getNotification(1));
		assertEquals(5, count(nm, "Front"));
		assertEquals(1, count(nm, "Back"));
		assertEquals(0, shadowOf(nm.getNotification(6).contentIntent).getSavedIntent().getIntExtra("current", -1));
	}

	@Test
	public void openingTheLiveViewClearsItsAlarmsAndARepeatWhileWatchingIsDropped() throws Exception {
		ShadowNotificationManager nm = twoConnectedCameras();
		alarm(nm, "CAM-2", 0);
		alarm(nm, "CAM-1", 1);
		alarm(nm, "CAM-1", 2);

		Intent open = shadowOf(nm.getNotification(2).contentIntent).getSavedIntent();
		video v = Robolectric.buildActivity(video.class, open).setup().get();
		waitFor("Front's alarms cleared", () -> count(nm, "Front") == 0 && MainActivity.preview == 1);
		assertEquals(1, count(nm, "Back"));

		cameras.alarm("CAM-1"); // the camera last alarmed, while it is watched
		front.battery = 33; // a state reply after it on the same connection shows it was handled
		v.captureButton.performClick();
		waitFor("the state reply", () -> LiveViewTest.shows(v.getWindow().getDecorView(), v.getString(R.string.dianliang) + "33%"));
		assertEquals(0, count(nm, "Front"));
	}

	/** Raises the camera's alarm and waits for the notification with the given id. */
	void alarm(ShadowNotificationManager nm, String uid, int id) {
		cameras.alarm(uid);
		waitFor("notification " + id, () -> nm.getNotification(id) != null);
	}

	static int count(ShadowNotificationManager nm, String title) {
		int n = 0;
		for (Notification x : nm.getAllNotifications())
			if (title.equals(shadowOf(x).getContentTitle().toString()))
				n++;
		return n;
	}

	CameraStandIn.Camera front;

	/** Front (CAM-1) and Back (CAM-2) saved and connected; the phone's notifications. */
	ShadowNotificationManager twoConnectedCameras() throws Exception {
		front = camera("CAM-1");
		camera("CAM-2");
		saveCameras(row("Front", "CAM-1", "888888", "p2p"), row("Back", "CAM-2", "888888", "p2p"));
		MainActivity main = startMain();
		waitFor("both connected", () -> connected(0) && connected(1));
		return shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
	}
}
