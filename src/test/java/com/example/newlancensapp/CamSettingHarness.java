package com.example.newlancensapp;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.renvovio.brickhouse.R;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

/** Shared steps of the settings-screen tests: open camsetting from a row, tap its rows. */
public abstract class CamSettingHarness extends AppHarness {

	@Before
	public void resetSettingStatics() {
		camsetting.Record_type = 0;
		camsetting.view_type = -1;
		camsetting.time1 = new int[5];
		camsetting.time2 = new int[5];
		camsetting.time3 = new int[5];
		camsetting.time4 = new int[5];
	}

	/** Taps the settings button of a row on the live tab and opens the screen it starts. */
	protected camsetting openSettings(MainActivity main, int position) {
		ListView list = (ListView) main.findViewById(R.id.main_list);
		list.getAdapter().getView(position, null, list).findViewById(R.id.main_list_setting).performClick();
		return follow(main, camsetting.class);
	}

	/** Leaves a row's client online but not logged in, as while it is still connecting. */
	protected static void holdConnecting(int row) {
		Client c = MainActivity.m_client[row];
		c.stopConnectInfo();
		waitFor("the session closed", () -> c.isConnected == 0 && c.isOnline == 0);
		c.isOnline = 1;
	}

	protected static boolean spinnerHidden() {
		return camsetting.shujujiazai.getVisibility() != View.VISIBLE;
	}

	/** Waits for the dialog the settings screen shows once the camera has answered. */
	protected static AlertDialog waitForDialog(String what) {
		waitFor(what, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
