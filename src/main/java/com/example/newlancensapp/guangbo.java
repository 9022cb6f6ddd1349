package com.example.newlancensapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Receiver MainActivity registers for ACTION_CLOSE_SYSTEM_DIALOGS and CONNECTIVITY_ACTION. On a
 * network change it has the connected cameras reconnect; the close-system-dialogs broadcast and
 * the sticky connectivity state delivered at registration are ignored.
 */
public class guangbo extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && !isInitialStickyBroadcast())
			MainActivity.xiaxian();
	}
}
