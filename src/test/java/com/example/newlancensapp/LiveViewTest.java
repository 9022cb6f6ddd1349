/*
 * Starts video for a logged-in camera whose video and sound come from files of random bytes. It
 * checks that decoded frames, played sound, battery text and the record, snapshot and flip buttons
 * reach or reflect the camera. Back must stop the frames and the record blink; a charging battery
 * and a missing card show their own texts; a camera that is not online toasts and closes. Helpers
 * compare frames with FRAME-sized chunks of the video file and search the played audio for the
 * whole sound file.
 */
package com.example.newlancensapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovio.Lancensapp.JNIInterface;
import com.renvovio.brickhouse.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import standin.CameraStandIn;

/** The live view — stream, sound, record / snapshot / flip, battery and record state, back; offline camera. */
public class LiveViewTest extends AppHarness {

	static final int FRAME = 20000; // the stand-in's bytes of video per frame

	@Test
	public void streamsSoundAndControlsReachTheCamera() throws Exception {
		CameraStandIn.Camera cam = camera("CAM-1");
		// Distinct seeds keep the video and sound bytes different, so a match in either check
		// cannot come from the other file.
		byte[] video = bytes(5 * FRAME, 1), audio = bytes(3 * 4096, 2);
		cam.video = file("v.bin", video);
		cam.audio = file("a.bin", audio);
		cam.battery = 45;
		ByteArrayOutputStream played = new ByteArrayOutputStream();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			// This block takes the lock because indexOf copies the stream from the polling thread
			// while sound may still be written.
			synchronized (played) {
				played.write(data, 0, data.length);
			}
		});
		saveCameras(row("Front", "CAM-1", "888888", "p2p"));
		MainActivity main = startMain();
		waitFor("connected", () -> connected(0));

		ListView list = (ListView) main.findViewById(R.id.main_list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The activity is only created, not started, so the record button can be checked before
		// any camera report arrives.
		ActivityController<video> c = Robolectric.buildActivity(video.class, shadowOf(main).getNextStartedActivity()).create();
		video v = c.get();
		assertFalse("record is off until the camera reports", v.recordButton.isClickable());
		c.start().resume().visible();

		// A battery of 45 gives the dianliang text followed by 45%.
		String battery = v.getString(R.string.dianliang) + "45%";
		waitFor("the battery text", () -> shows(v.getWindow().getDecorView(), battery));
		assertTrue(v.recordButton.isClickable());
		for (int n = 0; n < 3; n++)
			assertFrameOf(video, nextFrame());
		waitFor("the sound", () -> indexOf(played, audio) >= 0);

		v.recordButton.performClick();
		// The button stays unclickable from the press until the camera reports recording.
		assertFalse(v.recordButton.isClickable());
		waitFor("recording", () -> cam.recording && v.recordButton.isClickable());
		v.recordButton.performClick();
		waitFor("the recording saved", () -> !cam.recording && newFiles(cam, ".mp4").length == 1);

		v.captureButton.performClick();
		waitFor("the snapshot", () -> newFiles(cam, ".jpg").length == 1);
		// The snapshot must match, byte for byte, one of the five frames of the video file.
		assertFrameOf(video, Files.readAllBytes(newFiles(cam, ".jpg")[0].toPath()));
		v.scaleButton.performClick();
		waitFor("the flip", () -> cam.flip == 1);
		v.recordButton.performClick(); // left while recording
		waitFor("recording again", () -> cam.recording && v.recordButton.isClickable());

		v.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(v.isFinishing());
		assertEquals(0, MainActivity.preview);
		Thread.sleep(500); // frames already on their way still arrive
		// One read drops any frame still in flight, so the quiet period after it is measured from
		// an empty queue.
		JNIInterface.getFrame(new byte[100000]);
		Thread.sleep(400); // ten frame periods of the camera
		assertEquals("no frame after back", 0, JNIInterface.getFrame(new byte[100000]));
		c.pause().stop().destroy();
		assertFalse("record blink ended", v.msgHandler.hasMessages(6) || v.msgHandler.hasMessages(7));
	}

	@Test
	public void chargingTextAndMissingCardToast() throws Exception {
		CameraStandIn.Camera cam = camera("CAM-1");
		// A battery of 200 is shown as the charging text instead of a percentage.
		cam.battery = 200;
		cam.sd = "none";
		saveCameras(row("Front", "CAM-1", "888888", "p2p"));
		MainActivity main = startMain();
		waitFor("connected", () -> connected(0));
		ListView list = (ListView) main.findViewById(R.id.main_list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		video v = follow(main, video.class);
		String charging = v.getString(R.string.chongdianzhong);
		waitFor("the charging text", () -> shows(v.getWindow().getDecorView(), charging));

		v.recordButton.performClick();
		waitFor("the no-card toast", () -> v.getString(R.string.noka).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cam.recording);
	}

	@Test
	public void offlineCameraShowsNotOnlineAndCloses() throws Exception {
		saveCameras(row("Gone", "CAM-9", "888888", "p2p"));
		MainActivity main = startMain();
		Intent open = new Intent(main, video.class).putExtra("current", 0);
		ActivityController<video> c = Robolectric.buildActivity(video.class, open).setup();
		video v = c.get();
		waitFor("the not-online toast", () -> v.getString(R.string.buzaixian).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(v.isFinishing());
		assertEquals(0, MainActivity.preview);
		c.pause();
		// Pause must end the sound player thread even though the screen closed at once.
		assertFalse("sound player freed", v.m_player.isAlive());
	}

	/** Waits for the next decoded frame, as the renderer takes it. */
	static byte[] nextFrame() {
		byte[] buf = new byte[100000];
		int[] n = new int[1];
		// The one-element array lets the lambda keep getFrame's byte count; 0 means no frame yet.
		waitFor("a frame", () -> (n[0] = JNIInterface.getFrame(buf)) > 0);
		return Arrays.copyOf(buf, n[0]);
	}

	static void assertFrameOf(byte[] video, byte[] frame) {
		assertEquals(FRAME, frame.length);
		for (int i = 0; i < video.length; i += FRAME)
			if (Arrays.equals(Arrays.copyOfRange(video, i, i + FRAME), frame))
				return;
		// When no chunk matches, comparing with the first chunk fails with a byte-level
		// difference.
		assertArrayEquals("not a frame of the video file", Arrays.copyOf(video, FRAME), frame);
	}

	static int indexOf(ByteArrayOutputStream played, byte[] part) {
		byte[] all;
		synchronized (played) {
			all = played.toByteArray();
		}
		// A naive search: with 10 bytes played and a 3-byte part, start positions 0 to 7 are
		// tried, each abandoned at its first mismatch.
		outer: for (int i = 0; i + part.length <= all.length; i++) {
			for (int j = 0; j < part.length; j++)
				if (all[i + j] != part[j])
					continue outer;
			return i;
		}
		return -1;
	}

	static boolean shows(View view, String text) {
		// Only a shown TextView with exactly this text counts; the search goes depth first through
		// every child.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (shows(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	static File[] newFiles(CameraStandIn.Camera cam, String ext) {
		// Lists the camera's folder by suffix, so a length of 1 means exactly one file of that
		// kind.
		return cam.dir.listFiles((d, n) -> n.endsWith(ext));
	}

	File file(String name, byte[] b) throws Exception {
		File f = folder.newFile(name);
		Files.write(f.toPath(), b);
		return f;
	}

	static byte[] bytes(int n, long seed) {
		byte[] b = new byte[n];
		// A seeded Random makes the content the same on every run.
		new Random(seed).nextBytes(b);
		return b;
	}
}
