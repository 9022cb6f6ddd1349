package com.example.newlancensapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.renvovio.brickhouse.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.CameraStandIn;

/** The recording schedule read from the camera, edited slot by slot and saved back. */
public class ScheduleTest extends CamSettingHarness {

	// slot 1 continuous 08:00-09:30, slot 2 motion 12:00-13:00, slots 3 and 4 off, VGA
	static final int[] SCHEDULE = { 3, 8, 0, 9, 30, 5, 12, 0, 13, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1 };

	/**
	 * Set by openSchedule or by a test, and read inside saveAndWaitFor's wait, so it must be
	 * assigned before any save.
	 */
	CameraStandIn.Camera cam;

	/** Recording row: the camera's schedule is read and the Recordings screen opens with it. */
	Recordings openSchedule() throws Exception {
		cam = camera("CAM-1");
		// Seeded before the login, so the schedule the camera returns is this one.
		System.arraycopy(SCHEDULE, 0, cam.schedule, 0, 21);
		saveCameras(row("Front", "CAM-1", "888888", "p2p"));
		MainActivity main = startMain();
		waitFor("the login", () -> connected(0));
		camsetting settings = openSettings(main, 0);
		tapRow(settings, R.string.Recording);
		// Polls until the settings screen has started its next activity, which follows the
		// schedule read; following it any earlier would find nothing.
		waitFor("the schedule read", () -> shadowOf(settings).peekNextStartedActivity() != null);
		return follow(settings, Recordings.class);
	}

	/**
	 * An off slot's button is empty, as the check of slot 3's start shows.
	 */
	static String text(Recordings r, int id) {
		return ((Button) r.findViewById(id)).getText().toString();
	}

	/** Taps a time button and sets the time in the picker it opens. */
	static void pick(Recordings r, int id, int hour, int minute) {
		r.findViewById(id).performClick();
		// The latest dialog is the picker the click just opened; the cast fails if the button
		// opened anything else.
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the button text or refusal toast is in place before the caller
		// asserts.
		idle();
	}

	void saveAndWaitFor(Recordings r, int[] expected) {
		r.findViewById(R.id.recording_btn_ok).performClick();
		// Only the first 21 values are compared, the length of SCHEDULE.
		waitFor("the saved schedule", () -> Arrays.equals(expected, Arrays.copyOf(cam.schedule, 21)));
		waitFor("the screen closed", r::isFinishing);
		assertEquals(r.getString(R.string.settingsuc), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theCamerasScheduleIsShownAndAnEditedSlotIsSavedToIt() throws Exception {
		Recordings r = openSchedule();
		assertEquals("08:00", text(r, R.id.recording_btn1_star));
		assertEquals("09:30", text(r, R.id.recording_btn1_end));
		assertEquals("12:00", text(r, R.id.recording_btn2_star));
		assertEquals("13:00", text(r, R.id.recording_btn2_end));
		assertEquals("", text(r, R.id.recording_btn3_star));

		pick(r, R.id.recording_btn1_star, 0, 0); // midnight: the slots that are off take no room
		assertEquals("00:00", text(r, R.id.recording_btn1_star));
		pick(r, R.id.recording_btn1_star, 7, 45);
		pick(r, R.id.recording_btn1_end, 10, 15);
		assertEquals("07:45", text(r, R.id.recording_btn1_star));
		assertEquals("10:15", text(r, R.id.recording_btn1_end));

		// Indices 1 to 4 are slot 1's start hour, start minute, end hour and end minute, so 8, 0,
		// 9, 30 become 7, 45, 10, 15 and every other value stays.
		int[] expected = SCHEDULE.clone();
		expected[1] = 7;
		expected[2] = 45;
		expected[3] = 10;
		expected[4] = 15;
		saveAndWaitFor(r, expected);
	}

	@Test
	public void aScheduleReplyWithNoSettingsScreenOpenLeavesTheClientAnswering() throws Exception {
		cam = camera("CAM-1");
		// One file on the camera, so the first SD state shows a count of 1.
		Files.write(new File(cam.dir, "20261201_080000.jpg").toPath(), new byte[3000]);
		saveCameras(row("Front", "CAM-1", "888888", "p2p"));
		startMain();
		Client client = MainActivity.m_client[0];
		waitFor("the SD state", () -> connected(0) && client.filenumber == 1);
		// Added after the count of 1 is seen, so a count of 2 can only come from a new SD reply.
		Files.write(new File(cam.dir, "20261201_090000.jpg").toPath(), new byte[3000]);
		// The SD query goes out after the schedule query; waiting for 2 proves the client kept
		// handling replies after a schedule reply that no screen took.
		client.getRecordInfo();
		client.getSDInfo();
		waitFor("the SD state after the schedule", () -> client.filenumber == 2);
	}

	@Test
	public void anEndBeforeItsStartOrAnOverlapIsRefusedAndTheOldTimesKept() throws Exception {
		Recordings r = openSchedule();
		// 07:00 ends before slot 1's 08:00 start, giving the first error.
		pick(r, R.id.recording_btn1_end, 7, 0);
		assertEquals(r.getString(R.string.Recording_tip_err1), ShadowToast.getTextOfLatestToast());
		// 12:30 falls inside slot 2's 12:00 to 13:00, an overlap.
		pick(r, R.id.recording_btn1_end, 12, 30);
		assertEquals(r.getString(R.string.Recording_tip_err2), ShadowToast.getTextOfLatestToast());
		// 14:00 would make slot 1 run past the whole of slot 2, giving the third error.
		pick(r, R.id.recording_btn1_end, 14, 0);
		assertEquals(r.getString(R.string.Recording_tip_err3), ShadowToast.getTextOfLatestToast());
		// A 09:00 start for slot 2 lies before slot 1's 09:30 end, so this overlap is also
		// refused.
		pick(r, R.id.recording_btn2_star, 9, 0);
		assertEquals(r.getString(R.string.Recording_tip_err2), ShadowToast.getTextOfLatestToast());
		// Every refused pick left the earlier times on the buttons.
		assertEquals("09:30", text(r, R.id.recording_btn1_end));
		assertEquals("12:00", text(r, R.id.recording_btn2_star));

		Arrays.fill(cam.schedule, 0); // so the save is seen arriving
		// Saving after only refused picks must write the original schedule back unchanged.
		saveAndWaitFor(r, SCHEDULE);
	}
}
