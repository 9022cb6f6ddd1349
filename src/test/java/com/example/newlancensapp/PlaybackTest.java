/*
 * Runs cam_photo, the playback screen, against a camera whose files are written into cam.dir
 * before the screen opens. openPlayback reaches it through the download tab and waits until the
 * list holds the expected count. Rows are then ticked and either downloaded into the album folder
 * or deleted on the camera. The cases cover a repeated download whose earlier copy is renamed, a
 * download cancelled midway, a list over several replies, names of other kinds, a large file
 * without Wi-Fi, a file gone from the camera and an album that cannot be written.
 */
package com.example.newlancensapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovio.brickhouse.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.CameraStandIn;

/** Playback — file list, download with progress (and the name kept free), cancel, delete; list over several replies, refused and vanished downloads. */
public class PlaybackTest extends AppHarness {

	CameraStandIn.Camera cam;
	/**
	 * The album is the CamscuraWiFi folder followed by the row name Front, where downloads are
	 * saved.
	 */
	File album;

	@Before
	public void mountStorage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		album = new File(Environment.getExternalStorageDirectory(), "CamscuraWiFi/Front");
		cam = camera("CAM-1");
		saveCameras(row("Front", "CAM-1", "888888", "p2p"));
	}

	@Test
	public void listsDownloadsAndDeletesTheCamerasFiles() throws Exception {
		// The rows follow these names: 080000.jpg at row 0, the mp4 at row 1 and 100000.jpg at row
		// 2.
		byte[] jpg = put("20261201_080000.jpg", 3000, 1), mp4 = put("20261201_090000.mp4", 250000, 2);
		put("20261201_100000.jpg", 4000, 3);
		cam_photo p = openPlayback(3);
		ListView list = (ListView) p.findViewById(R.id.download_list);
		assertEquals("20261201_090000.mp4", text(list, 1, R.id.dw_list_textview));
		// 250000 bytes is 250000 / 1048576 ≈ 0.24 MB, shown with one decimal as 0.2M.
		assertEquals("0.2M", text(list, 1, R.id.dw_list_textview1));

		tick(list, 0);
		tick(list, 1);
		p.findViewById(R.id.download_ok).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof CommonProgressDialog);
		waitFor("the download", () -> p.getString(R.string.xiazailujing).equals(ShadowToast.getTextOfLatestToast()) && !progress.isShowing());
		assertArrayEquals(jpg, Files.readAllBytes(new File(album, "20261201_080000.jpg").toPath()));
		assertArrayEquals(mp4, Files.readAllBytes(new File(album, "20261201_090000.mp4").toPath()));
		assertEquals("100%", ((TextView) progress.findViewById(R.id.progress_percent)).getText().toString());
		// After two files the counter shows the last file's own 250000 bytes, not the 253000 of
		// both files.
		assertEquals("250000/250000", ((TextView) progress.findViewById(R.id.progress_number)).getText().toString());
		assertFalse("selection cleared", checkBox(list, 0).isChecked());

		byte[] jpg2 = put("20261201_080000.jpg", 3000, 5); // changed on the camera: the copy already saved is kept as (1)
		tick(list, 0);
		p.findViewById(R.id.download_ok).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		waitFor("the second download", () -> !again.isShowing());
		assertArrayEquals(jpg2, Files.readAllBytes(new File(album, "20261201_080000.jpg").toPath()));
		assertArrayEquals(jpg, Files.readAllBytes(new File(album, "20261201_080000(1).jpg").toPath()));

		tick(list, 2);
		// download_cancel deletes the ticked rows on the camera after the quedingshanchu
		// confirmation.
		p.findViewById(R.id.download_cancel).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(p.getString(R.string.quedingshanchu), shadowOf(confirm).getTitle().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(p.getString(R.string.shanchuchenggong), ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.getAdapter().getCount());
		waitFor("the file deleted on the camera", () -> !new File(cam.dir, "20261201_100000.jpg").exists());
		assertTrue(new File(cam.dir, "20261201_080000.jpg").exists());

		tick(list, 0); // deleted: the mp4 moves up to row 0 and is the file downloaded from there
		p.findViewById(R.id.download_cancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Removing the local copy first makes the next download land under the plain name rather
		// than as (1).
		assertTrue(new File(album, "20261201_090000.mp4").delete());
		tick(list, 0);
		p.findViewById(R.id.download_ok).performClick();
		Dialog third = ShadowDialog.getLatestDialog();
		waitFor("the download of row 0", () -> !third.isShowing());
		assertArrayEquals(mp4, Files.readAllBytes(new File(album, "20261201_090000.mp4").toPath()));
	}

	@Test
	public void cancelledDownloadDeletesThePartialFile() throws Exception {
		put("20261201_090000.mp4", 1000000, 4);
		// 1000000 bytes at 50000 per second take about 20 seconds, which leaves time to cancel
		// midway.
		cam.bytesPerSecond = 50000;
		cam_photo p = openPlayback(1);
		ListView list = (ListView) p.findViewById(R.id.download_list);
		tick(list, 0);
		p.findViewById(R.id.download_ok).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		File part = new File(album, "20261201_090000.mp4");
		TextView number = (TextView) progress.findViewById(R.id.progress_number);
		// Waits until bytes are both on disk and counted, so the cancel meets a download in
		// progress.
		waitFor("progress", () -> part.length() > 0 && !number.getText().toString().startsWith("0/"));
		assertTrue(number.getText().toString().endsWith("/1000000"));

		// Cancelling the progress dialog asks first; only the positive button stops the download.
		progress.cancel();
		idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(p.getString(R.string.cancel_down), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the failure", () -> p.getString(R.string.xiazaichucuo).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse("partial file deleted", part.exists());
		assertEquals(p.getString(R.string.after_5miao), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void listOverSeveralRepliesAndDownloadsThatCannotHappen() throws Exception {
		// %04d yields 20261201_080000.jpg through 20261201_080079.jpg, ten bytes each.
		for (int i = 0; i < 80; i++)
			put(String.format("20261201_08%04d.jpg", i), 10, i);
		// 6 × 1048576 bytes is 6 MB, above the 5 MB limit checked when Wi-Fi is off.
		put("20261201_090000.mp4", 6 * 1048576, 0);
		((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		// 81 rows: the 80 jpgs at rows 0 to 79 and the mp4 at row 80.
		cam_photo p = openPlayback(81);
		ListView list = (ListView) p.findViewById(R.id.download_list);
		for (int i = 0; i < 80; i++)
			assertEquals(String.format("20261201_08%04d.jpg", i), text(list, i, R.id.dw_list_textview));
		// The names use the list's name*size form; dw is replaced with 85 entries, more than the
		// 84 rows after the refresh.
		cam_photo.filenameList1.addAll(Arrays.asList("20261201_100000.jpeg*0.0M", "20261201_110000.MP4*0.0M", "20261201_120000.txt*0.0M"));
		cam_photo.dw = new int[85];
		p.MessageNotification(5, 0); // as a camera listing other kinds of names
		idle();
		// .jpeg and upper-case .MP4 are matched to the photo and video frames.
		assertEquals(R.drawable.photoframe, image(list, 81));
		assertEquals(R.drawable.videoframe, image(list, 82));
		// A .txt name still gets a row, with its *size part cut off.
		assertEquals("20261201_120000.txt", text(list, 83, R.id.dw_list_textview));

		tick(list, 80); // over 5 MB without Wi-Fi: refused
		p.findViewById(R.id.download_ok).performClick();
		idle();
		assertEquals(p.getString(R.string.wifi_5M), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(new File(album, "20261201_090000.mp4").exists());
		// A second tap unticks row 80 so it is left out of the next download.
		tick(list, 80);

		assertTrue(new File(cam.dir, "20261201_080050.jpg").delete()); // gone from the camera: size 0
		tick(list, 50);
		p.findViewById(R.id.download_ok).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The download ends with the dialog closed and row 50 unticked, with no file written and
		// no success toast.
		waitFor("the download to end", () -> !progress.isShowing() && !checkBox(list, 50).isChecked());
		assertFalse(new File(album, "20261201_080050.jpg").exists());
		assertNotEquals(p.getString(R.string.xiazailujing), ShadowToast.getTextOfLatestToast());
		assertEquals("0/0", ((TextView) progress.findViewById(R.id.progress_number)).getText().toString());

		assertTrue(album.delete() && album.createNewFile()); // the album cannot be written: the download throws
		tick(list, 51);
		p.findViewById(R.id.download_ok).performClick();
		Dialog failed = ShadowDialog.getLatestDialog();
		waitFor("the failed download to end", () -> !failed.isShowing());
		// Writing into a plain file fails, which gives the xiazaichucuo toast.
		assertEquals(p.getString(R.string.xiazaichucuo), ShadowToast.getTextOfLatestToast());
		p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue("back closes the screen", p.isFinishing());
	}

	/** Opens the download tab, taps the camera and waits for its file list. */
	cam_photo openPlayback(int files) {
		// main_btn_download switches the list to the download tab, so the row tap opens cam_photo
		// instead of video.
		MainActivity main = startMain();
		waitFor("connected", () -> connected(0));
		main.findViewById(R.id.main_btn_download).performClick();
		ListView cams = (ListView) main.findViewById(R.id.main_list);
		cams.performItemClick(cams.getAdapter().getView(0, null, cams), 0, 0);
		cam_photo p = follow(main, cam_photo.class);
		ListView list = (ListView) p.findViewById(R.id.download_list);
		// Waits for the row count and for the latest dialog to be hidden, so the list is complete
		// before the test taps rows.
		waitFor("the file list", () -> list.getAdapter().getCount() == files && !ShadowDialog.getLatestDialog().isShowing());
		return p;
	}

	byte[] put(String name, int size, long seed) throws Exception {
		byte[] b = LiveViewTest.bytes(size, seed);
		Files.write(new File(cam.dir, name).toPath(), b);
		return b;
	}

	static CheckBox checkBox(ListView list, int row) {
		// Builds a fresh row view from the adapter, so the checkbox shows the adapter's current
		// state for that row.
		return (CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.dw_list_CheckBox);
	}

	static void tick(ListView list, int row) {
		checkBox(list, row).performClick();
		// Runs the work the click posted to the main looper before the next step.
		idle();
	}

	static int image(ListView list, int row) {
		ImageView v = (ImageView) list.getAdapter().getView(row, null, list).findViewById(R.id.dw_list_image);
		// Robolectric records the resource id a drawable was created from; the tests compare it
		// with R.drawable ids.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	static String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}
}
