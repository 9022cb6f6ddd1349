/*
 * Shows the list of saved cameras and sends the user to live view, playback files, settings or
 * adding a device. onCreate loads entries from a per-account properties file into parallel static
 * lists that share one index. It rebuilds the row data in items3, starts one Client per entry and
 * gives each client its ID, account and password; onResume saves and reloads the same lists. Taps
 * on a row or on its button branch on islivestat (live or download tab) and on the client's
 * connection state. Worker threads report back by posting numbered codes through
 * MessageNotification to msgHandler, which makes every view change on the main thread.
 */
package com.example.newlancensapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovio.Lancensapp.JNIInterface;
import com.renvovio.brickhouse.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends Activity {

	public static final String TAG = "MyBroadcastReceiver";
	/**
	 * Substring looked for in the current Wi-Fi SSID. When it is found, a tapped connected row is
	 * marked "ap", and a device can be added without first visiting Wi-Fi settings.
	 */
	String SSID_TAG = "WiFi";
	/**
	 * Device ID of the last notification request; notificationMsg ignores a repeat for the same ID
	 * while preview is 1.
	 */
	String mainuuid = "";
	/**
	 * Size of m_client and the upper bound on how many entries receive connect info in onCreate.
	 */
	int MAXCLIENTNUM = 8;
	static CommonProgressDialog downloadDialog;
	static HashMap<String, Object> map3 = new HashMap<String, Object>();
	Button Playback, cancel;
	static int[] buf2, dw;
	static int flag_cam;
	private TextView videoTipTextView, videoTipTextView2;
	/**
	 * Next notification ID. Each posted notification takes the current value, which is then
	 * incremented; the same value is recorded in items_tusong so the notification can be cancelled
	 * later.
	 */
	static int static_tuisong_count = 0;
	static ArrayList<String> wifiArray;
	static ArrayList<String> modeArray;
	static ArrayList<String> ssidArray;
	static ArrayList<String> ssidpwdArray;
	/**
	 * One map per posted notification, in posting order, holding the device "uid" and the
	 * notification ID under "count".
	 */
	static ArrayList<HashMap<String, Object>> items_tusong = new ArrayList<HashMap<String, Object>>();
	private static guangbo mHomeKeyReceiver = null;
	public static LinearLayout shujujiazai;
	static String loginAccount = "";
	static ArrayList<HashMap<String, Object>> items3 = new ArrayList<HashMap<String, Object>>();
	/**
	 * preview gates the polling loop in run() and the duplicate check in notificationMsg; now_item
	 * is set from the row whose settings button was last tapped.
	 */
	static int preview = 0, now_item = -1;
	static int huoqu_xiazaibiao = 0, filechage = 0, filechage1 = 0;
	/**
	 * Parallel per-device lists. Index i in each of them (and in ssidArray, ssidpwdArray,
	 * wifiArray and modeArray) describes the same device, so any insert or removal must touch all
	 * of them at the same index.
	 */
	static ArrayList<String> deviceIDArray, devicePasswdArray, strAccoutArray, strIPArray, dwfilenameList;
	static ArrayList<String> filenameList = new ArrayList<String>();
	static int isvideo = 0, isfile = 0, is_rec = 0, is_huazhi = 0;
	static String now_uid = "", now_user = "", now_password = "";
	static MyAdapter adapter_;
	/**
	 * h and w hold the display height minus the status bar and the display width; video_w and
	 * video_h give the 4:3 aspect used to size the video view.
	 */
	static int h = 0, w = 0, video_w = 320, video_h = 240, item_flag = 0;
	static HashMap<String, Object> map = new HashMap<String, Object>();
	static HashMap<String, Object> map2 = new HashMap<String, Object>();
	int kawenti;
	/**
	 * Cleared to 0 whenever a child activity started with request code 2 or 3 returns.
	 */
	static int checkRun = 0;
	static int checkfileRun = 0;
	private ImageView zhuan_jiazai;
	static LinearLayout main;
	
	private static ArrayList<String> items = new ArrayList<String>();
	
	/**
	 * One Client per list row, at the same index as deviceIDArray. The adapter and click handlers
	 * index it by row position, so every shown row needs a created client.
	 */
	static Client[] m_client;

	/**
	 * 1 while the live tab is active and 0 on the download tab; it decides what a row tap opens
	 * and which half of each row the adapter shows.
	 */
	static int islivestat = 1;
	private static ArrayList<HashMap<String, Object>> items5 = new ArrayList<HashMap<String, Object>>();
	private static ArrayList<HashMap<String, Object>> items_jni = new ArrayList<HashMap<String, Object>>();
	private static ArrayList<HashMap<String, Object>> items4 = new ArrayList<HashMap<String, Object>>();
	
	private NotificationManager nm;
	PendingIntent contentIntent;

	String dangqian_ap;
	String dangqian_lan;
	AlertDialog dialog33;
	ListView download_list;
	int flag;
	LinearLayout linearLayoutMain;
	public ListView listView_setting;
	public ProgressDialog loadingDialog;
	private Handler mHandler;
	int now_down_file;
	SimpleAdapter saImageItems;
	LinearLayout settig1;
	LinearLayout settig2;
	LinearLayout settig3;
	LinearLayout settig4;
	LinearLayout settig5;
	LinearLayout settig6;
	LinearLayout settig7;
	LinearLayout settig8;
	int stat;
	/**
	 * One-element array holding the video quality index chosen in dialog 17; it also seeds that
	 * dialog's initial selection.
	 */
	int[] i_huazhi = new int[1];
	int flag_rec = 0, flag_huazhi = 0, change_ms = 0;
	public ProgressDialog myDialog = null;
	public int currentStutas = 0;
	int scaleon = 0, ledon = 0, recordon = 0, talkon = 0, email_flag = 0, menu = 1;
	int[] recordtime = new int[50];
	int currentSeleteItem = 0;
	String ssid = "";
	/**
	 * Labels shown by dialog 17; the chosen position is what ends up in i_huazhi[0].
	 */
	String[] video_type = new String[] { "HD(1280*720)", "VGA(640*480)", "QVGA(320*240)" };
	
	/**
	 * Posts a notification for the device whose ID equals uuid, unless it is the same ID as last
	 * time while preview is 1. The device position t comes from deviceIDArray, and the title comes
	 * from strIPArray at the same index. If no entry matches, nothing is posted, but mainuuid is
	 * still updated. Each match records the new notification and then caps how many are kept per
	 * device. Example: device X has five earlier entries with IDs 0 to 4 and a new one with ID 5.
	 * The count reaches 6, so the first X entry (ID 0) is cancelled and removed.
	 */
	void notificationMsg(String uuid){
		Log.v("notificationMsg ====  ", "222222222 preview =   "+preview);
		if(!mainuuid.equals(uuid) || preview != 1){
			mainuuid = uuid;
			
			String msg = "";
			int t = -1;
			// Scans every entry instead of stopping at the first match, so when the same ID is
			// stored twice, the last matching position wins for t and msg.
			for(int i = 0;i < deviceIDArray.size();i++){
				if(mainuuid.equals(deviceIDArray.get(i))){
					t = i;
					msg = strIPArray.get(i);
					
					HashMap<String, Object> tuisong = new HashMap<String, Object>();
					int c=0;
					tuisong.put("uid", mainuuid.toString());
					// The ID stored here equals the one notify uses below, because
					// static_tuisong_count is incremented only by that notify call.
					tuisong.put("count", static_tuisong_count );
					items_tusong.add(tuisong);
					// once six notifications exist for this device, cancel the oldest one
					for(int j = 0; j< items_tusong.size(); j++){
						if(items_tusong.get(j).get("uid").equals(mainuuid)){
							c++;
							if(c == 6){
								// The first entry in the list with this uid is the oldest one,
								// since entries are appended in posting order.
								for(int o2 = 0; o2<items_tusong.size(); o2++ ){
									if(items_tusong.get(o2).get("uid").equals(mainuuid)){
										NotificationManager notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE); 
										notificationManager.cancel(Integer.parseInt( items_tusong.get(o2).get("count").toString()));
										items_tusong.remove(o2);
										break;
									}
								}
							}
						}
					} 
				}	
			}
			Log.v("#$@$$%#$#", "notificationMsg1");
			// t stays -1 only when no stored device has this ID.
			if(t != -1){
				Log.v("#$@$$%#$#", "notificationMsg233333");
				Notification baseNF = new Notification();
				baseNF.tickerText = "";
		        baseNF.icon = R.drawable.ic_launcher;
		        baseNF.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.door);
		        baseNF.defaults |= Notification.DEFAULT_VIBRATE;
		        baseNF.defaults |= Notification.DEFAULT_LIGHTS;
		        baseNF.defaults |= Notification.DEFAULT_LIGHTS;
		        baseNF.number = 3;
		        baseNF.flags |= Notification.FLAG_AUTO_CANCEL;
			    // Tapping the notification opens the video screen with the device position under
			    // "current", the same extra that a row tap passes.
			    Intent intent = new Intent(this, video.class);
				Bundle bundle = new Bundle();
				bundle.putInt("current", t);
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				// Using t as the request code gives each device its own PendingIntent.
				// FLAG_UPDATE_CURRENT replaces the extras of an existing one for that device
				// instead of creating another.
				contentIntent = PendingIntent.getActivity(this, t, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		        baseNF.setLatestEventInfo(this,msg,"Event..." ,contentIntent);
		        // The pattern alternates off and on durations in milliseconds, starting with a 100
		        // ms pause before the first vibration.
		        baseNF.vibrate = new long[] { 100, 250, 100, 500, 100, 250, 100, 500, 100, 250, 100, 500};
		        // Post-increment: this notification gets the current counter value, which was
		        // already recorded above, and the next call gets one more.
		        nm.notify(static_tuisong_count++, baseNF);
	        	Log.v("#$@$$%#$#", "notificationMsg23333311");
			}
		}
		
	}
	

	/**
	 * Registers one shared guangbo receiver for both the close-system-dialogs broadcast and
	 * connectivity changes. The null check keeps repeated onResume calls from registering it
	 * again.
	 */
	private static void registerHomeKeyReceiver(Context context) {
		Log.i("guangbo", "registerHomeKeyReceiver");
		if (mHomeKeyReceiver == null) {
			mHomeKeyReceiver = new guangbo();
			IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			context.registerReceiver(mHomeKeyReceiver, homeFilter);
			context.registerReceiver(mHomeKeyReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	/**
	 * Unregisters the receiver but leaves the field set, so a later registerHomeKeyReceiver call
	 * in the same process would not register again; onDestroy ends the process right after calling
	 * this.
	 */
	private static void unregisterHomeKeyReceiver(Context context) {
		Log.i("guangbo", "unregisterHomeKeyReceiver");
		if (null != mHomeKeyReceiver)
			context.unregisterReceiver(mHomeKeyReceiver);
	}

	/**
	 * Re-sends the stored ID, account and password to every client that currently reports
	 * isConnected == 1, then refreshes the list. It walks strIPArray's size, so m_client needs a
	 * client at each index up to that size.
	 */
	public static void xiaxian() {

		for (int ic = 0; ic < strIPArray.size(); ic++) {
			if (m_client[ic].isConnected == 1)
				m_client[ic].setConnectInfo(ic, deviceIDArray.get(ic), strAccoutArray.get(ic), devicePasswdArray.get(ic));
			Log.v("****************", " xiaxian( )");
		}
		adapter_.notifyDataSetChanged();
	}

	/**
	 * Returns true when any element of ss other than an empty string contains s or is contained in
	 * s. Example: with ss = {"Cam-WiFi1", "Home", "x"} and s = "WiFi1", "Cam-WiFi1" contains
	 * "WiFi1" and the result is true. With ss = {"Home", "Cam-WiFi1"}, the last element matches and
	 * the result is true as well.
	 */
	public boolean Strings_baohan(String[] ss, String s) {
		boolean found = false;
		for (int i = 0; i < ss.length; i++) {
			if (ss[i].equals("")) continue;
			if (ss[i].contains(s) || s.contains(ss[i])) {
				Log.v("Strings_baohan", s + " " + ss[i] + "  true");
				found = true;
				break;
			}
		}
		if (!found) Log.v("Strings_baohan", "false");
		return found;
	}

	/**
	 * Returns the non-empty SSIDs from the last Wi-Fi scan results, or null when Wi-Fi is
	 * disabled. The static items list is cleared and refilled on each call and then copied into
	 * the returned array, so callers get a snapshot.
	 */
	public String[] get_ssid() {
		if (isWifiConnected(MainActivity.this)) {
			items.clear();
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			List<ScanResult> scanResults = wifiManager.getScanResults();
			int ssid_count = scanResults.size();
			String[] str_ssid;
			for (int i = 0; i < ssid_count; i++) {
				String s = scanResults.get(i).SSID.toString();
				if (!s.equals("")) items.add(s);
			}
			str_ssid = new String[items.size()];
			for (int i = 0; i < items.size(); i++) {

				str_ssid[i] = items.get(i).toString();
			}
			return str_ssid;
		}
		return null;
	}

	/**
	 * Returns the connected network's SSID as WifiInfo reports it, or an empty string when the
	 * Wi-Fi radio is off.
	 */
	public String getssid() {
		if (!isWifiConnected(MainActivity.this)) return "";
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		return wifiInfo.getSSID().toString();

	}

	/**
	 * Returns true when the mobile network is connected or connecting. The context parameter is
	 * not used; the activity's own service lookup is.
	 */
	public boolean isMOBILEConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return mobNetInfo != null && mobNetInfo.isConnectedOrConnecting();
	}

	/**
	 * Reports only whether the Wi-Fi radio is enabled, not whether a network is joined, so it can
	 * be true with no connection at all.
	 */
	public boolean isWifiConnected(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifi.isWifiEnabled();
	}


	/**
	 * Shows a non-cancellable horizontal progress dialog sized to 70% of the display width and 25%
	 * of its height. The window attributes are changed after show() so they apply to the created
	 * window. Max and progress are fixed at 100 MiB and 85 MiB worth of units, so the bar reads
	 * 85%.
	 */
	void showDown() {

		downloadDialog = new CommonProgressDialog(this);
		downloadDialog.setCancelable(false);
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.setMessage("正在下载");
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.show();
		WindowManager.LayoutParams params = downloadDialog.getWindow().getAttributes();
		params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.7);
		params.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.25);
		downloadDialog.getWindow().setAttributes(params);
		downloadDialog.setMax(100 * 1024 * 1024);
		downloadDialog.setProgress(85 * 1024 * 1024);

	}

	/**
	 * Builds the screen, loads saved devices, starts their clients and wires every button. Order
	 * matters: the device lists must exist before loadDevice fills them, reloadDevice needs
	 * search_list, and clients must be created before setConnectInfo is called on them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// h leaves out the status bar, so later layout math works on the usable height;
		// getStatusBarHeight returns 0 if its lookup fails.
		barHeight = getStatusBarHeight(this);
		h = dm.heightPixels - barHeight;
		w = dm.widthPixels;

		nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		Log.v("onCreate", "onCreate");
		mContentResolver = getContentResolver();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature must run before setContentView, which is called a few lines later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		rootLayout = new RelativeLayout(this);
		mainLinear = new LinearLayout(this);
		setContentView(rootLayout);
		LayoutInflater mainlay = LayoutInflater.from(this);
		View textEntryView = mainlay.inflate(R.layout.activity_main, null);
		// The inflated main layout is given the full display width and the display height minus
		// the status bar.
		mainLinear.addView(textEntryView, getWindowManager().getDefaultDisplay().getWidth(),
				getWindowManager().getDefaultDisplay().getHeight() - getStatusBarHeight(this));
		// Loading overlay laid over the main layout in rootLayout. It starts hidden, and
		// msgHandler codes 1 and 2 show and hide it together with its frame animation.
		shujujiazai = (LinearLayout) mainlay.inflate(R.layout.asynctask1, null);
		zhuan_jiazai = (ImageView) shujujiazai.findViewById(R.id.loadingImageView);
		zhuan_jiazai.setImageResource(R.anim.progress_round);
		animationDrawable = (AnimationDrawable) zhuan_jiazai.getDrawable();
		shujujiazai.setVisibility(View.INVISIBLE);
		configRelativeLayout(mainLinear, rootLayout);
		configRelativeLayout(shujujiazai, rootLayout);

		// Shows the overlay at once and queues code 2 to hide it 2500 ms later.
		MessageNotification(1);
		Message msg = msgHandler.obtainMessage();
		msg.arg1 = 2;
		msgHandler.sendMessageDelayed(msg, 2500);

		bn_Add_brand = (Button) findViewById(R.id.main_btn_add_brand);
		bn_Add_remote = (Button) findViewById(R.id.main_btn_add_remote);
		bn_download = (Button) findViewById(R.id.main_btn_download);
		bn_live = (Button) findViewById(R.id.main_btn_live);
		btn_Q = (Button) findViewById(R.id.main_btn_Q);
		search_list = (ListView) findViewById(R.id.main_list);
		// The native interface and the Client statics are set up before any Client is created
		// below.
		JNIInterface.initInterface();
		Client.initClient();
		m_client = new Client[8];
		// Replaces the array from the line above, so the final size is MAXCLIENTNUM, which is 8.
		m_client = new Client[MAXCLIENTNUM];

		strIPArray = new ArrayList<String>();
		deviceIDArray = new ArrayList<String>();
		strAccoutArray = new ArrayList<String>();
		devicePasswdArray = new ArrayList<String>();
		ssidArray = new ArrayList<String>();
		ssidpwdArray = new ArrayList<String>();
		wifiArray = new ArrayList<String>();
		modeArray = new ArrayList<String>();
		// loadDevice appends saved entries to the freshly created lists. reloadDevice then builds
		// one items3 row per entry and sets an adapter; the next two lines install another adapter
		// over the same items3.
		loadDevice();
		reloadDevice();
		adapter_ = new MyAdapter(this);
		search_list.setAdapter(adapter_);
		int ic, deviceCount;
		// Creates and starts one Client per loaded entry, each holding this activity as its
		// parent.
		for (ic = 0; ic < strIPArray.size(); ic++) {
			  
			m_client[ic] = new Client();
			m_client[ic].parent = this;
			m_client[ic].start();
			
			Log.v("****************", "****************");
		}
		// Connect info goes to at most MAXCLIENTNUM entries: with 5 saved devices all 5 get it,
		// and with 8 or more only the first 8 do.
		deviceCount = deviceIDArray.size() > MAXCLIENTNUM ? MAXCLIENTNUM : deviceIDArray.size();
		for (ic = 0; ic < deviceCount; ic++) {
			m_client[ic].setConnectInfo(ic, deviceIDArray.get(ic), strAccoutArray.get(ic), devicePasswdArray.get(ic));
		}
		Log.v("onCreate", "onCreate2");
		main = new LinearLayout(this);
		rootLayout = new RelativeLayout(this);
		barHeight = getStatusBarHeight(this);
		configRelativeLayout(main, rootLayout);
		mHandler = new Handler();
		context_main = this;
		barHeight = getStatusBarHeight(this);

		// Up to 6 simultaneous streams on the music stream. spMap maps the keys 1, 2 and 3 used by
		// playSounds to the loaded sample IDs.
		sp = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
		spMap.put(1, sp.load(this, R.raw.bi, 1));
		spMap.put(2, sp.load(this, R.raw.di, 1));
		spMap.put(3, sp.load(this, R.raw.shoot, 1));
		client = null;

		// Recomputed with the same values as at the top of onCreate.
		h = dm.heightPixels - barHeight;
		w = dm.widthPixels;

		videoShowView = new GL2JNIView(getApplication());
		videoShowViewLayout = new RelativeLayout(this);

		// The video view spans the full width at the video_w:video_h aspect and is centred
		// vertically. Example: w = 720 and h = 1230 give a height of 720*240/320 = 540 and a top
		// margin of (1230 - 540) / 2 = 345.
		configVedio(videoShowView, (h - w * video_h / video_w) / 2, 0, w, w * video_h / video_w, videoShowViewLayout);

		speakButton = new Button(this);
		captureButton = new Button(this);
		recordButton = new Button(this);
		scaleButton = new Button(this);
		talkButton = new Button(this);
		videoTipTextView = new TextView(this);
		videoTipTextView2 = new TextView(this);
		videoShowToolLayout = new LinearLayout(this);

		videoShowToolViewLayout = new RelativeLayout(this);

		// Tip positions use a 1280x720 frame. With w = 720 and h = 1230, 720*720/1280 = 405. The
		// upper tip sits at (1230 - 405) / 2 - 40 = 372, and the lower one at 412 + 720*240/320 =
		// 952.
		configTextView(videoTipTextView2, (h - w * 720 / 1280) / 2 - 40, 0, w, 200, videoShowViewLayout);
		configTextView(videoTipTextView, (h - w * 720 / 1280) / 2 + w * 240 / 320, 0, w, 80, videoShowViewLayout);
		videoTipTextView.setTextColor(Color.WHITE);
		videoTipTextView.setText("");
		videoTipTextView2.setTextColor(Color.WHITE);
		videoTipTextView2.setText("");


		// Buttons are w/7 square, with a gap of (w - 5 * (w/7)) / 2 before each; for w = 720 that
		// gives 102 px buttons and a 105 px gap. The toolbar's top margin of h - w/7 puts it one
		// button height above the bottom.
		int slice = 7;
		int gap = (w - w / slice * 5) / 2;

		configLayout(videoShowToolLayout, h -  w / slice, 0, videoShowToolViewLayout);

		createButton2(recordButton, gap, w / slice, w / slice, R.drawable.recoff, videoShowToolLayout);
		createButton2(captureButton, gap, w / slice, w / slice, R.drawable.buttoncapture, videoShowToolLayout);
		createButton2(scaleButton, gap, w / slice, w / slice, R.drawable.rotate, videoShowToolLayout);

		videoShowViewLayout.setBackgroundColor(Color.BLACK);
		videoShowToolLayout.setBackgroundColor(Color.TRANSPARENT);
		videoShowToolViewLayout.setBackgroundColor(Color.TRANSPARENT);
		
		Playback = (Button) findViewById(R.id.download_ok);
		cancel = (Button) findViewById(R.id.download_cancel);
		download_list = (ListView) findViewById(R.id.download_list);

		int i = h / 15;
		// Row tap handler. arg2 is the row position, used as the index into m_client and into all
		// per-device lists.
		search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// On the live tab, a connected device opens the video screen; otherwise the user
				// is told why and may be sent to settings.
				if (islivestat == 1) {
					if (m_client[arg2].isConnected == 0) {
						Log.v("#######", "isConnected == 0");
						// A wrong password is reported, and handling stops here, before the online
						// and network checks.
						if(m_client[arg2].conn_state.equals("PWD ERR")){
							MessageNotification(3);
							return;
						}
						// Offline device: after the toast, the dialog shown depends on which
						// network is up and on the device's saved mode.
						if (m_client[arg2].isOnline == 0) {
							Log.v("#######", "isOnline == 0");
							MessageNotification(4);
							boolean mobile = isMOBILEConnected(MainActivity.this);
							boolean Wifi = isWifiConnected(MainActivity.this);
							// With no mobile data and the Wi-Fi radio off, the general settings
							// screen is offered.
							if (mobile == false && Wifi == false) {
								AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

								builder.setTitle(getText(R.string.main_conn_wifi));
								builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
										startActivity(intent);
									}
								});
								builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								});
								builder.create().show();
							} else if (modeArray.get(arg2).equals("ap")) {
								// AP-mode device: with Wi-Fi off, the user is asked to connect to
								// the device's network.
								Log.v("#######", "ap");
								
								if (Wifi == false) {
									Log.v("#######", "no wifi");
									AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

									builder.setTitle(getText(R.string.main_conn_zetta));
									builder.setPositiveButton(getText(R.string.ok),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
													startActivity(intent);
												}
											});
									builder.setNegativeButton(getText(R.string.cancel),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
												}
											});
									builder.create().show();
								} else if (Strings_baohan(get_ssid(), wifiArray.get(arg2))
										&& !getssid().equals(wifiArray.get(arg2))) {
									// The device's saved SSID shows up in the scan results but is
									// not the network currently joined, so the user is sent to
									// Wi-Fi settings with that SSID in the title.
									Log.v(getssid(), wifiArray.get(arg2));
									Log.v("#######", "meiliandui");

									AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
									builder.setTitle(getText(R.string.ap_meiliandui) + " " + wifiArray.get(arg2));
									builder.setPositiveButton(getText(R.string.ok),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
													startActivity(intent);
												}
											});
									builder.setNegativeButton(getText(R.string.cancel),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
												}
											});
									builder.create().show();
								}
							} else if (modeArray.get(arg2).equals("lan")) {
								// A LAN-mode device reached only over mobile data just gets a
								// message that it is not online.
								Log.v("#######", "lan");
								if (mobile == true && Wifi == false) {
									Log.v("#######", "mobile && !Wifi");
									AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
									builder.setTitle(getText(R.string.buzaixian));
									builder.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) { }
									});
									builder.create().show();
								}
							} else if (modeArray.get(arg2).equals("p2p")) {
								// P2P-mode devices get no extra prompt beyond the toast.
								Log.v("#######", "p2p");
							}
						}
					} else {

						// Connected device: the saved mode is corrected from the current network
						// before video opens. Joining a network whose SSID contains SSID_TAG means
						// "ap". Otherwise the client's conn_state picks "lan", which also stores
						// the current SSID, or "p2p".
						String currentSsid = getssid();
						if (currentSsid.contains(SSID_TAG)) {
							// Removing and then adding at the same index keeps modeArray the same
							// length and aligned with the other per-device lists.
							modeArray.remove(arg2);
							modeArray.add(arg2, "ap");
						} else {
							if (m_client[arg2].conn_state.equals("LAN")) {
								modeArray.remove(arg2);				
								ssidArray.remove(arg2);
								modeArray.add(arg2, "lan");
								ssidArray.add(arg2, currentSsid);
							} else if (m_client[arg2].conn_state.equals("P2P")) {
								modeArray.remove(arg2);
								modeArray.add(arg2, "p2p");
							}
						}
						// The video screen reads the device from the "current" position extra.
						Intent intent = new Intent(MainActivity.this, video.class);
						Bundle bundle = new Bundle();

						bundle.putInt("current", arg2);
						intent.putExtras(bundle);
						Log.v("@#@#@#@", arg2 + "");

						startActivity(intent);
					}
				} else {

					// On the download tab, only a connected device opens the file screen; offline
					// and wrong-password states are reported instead.
					if (m_client[arg2].isConnected == 0) {
						Log.v("#######", "isConnected == 0");
						if (m_client[arg2].isOnline == 0) {
							MessageNotification(4);
						} else if( m_client[arg2].conn_state.equals("PWD ERR")){
							MessageNotification(3);
						}
						
					} else {
						Intent intent = new Intent(MainActivity.this, cam_photo.class);
						Bundle bundle = new Bundle();
						bundle.putInt("current", arg2);
						intent.putExtras(bundle);
						Log.v("@#@#@#@", arg2 + "");
						startActivity(intent);
					}

				}
			}
		});
		// Adding over the local network is capped at 8 devices and needs a current SSID containing
		// SSID_TAG. Otherwise Wi-Fi settings open with request code 1, and onActivityResult opens
		// addlan when the user comes back, whatever the result.
		bn_Add_brand.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (deviceIDArray.size() >= 8) {
					Toast.makeText(getApplicationContext(), R.string.device8, Toast.LENGTH_SHORT).show();
				} else {
					if (!getssid().contains(SSID_TAG)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
						builder.setTitle(R.string.main_conn_zetta);
						builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
								startActivityForResult(intent, 1);
							}
						});
						builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						builder.create().show();
					} else {
						Intent intent = new Intent(MainActivity.this, addlan.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("isadd", "1");
						// The new device's index is the current count, so it goes after the last
						// existing entry.
						mBundle.putInt("current", deviceIDArray.size());
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				}
			}
		});

		btn_Q.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, help.class);
				startActivity(intent);

			}
		});
		
		// Manual add has the same 8-device cap but no network requirement.
		bn_Add_remote.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (deviceIDArray.size() >= 8) {
					Toast.makeText(getApplicationContext(), R.string.device8, Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(MainActivity.this, manualAdd.class);
					Bundle mBundle = new Bundle();
					mBundle.putInt("current", deviceIDArray.size());
					mBundle.putString("isadd", "1");
					intent.putExtras(mBundle);

					startActivity(intent);
				}

			}
		});
		// change_ms tracks the active tab, so repeated taps on the same tab do nothing. Switching
		// flips islivestat and redraws the rows in the other mode.
		bn_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (change_ms == 0) {
					change_view(1);
					change_ms = 1;
					islivestat = 0;
					adapter_.notifyDataSetChanged();
				}

			}
		});
		bn_live.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (change_ms == 1) {
					change_view(0);
					change_ms = 0;
					islivestat = 1;
					adapter_.notifyDataSetChanged();
				}
			}
		});
		registerForContextMenu(search_list);
	}

	/**
	 * Request code 1, the return from Wi-Fi settings, always continues to addlan. Codes 2 and 3
	 * come back from device screens. Code 2 posts code 7 to redraw the list on result -1 or -2.
	 * Code 3 acts only on RESULT_OK (-1): it copies setconn_flag, the 1-based position set in
	 * setting_Selected, into flag_cam and posts code 7. Both clear checkRun.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			Intent intent = new Intent(MainActivity.this, addlan.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("isadd", "1");
			mBundle.putInt("current", deviceIDArray.size());
			intent.putExtras(mBundle);
			startActivity(intent);
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				MessageNotification2(7);
			}
			if (resultCode == -2) {
				MessageNotification2(7);
			}

			checkRun = 0;
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				flag_cam = setconn_flag;
				MessageNotification2(7);
			}
			checkRun = 0;
			break;
		}
		
	}

	/**
	 * Managed dialogs: the framework calls this once per id and reuses the result on later
	 * showDialog calls. Titles built from fields such as dangqian_ap therefore show the value
	 * those fields had when the dialog was first created.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 2:
			AlertDialog.Builder bb = new AlertDialog.Builder(this);
			bb.setTitle(R.string.main_conn_zetta);
			bb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
					startActivity(intent);
				}
			});
			bb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog_qita1 = bb.create();
			return dialog_qita1;
		case 3:
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle(R.string.main_conn_zetta);
			b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
					startActivityForResult(intent, 1);
				}
			});
			b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});

			dialog_qita = b.create();
			return dialog_qita;
		case 4:
			AlertDialog.Builder a = new AlertDialog.Builder(this);
			a.setTitle(R.string.main_shifou_wifi);
			a.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// SDK_INT above 10 opens the general settings screen; older versions open the
					// wireless settings screen.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
						startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
					} else {
						startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
					}
				}
			});
			a.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// There is no break or return here, so after showing this dialog the code continues
			// into the cases below and returns the dialog field.
			a.create().show();
		case 5:
		case 8:
		case 9:
			// Ids 5, 8 and 9 return the dialog field, which starts out null.
			return dialog;
		case 7:
			// Exit prompt: OK sends the user to the home screen instead of finishing the activity.
			AlertDialog.Builder aaa = new AlertDialog.Builder(this);
			aaa.setTitle(R.string.exit_tip_text);
			aaa.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					intent.addCategory(Intent.CATEGORY_HOME);
					startActivity(intent);
				}
			});
			aaa.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog_qita = aaa.create();
			return dialog_qita;

		case 14:
			AlertDialog.Builder b14 = new AlertDialog.Builder(this);
			b14.setTitle(MainActivity.this.getResources().getString(R.string.ap_meiliandui) + "  " + dangqian_ap);
			b14.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
					startActivity(intent);
				}
			});
			b14.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog_ap = b14.create();
			return dialog_ap;
		case 15:
			AlertDialog.Builder bb_lan = new AlertDialog.Builder(this);
			bb_lan.setTitle(getResources().getString(R.string.lan_meilianddui) + "  " + dangqian_lan);
			bb_lan.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
					startActivity(intent);
				}
			});
			bb_lan.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog_lan = bb_lan.create();
			return dialog_lan;
		case 16:
			AlertDialog.Builder b16 = new AlertDialog.Builder(this);
			b16.setTitle(getResources().getString(R.string.buzaidangqianwangluo));
			b16.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
					startActivity(intent);
				}
			});
			b16.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog_ap = b16.create();
			return dialog_ap;
		case 17:
			// choiceWhich remembers the quality shown as selected when the dialog is built, and
			// onPrepareDialog renews it on each later show; OK compares against it.
			choiceWhich = i_huazhi[0];
			AlertDialog.Builder bbb = new AlertDialog.Builder(this);
			bbb.setIcon(R.drawable.setting_live);
			bbb.setTitle(R.string.Live_view);
			bbb.setCancelable(false);
			bbb.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// The search key is consumed. Back clears the pending quality flags and
					// returns false; the dialog itself cannot be cancelled, so it stays open.
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_BACK) {
						is_huazhi = 0;
						flag_huazhi = 0;
					}
					return false;
				}
			});
			bbb.setSingleChoiceItems(video_type, choiceWhich, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// flag changes only when an item is tapped, so pressing OK without tapping
					// uses flag's earlier value.
					flag = which;
				}
			});
			bbb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A choice different from the one shown at creation sets start_huazhi; picking
					// the same one clears the pending flags.
					i_huazhi[0] = flag;
					
					if(flag != choiceWhich) 
						start_huazhi = 1;
					else{
						is_huazhi = 0;
						flag_huazhi = 0;
					}
				}
			});
			dialog_huazhi = bbb.create();
			return dialog_huazhi;
		// Every other id, such as 10 and 13 requested elsewhere in this class, gets the
		// connect-to-network prompt.
		default:
			AlertDialog.Builder b13 = new AlertDialog.Builder(this);
			b13.setTitle(R.string.main_conn_wifi);
			b13.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
					startActivity(intent);
				}
			});
			b13.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog_qita = b13.create();
			return dialog_qita;
		}
	}

	/**
	 * Runs before each show of a managed dialog. For id 1, the progress is reset to 0 by adding
	 * its negative, and the max is set to 100. A thread then advances xiazaiquxiao once per queued
	 * file and posts what = 0 with arg1 = files * 1000 + 100 and arg2 = files. Example: 3 files
	 * add 3 to xiazaiquxiao (from -1 to 2 on a first run) and send arg1 = 3100. For id 17,
	 * choiceWhich is taken again from i_huazhi[0], the quality the dialog now shows.
	 */
	@Override
	public void onPrepareDialog(int id, Dialog dialog)
	{
		switch (id) {
		case 17:
			choiceWhich = i_huazhi[0];
			break;
		case 1:
			progressDialog.incrementProgressBy(-progressDialog.getProgress());
			progressDialog.setMax(100);
			new Thread()
			{
				public void run() {
					for (int i = 0; i < dwfilenameList.size(); i++) {
						xiazaiquxiao++;
					}
					MessageNotification3(0, dwfilenameList.size() * 1000 + 100, dwfilenameList.size());

				}
			}.start();
			break;
		}
	}


	/**
	 * Quality index that was selected when dialog 17 was last shown.
	 */
	int choiceWhich;
	public ProgressDialog progressDialog = null;
	/**
	 * xiazaiquxiao starts at -1 and is advanced in onPrepareDialog. start_rec and start_huazhi are
	 * set to 1 by setting_Selected and by dialog 17 to request recording or a quality change.
	 */
	int is_jiazai = 0, luxiangshan = 0, xiazaiquxiao = -1, start_rec = 0, start_huazhi = 0, setting_flag = 0, cellstate = 0;
	/**
	 * 1-based position of the device being edited, kept until its settings screen returns to
	 * onActivityResult with request code 3.
	 */
	int setconn_flag;

	/**
	 * Handles a settings choice for the row in currentSeleteItem and always returns true. Choice 2
	 * opens the edit screen (addlan for "ap" or "lan" mode, manualAdd otherwise) with result code
	 * 3. Choices 3, 4 and 5 and the default first require the row's client to be online
	 * (isOnline != 0); otherwise they post code 18. Choices 1 and 7 do nothing.
	 */
	public boolean setting_Selected(int item) {
		Intent intent;
		Bundle mBundle;
		switch (item) {
		case 1:
		case 7:
			break;
		case 2:
			setconn_flag = currentSeleteItem + 1;
			if (items3.get(currentSeleteItem).get("mode").toString().equals("ap") || items3.get(currentSeleteItem).get("mode").toString().equals("lan") ) {
				intent = new Intent(MainActivity.this, addlan.class);
				mBundle = new Bundle();
				mBundle.putString("isadd", "0");
				mBundle.putString("num", Integer.toString(setconn_flag));
				mBundle.putInt("current", currentSeleteItem);
				mBundle.putString("mingcheng", items3.get(currentSeleteItem).get("mingcheng").toString());
				mBundle.putString("wifi", items3.get(currentSeleteItem).get("wifi").toString());
				mBundle.putString("uid", items3.get(currentSeleteItem).get("uuid").toString());
				mBundle.putString("user", items3.get(currentSeleteItem).get("user").toString());
				mBundle.putString("password", items3.get(currentSeleteItem).get("password").toString());
				// When either the stored station SSID or its password is empty, the device is
				// edited as AP-only and both are sent blank.
				if (items3.get(currentSeleteItem).get("ssid").toString().equals("")
						|| items3.get(currentSeleteItem).get("sta_password").toString().equals("")) {
					mBundle.putString("isap", "1");
					mBundle.putString("ssid", "");
					mBundle.putString("sta_password", "");
				} else {
					mBundle.putString("isap", "0");
					mBundle.putString("ssid", items3.get(currentSeleteItem).get("ssid").toString());
					mBundle.putString("sta_password", items3.get(currentSeleteItem).get("sta_password").toString());
				}
				intent.putExtras(mBundle);
				startActivityForResult(intent, 3);
			} else {
				intent = new Intent(MainActivity.this, manualAdd.class);
				mBundle = new Bundle();
				mBundle.putString("isadd", "0");
				mBundle.putString("num", Integer.toString(setconn_flag));
				mBundle.putInt("current", currentSeleteItem);
				mBundle.putString("mingcheng", items3.get(currentSeleteItem).get("mingcheng").toString());
				mBundle.putString("wifi", items3.get(currentSeleteItem).get("wifi").toString());
				mBundle.putString("uid", items3.get(currentSeleteItem).get("uuid").toString());
				mBundle.putString("user", items3.get(currentSeleteItem).get("user").toString());
				mBundle.putString("password", items3.get(currentSeleteItem).get("password").toString());
				intent.putExtras(mBundle);
				startActivityForResult(intent, 3);
			}
			break;

		case 3:
			try {
			
			// A failure reading the client is turned by the catch below into the same "not online"
			// code 18.
			if (m_client[currentSeleteItem].isOnline == 0) {
				MessageNotification(18);
				return true;
			} else {
				start_rec = 1;
			}
			
			} catch (Exception e) {
				MessageNotification(18);
			}
			break;

		case 4:
			try {
			
			if (m_client[currentSeleteItem].isOnline == 0) {
				MessageNotification(18);
				return true;
			} else {
				start_huazhi = 1;
			}
			
			}catch (Exception e) {
				MessageNotification(18);
			}
			break;
		case 5:
			try {
			if (m_client[currentSeleteItem].isOnline == 0) {
				MessageNotification(18);
				return true;
			} else {
				showDialog(9);
			}
			} catch (Exception e) {
				MessageNotification(18);
			}
			break;
		case 6:
			try {
				// Dialog 8 is shown from the dialog field without an online check.
				showDialog(8);
			} catch (Exception e) {
                
			}
			break;
		default:
			try {

			// The default branch also asks for dialog 10, which onCreateDialog builds through its
			// own default branch.
			if (m_client[currentSeleteItem].isOnline == 0) {
				MessageNotification(18);
				return true;
			}
			
			showDialog(10);
			}catch (Exception e) {
				MessageNotification(18);
			}
			break;
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Posts msgIndex to msgHandler in arg1, so any thread can request UI work that then runs on
	 * the main thread. MessageNotification2 does the same.
	 */
	public void MessageNotification(int msgIndex) {
		Message msg = msgHandler.obtainMessage();
		msg.arg1 = msgIndex;
		msgHandler.sendMessage(msg);
	}

	/**
	 * Sends a progress update to progresshandler, with the code in what, a value in arg1 and a
	 * file count in arg2.
	 */
	public void MessageNotification3(int msgIndex, int info, int filenum) {
		Message msg = progresshandler.obtainMessage();
		msg.arg1 = info;
		msg.arg2 = filenum;
		msg.what = msgIndex;
		progresshandler.sendMessage(msg);
	}

	/**
	 * Always returns true, so every key is consumed here. Back (the first press, not a repeat)
	 * shows exit dialog 7; the volume keys move the music stream one step and show the system
	 * volume UI.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (keyCode != KeyEvent.KEYCODE_HOME) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				showDialog(7);
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + 1, AudioManager.FLAG_SHOW_UI);
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - 1, AudioManager.FLAG_SHOW_UI);
			}
		}
		return true;
	}

	private void onLoad() {
	}


	int flag_mima;
	ViewHolder holder;
	Dialog dialog = null, dialog_qita = null, dialog_qita1 = null, dialog_mima = null, dialog_mima1 = null, dialog_ap = null, dialog_lan = null, dialog_huazhi = null;
	


	/**
	 * Swaps the layout weights between the two tab areas (2 for one, 1 for the other) and
	 * highlights the selected tab button. i == 1 selects download; any other value selects live.
	 */
	public void change_view(int i){
		Button live = (Button) findViewById(R.id.main_btn_live);
		Button download = (Button) findViewById(R.id.main_btn_download);
		LinearLayout lay_live = (LinearLayout) findViewById(R.id.main_lay_live);
		LinearLayout lay_download = (LinearLayout) findViewById(R.id.main_lay_download);
		if (i == 1) {
			lay_live.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2));
			lay_download.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			download.setBackgroundColor(getResources().getColor(R.color.header_color));
			live.setBackgroundColor(Color.rgb(245, 245, 245));
			download.setTextColor(getResources().getColor(R.color.white));
			live.setTextColor(getResources().getColor(R.color.dark));
		} else {
			lay_live.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			lay_download.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2));
			live.setBackgroundColor(getResources().getColor(R.color.header_color));
			download.setBackgroundColor(Color.rgb(245, 245, 245));	
			download.setTextColor(getResources().getColor(R.color.dark));
			live.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * Whole-string match: word characters with optional parts separated by -, + or ., then @, then
	 * a domain containing at least one dot. "a.b@c-d.com" matches; "a@b" does not, because the
	 * part after @ needs a dot.
	 */
	public static boolean isEmail(String strEmail) {
		String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	// polls the native event state while previewing and reports card errors
	public void run() {
		// Loops forever with a 200 ms sleep, so it has to run on its own thread. Nothing happens
		// while preview is 0.
		while (true) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {

				System.out.println(e.getMessage());
			}
			if (preview == 0) continue;

			// The native event state is refreshed only while video plays locally; in other states
			// the last stat_ret keeps being compared.
			if (isvideo == 1 && isLocalPlaying == 1) {
				stat_ret = JNIInterface.selectEvent();
				speakButton.setClickable(true);
				captureButton.setClickable(true);
				recordButton.setClickable(true);
				scaleButton.setClickable(true);
				talkButton.setClickable(true);
			}
			// Only the low ten bits (stat_ret % 1024) count. A change of bit 0 triggers one
			// message, checked in the order bit 1 (code 11), bit 2 (code 29), bit 3 (code 12).
			// Example: stat = 0 and stat_ret = 1027 give 1027 % 1024 = 3; bit 0 changed and bit 1
			// is set, so code 11 is posted.
			if ((stat_ret % 1024) != stat) {
				Log.v("##########", "$$$" + Integer.toString(stat_ret & 1));
				Log.v("##########", "$$$" + Integer.toString(stat & 1));
				if ((stat & 1) != (stat_ret % 1024 & 1)) {
					if ((stat_ret % 1024 & 2) != 0) {
						MessageNotification(11);
					} else if ((stat_ret % 1024 & 4) != 0) {
						MessageNotification(29);
					} else if ((stat_ret % 1024 & 8) != 0) {
						MessageNotification(12);
					}
				}

				stat = stat & (~1);
				// stat takes the new ten-bit value, and onRefreshDeviceState then derives recordon
				// from it.
				stat = stat_ret % 1024;
				onRefreshDeviceState();
			}

		}

	}
	
	/**
	 * Ends the whole process after unregistering, so all static state (device lists, clients,
	 * notification bookkeeping) starts fresh on the next launch.
	 */
	@Override
	public void onDestroy() {

		unregisterHomeKeyReceiver(this);
		super.onDestroy();
		Log.v("@#@#", "33is   onDestroy");
		System.exit(1);
		android.os.Process.killProcess(android.os.Process.myPid());
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.v("@#@#", "33is   onPause");
	}
	
	@Override
	protected void onResume() {
		// On every return to this screen, the receiver is registered (once), SD info is refreshed
		// in the background, the lists are saved and the rows rebuilt, and code 7 redraws the
		// list.
		super.onResume();
		Log.v("@#@#", "33is   onResume");
		registerHomeKeyReceiver(this);
		new Thread() {
			public void run() {
				try {
					// The try surrounds the whole loop, so an exception from one client skips the
					// remaining clients and is dropped silently.
					for (int i = 0; i < deviceIDArray.size(); i++) {
							m_client[i].getSDInfo();
					}
				} catch (Exception e) {
				}
			}
		}.start();
		// Saving comes before reloadDevice, so the file reflects the lists as they are when the
		// screen resumes.
		saveDevice();
		reloadDevice();
		MessageNotification(7);


	}

	/**
	 * After 50 ms on the main thread, mirrors bit 0 of stat into recordon and then into bit 1 of
	 * stat. Example: stat = 1 gives recordon = 1 and stat = 3; stat = 2 gives recordon = 0 and
	 * stat = 0.
	 */
	public void onRefreshDeviceState() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if ((stat & 1) != 0) {
					recordon = 1;
				} else {
					recordon = 0;
				}
				if (recordon == 1) {
					stat |= 2;
				} else {
					stat &= ~2;
				}
			}
		}, 50);
	}

	
	/**
	 * Runs on the main thread and dispatches on arg1; codes without a case are ignored. Codes 1
	 * and 2 drive the loading overlay, codes 7, 8 and 20 redraw the list, and several others show
	 * managed dialogs by id.
	 */
	private final Handler msgHandler = new Handler() {
		public void handleMessage(Message msg) {
			int tmpStatus;
			tmpStatus = msg.arg1;
			switch (tmpStatus) {
		
			case 1:
				animationDrawable.start();
				shujujiazai.setVisibility(View.VISIBLE);
				break;
			case 2:
				animationDrawable.stop();
				shujujiazai.setVisibility(View.INVISIBLE);
				break;
			case 3:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.xiugaicuowu), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.buzaixian), Toast.LENGTH_SHORT).show();
				break;
			case 5:
				videoTipTextView.setText(getText(R.string.chuanshu));
				break;
		
			case 6:
				videoTipTextView.setText(getText(R.string.yichang));
				// Acts only while previewing: it stops the current client's stream and the client,
				// shows the main layout again and returns to portrait.
				if (preview == 1) {
					preview = 0;
					currentStutas = 0;
					Log.v("######", "case 6: ");
				    client.stopIpcamStream();
					client.stop();
					main.setVisibility(View.VISIBLE);		
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}

				break;
			case 7:
				adapter_.notifyDataSetChanged();
				break;
		
			case 8:
				adapter_.notifyDataSetChanged();
				break;
		
			case 9:
				// Deletes the partly written file for the download at now_down_file, then clears
				// the path, the download list and down_flag.
				File delete_file = new File(ALBUM_PATH + "/" + dwfilenameList.get(now_down_file));
				if (delete_file.exists()) {
					delete_file.delete();
				}
				ALBUM_PATH = "";
				dwfilenameList.clear();
				down_flag = 0;
				break;

		
			case 10:
				// While recording, each code 10 toggles the record icon between on and off, so
				// repeated posts make it blink; otherwise the icon stays off.
				if (recordon == 1) {
					Log.v("@@@@@@@", "22222222");
					if (luxiangshan == 0) {
						recordButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.recon));
						luxiangshan = 1;
					} else {
						luxiangshan = 0;
						recordButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.recoff));
					}
				} else {
					recordButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.recoff));
				}
				break;
		
			case 11:
				Toast.makeText(MainActivity.this, R.string.noka, Toast.LENGTH_SHORT).show();
				break;
			case 12:
				Toast.makeText(MainActivity.this, R.string.kahuai, Toast.LENGTH_SHORT).show();
				break;
			case 16:
				Toast.makeText(getApplicationContext(), "fail", Toast.LENGTH_SHORT).show();
				break;
			case 17:
				showDialog(13);
				break;
			case 18:
				Toast.makeText(getApplicationContext(), R.string.buzaixian, Toast.LENGTH_SHORT).show();
				break;
			case 19:
				Toast.makeText(getApplicationContext(), R.string.nofile, Toast.LENGTH_SHORT).show();
				break;
			case 20:
				adapter_.notifyDataSetChanged();
				break;
			case 24:
				Toast.makeText(getApplicationContext(), R.string.shezhishibai, Toast.LENGTH_SHORT).show();
				break;
			case 25:
				Toast.makeText(getApplicationContext(), R.string.lanaddmimacuowu, Toast.LENGTH_SHORT).show();
				break;
		
			case 26:
				showDialog(14);
				break;
		
			case 27:
				showDialog(15);
				break;
			
			case 28:
				showDialog(16);
				break;
		
			case 29:
				Toast.makeText(MainActivity.this, R.string.kaman, Toast.LENGTH_SHORT).show();
				break;
			case 30:
				Toast.makeText(getApplicationContext(), R.string.syncfile, Toast.LENGTH_SHORT).show();
				break;
			case 31:
				showDialog(17);
				break;
			case 32:
				// Unlike code 6, this stops playback without checking preview, and it also clears
				// isvideo and checkfileRun.
				Log.v("######", "case 32:");
				currentStutas = 0;
				client.stopIpcamStream();
				client.stop();
				main.setVisibility(View.VISIBLE);			
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				isvideo = 0;
				checkfileRun = 0;
				break;				
			}
		}
	};

	
	RelativeLayout rootLayout;
	private LinearLayout mainLinear;
    int stat_ret = 0;
    String ALBUM_PATH;
    
	int barHeight = 0;
	GL2JNIView videoShowView;
	RelativeLayout videoShowViewLayout;
	private LinearLayout videoShowToolLayout;
	RelativeLayout videoShowToolViewLayout;

	private AnimationDrawable animationDrawable;
	Handler progresshandler;
	static MainActivity context_main;
	Client client;
	Button captureButton;
	Button speakButton;
	Button recordButton;
	Button scaleButton;
	Button talkButton;

	
	private final int INCREASE = 0;
	int type_flag = 0;

	int down_flag = 0;
	int add_flag = 1;

	public ListView search_list;
	Button bn_Add_brand, bn_Add_remote, bn_download, bn_live, btn_Q;
	SimpleAdapter search_listItemAdapter;


	String kehussid = "WiFi";
	ContentResolver mContentResolver;


	SoundPool sp;
	HashMap<Integer, Integer> spMap = new HashMap<Integer, Integer>();
	public int currentAudioStutas = 3;
	int isLocalPlaying = 0;
	String file;

	/**
	 * Cached child views of one list row, stored as the row view's tag.
	 */
	public final class ViewHolder {
		public ImageView image;
		public LinearLayout linear1;
		public LinearLayout linear2;
		public TextView mingcheng;
		public Button setting;
		public TextView text1;
		public TextView text2;
	}

	/**
	 * Adapter over items3. The row count comes from items3, while the SD text and the file count
	 * come from m_client at the same position.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public MyAdapter() {
		}

		public int getCount() {
			return items3.size();
		}

		/**
		 * Items are not looked up through the adapter; callers index items3 directly.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses a recycled row when one is passed in, finding its views through the tag instead
		 * of inflating. The shared holder field is overwritten on every call, so it refers only to
		 * the row just bound. Listeners are reattached each time, so the captured position matches
		 * the row now shown.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_item, null);

				holder.mingcheng = (TextView) convertView.findViewById(R.id.main_list_textview);

				holder.linear1 = (LinearLayout) convertView.findViewById(R.id.linear1);
				holder.linear2 = (LinearLayout) convertView.findViewById(R.id.linear2);				
				holder.text1 = (TextView) convertView.findViewById(R.id.text2);
				holder.text2 = (TextView) convertView.findViewById(R.id.text3);
				holder.setting = (Button) convertView.findViewById(R.id.main_list_setting);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}



			// The download tab shows linear2 with the name and the client's SD free state; the
			// live tab shows linear1 with the name only.
			if (islivestat == 0) {
				holder.linear1.setVisibility(View.INVISIBLE);
				holder.linear2.setVisibility(View.VISIBLE);
				holder.text1.setText((String) (items3.get(position).get("ItemText")));
				holder.text2.setText(m_client[position].SD_Free_Sate);
			} else {
				holder.linear2.setVisibility(View.INVISIBLE);
				holder.linear1.setVisibility(View.VISIBLE);
				holder.mingcheng.setText((String) (items3.get(position).get("ItemText")));
			}

			
			if (islivestat == 1) {
				holder.setting.setBackgroundResource(R.drawable.buttonsetting);
				holder.setting.setText("");				
				holder.setting.setOnClickListener(new Button.OnClickListener() {

					public void onClick(View v) {
						// currentSeleteItem, flag_mima and now_item all record the tapped row
						// before camsetting opens for that position.
						currentSeleteItem = position;
						flag_mima = position;
						now_item = position;
						Intent intent = new Intent(MainActivity.this, camsetting.class);
						Bundle bundle = new Bundle();
						bundle.putInt("current", position);
						intent.putExtras(bundle);
						Log.v("@#@#@#@", position + "");
						startActivity(intent);
					}
				});
			} else {
				holder.setting.setBackgroundResource(R.drawable.videoframe);
				// In download mode, the button shows the client's file count and opens cam_photo
				// only when the client is connected.
				holder.setting.setText(m_client[position].filenumber+"");			
				holder.setting.setOnClickListener(new Button.OnClickListener() {

					public void onClick(View v) {

						if (m_client[position].isConnected == 0) {
							Log.v("#######", "isConnected == 0");
							if (m_client[position].isOnline == 0) {
								MessageNotification(4);
							} else if(m_client[position].conn_state.equals("PWD ERR")){
								MessageNotification(3);
							}
							
						} else {
							Intent intent = new Intent(MainActivity.this, cam_photo.class);
							Bundle bundle = new Bundle();
							bundle.putInt("current", position);
							intent.putExtras(bundle);
							Log.v("@#@#@#@", position + "");
							startActivity(intent);
						}

					}
				});
			}

			return convertView;
		}
	};

	SimpleAdapter adapter_setting;

	/**
	 * Reads the internal status_bar_height dimension by reflection and converts it to pixels. Any
	 * failure is printed and 0 is returned, which leaves layouts using the full display height.
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}


	int sdstate = 0;

	/**
	 * Plays a sample once at normal rate, at a volume equal to the music stream's current level
	 * over its maximum; for example, 5 of 15 gives 0.33 on both channels. sound must be 1, 2 or 3,
	 * the keys loaded in onCreate.
	 */
	public void playSounds(int sound, int number) {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		float volumnRatio = audioCurrentVolumn / audioMaxVolumn;
		sp.play(spMap.get(sound), volumnRatio, volumnRatio, 1, 0, 1);

	}

	
	/**
	 * Ends the process with status 1; closeapp does the same with status 0.
	 */
	public void close_app() {
		System.exit(1);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Changes the size and position of a video view that is already in a layout; configVedio adds
	 * the view instead.
	 */
	public void configVedio2(GL2JNIView view, int topMargin, int leftMargin, int w, int h,
			RelativeLayout parentView) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, h);
		param.topMargin = topMargin;
		param.leftMargin = leftMargin;
		view.setLayoutParams(param);
	}

	public void configRelativeLayout1(RelativeLayout layout, RelativeLayout parentView) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		parentView.addView(layout, param);
	}

	/**
	 * Adds the video view to parentView with a fixed size and top and left offsets.
	 */
	public void configVedio(GL2JNIView view, int topMargin, int leftMargin, int w, int h,
			RelativeLayout parentView) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, h);
		param.topMargin = topMargin;
		param.leftMargin = leftMargin;
		parentView.addView(view, param);
	}

	public void MessageNotification2(int msgIndex) {
		Message msg = msgHandler.obtainMessage();
		msg.arg1 = msgIndex;
		msgHandler.sendMessage(msg);
	}

	/**
	 * Sets the background only for a non-zero resID, then appends the button with the given size
	 * and left margin.
	 */
	public void createButton2(Button button, int leftMargin, int w, int h, int resID,
			LinearLayout parentView) {
		if (resID != 0) {
			button.setBackgroundDrawable(getResources().getDrawable(resID));
		}
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
		param.leftMargin = leftMargin;
		parentView.addView(button, param);
	}
	/**
	 * With add == 1 the button is appended to parentView; any other value only replaces its layout
	 * params.
	 */
	public void configButtonV(Button button, int leftMargin, int w, int h, int resID,
			LinearLayout parentView, int add) {
		if (resID != 0) {
			button.setBackgroundDrawable(getResources().getDrawable(resID));
		}
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
		param.leftMargin = leftMargin;
		if (add == 1)
			parentView.addView(button, param);
		else
			button.setLayoutParams(param);
	}

	/**
	 * Follows the same add rule as configButtonV. resID is ignored, and size sets the text size in
	 * scaled pixels.
	 */
	public void configTextView(TextView textView, int leftMargin, int w, int h, int resID,
			LinearLayout parentView, int add, int size) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
		param.leftMargin = leftMargin;		
		textView.setTextSize(size);
		if (add == 1)
			parentView.addView(textView, param);
		else
			textView.setLayoutParams(param);
	}

	public void configRelativeLayout(LinearLayout layout, RelativeLayout parentView) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		parentView.addView(layout, param);
	}

	public void setLockPatternEnabled(boolean enabled) {
		setBoolean("lock_pattern_autolock", enabled);
	}

	/**
	 * Writes 1 or 0 under the given system-settings key through the activity's content resolver,
	 * which onCreate sets.
	 */
	private void setBoolean(String systemSettingKey, boolean enabled) {
		Settings.System.putInt(mContentResolver, systemSettingKey, enabled ? 1 : 0);
	}


	/**
	 * Places a text view in a RelativeLayout at fixed offsets and with a fixed size.
	 */
	public void configTextView(TextView textView, int topMargin, int leftMargin, int w, int h, RelativeLayout parentView) {

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, h);
		param.topMargin = topMargin;
		param.leftMargin = leftMargin;

		parentView.addView(textView, param);

	}

	/**
	 * Re-lays the existing views for portrait without adding them again. The second configVedio2
	 * call is the one that stays, at a 4:3 height of w*240/320. The toolbar is emptied and the
	 * three buttons are re-added in a row; createButton3 ignores resID, so their backgrounds stay
	 * as they were.
	 */
	private void setPor() {
		int slice = 7;

		int gap = (w - w / slice * 5) / 2;

		configVedio2(videoShowView, (h - w * video_h / video_w) / 2, 0, w, w * video_h/video_w, videoShowViewLayout);
		configLayout2(videoShowToolLayout, h - w / slice, 0,
				videoShowToolViewLayout);
		configVedio2(videoShowView, (h - w*240/320) / 2, 0, w, w*240/320, videoShowViewLayout);
		videoShowToolLayout.setOrientation(LinearLayout.HORIZONTAL);
		videoShowToolLayout.removeAllViews();
		createButton3(recordButton, gap, w / slice, w / slice, R.drawable.recon, videoShowToolLayout);
		createButton3(captureButton, gap, w / slice, w / slice, R.drawable.buttoncapture, videoShowToolLayout);
		createButton3(scaleButton, gap, w / slice, w / slice, R.drawable.rotate, videoShowToolLayout);
		videoShowToolLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Lays the video out for landscape by swapping roles: w and h are shifted by barHeight, the
	 * video gets width h and height w, and the buttons stack vertically. Example: w = 720, h =
	 * 1230 and barHeight = 50 give w = 670 and h = 1280. The video is 1280x670, the buttons are 95
	 * px with 97 px gaps, and the toolbar's left margin is 1280 - 95 = 1185.
	 */
	private void setLan() {
		int slice = 7;

		w -= barHeight;
		h += barHeight;
		int gap = (w - w / slice * 5) / 2;


		configVedio2(videoShowView, 0, 0, h, w, videoShowViewLayout);
		configLayout3(videoShowToolLayout, h - w / slice, 0, videoShowToolViewLayout);
		videoShowToolLayout.setOrientation(LinearLayout.VERTICAL);
		videoShowToolLayout.removeAllViews();
		createButton4(recordButton, gap, w / slice, w / slice, R.drawable.recoff, videoShowToolLayout);
		createButton4(captureButton, gap, w / slice, w / slice, R.drawable.buttoncapture, videoShowToolLayout);
		createButton4(scaleButton, gap, w / slice, w / slice, R.drawable.rotate, videoShowToolLayout);

		// Restores w and h, so after this call they hold portrait values again.
		w += barHeight;
		h -= barHeight;
	}

	public void configRelativeLayout11(RelativeLayout layout, RelativeLayout parentView) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		parentView.addView(layout, param);
	}

	/**
	 * Full width, wrap height and a top margin; the background is set only for a non-zero resID.
	 */
	public void configLinearLayout(LinearLayout layout, int topMargin, int resID, LinearLayout parentView) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.topMargin = topMargin;
		if (resID != 0) {
			layout.setBackgroundDrawable(getResources().getDrawable(resID));
		}
		parentView.addView(layout, param);
	}

	/**
	 * Adds a full-width, wrap-height layout at topMargin; resID is ignored.
	 */
	public void configLayout(LinearLayout layout, int topMargin, int resID, RelativeLayout parentView) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.topMargin = topMargin;
		parentView.addView(layout, param);
	}

	public void configRelativeLayout2(RelativeLayout layout, int topMargin, int leftMargin, int w, int h,
			RelativeLayout parentView) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, h);
		param.topMargin = topMargin;
		param.leftMargin = leftMargin;
		parentView.addView(layout, param);
	}

	public void createButton3(Button button, int leftMargin, int w, int h, int resID, LinearLayout parentView) {

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
		param.leftMargin = leftMargin;
		parentView.addView(button, param);
	}

	public void createButton4(Button button, int topMargin, int w, int h, int resID, LinearLayout parentView) {

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
		param.topMargin = topMargin;
		parentView.addView(button, param);
	}

	public void configRelativeLayout(RelativeLayout layout, RelativeLayout parentView) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		parentView.addView(layout, param);
	}

	/**
	 * Only replaces the params (fill in both directions, with a top margin); the layout is not
	 * added anywhere.
	 */
	public void configLayout2(LinearLayout layout, int topMargin, int resID, RelativeLayout parentView) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		param.topMargin = topMargin;
		layout.setLayoutParams(param);
	}

	/**
	 * Only replaces the params (full width, wrap height, with a left margin); the layout is not
	 * added anywhere.
	 */
	public void configLayout3(LinearLayout layout, int leftMargin, int resID, RelativeLayout parentView) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.leftMargin = leftMargin;
		layout.setLayoutParams(param);
	}

	public void closeapp() {
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
		
	}
	
	/**
	 * Writes every device as eight keys suffixed with its index (ip0, uid0 up to mode0, then ip1
	 * and so on) to loginAccount + ".cfg" in app-private storage, overwriting the previous file.
	 * All eight lists must hold at least deviceIDArray.size() entries. Failures are only logged.
	 */
	void saveDevice(){
		
		Properties properties = new Properties();  
        for(int i=0;i<deviceIDArray.size();i++){

	        String tmpID = deviceIDArray.get(i);
	        String tmpIP = strIPArray.get(i);
	        String tmpUser = strAccoutArray.get(i);
	        String tmpPasswd = devicePasswdArray.get(i);
	        String ssid = ssidArray.get(i);
	        String ssidpwd = ssidpwdArray.get(i);
	        String wifi = wifiArray.get(i);
	        String mode = modeArray.get(i);
	        properties.put("ip"+i, tmpIP);  
	        properties.put("uid"+i, tmpID);  
	        properties.put("user"+i, tmpUser);
	        properties.put("passwd"+i, tmpPasswd);
	        properties.put("ssid"+i, ssid);
	        properties.put("ssidpwd"+i, ssidpwd);
	        properties.put("wifi"+i, wifi);
	        properties.put("mode"+i, mode);
        }
        
        
        FileOutputStream stream;
		try {
			stream = this.openFileOutput(loginAccount + ".cfg", Context.MODE_PRIVATE);
			properties.store(stream, "");  
			stream.close();
		} catch (FileNotFoundException e) {
			Log.d("save","FileNotFoundException");
		} catch (IOException e) {
			Log.d("save","IOException");
		}   
		
	}
	/**
	 * Rebuilds items3 with one row per device: "ItemText" (the name shown) and the entries that
	 * setting_Selected hands to the edit screens, taken from the parallel lists; then installs a
	 * new adapter.
	 */
	private void reloadDevice(){
		items3.clear();
		for (int i = 0; i < deviceIDArray.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemText", strIPArray.get(i));
			map.put("mingcheng", strIPArray.get(i));
			map.put("uuid", deviceIDArray.get(i));
			map.put("user", strAccoutArray.get(i));
			map.put("password", devicePasswdArray.get(i));
			map.put("ssid", ssidArray.get(i));
			map.put("sta_password", ssidpwdArray.get(i));
			map.put("wifi", wifiArray.get(i));
			map.put("mode", modeArray.get(i));
			items3.add(map);
		}
		adapter_ = new MyAdapter(this);
		search_list.setAdapter(adapter_);
	}
	/**
	 * Appends saved entries to the lists without clearing them first. It returns with nothing
	 * added if the file cannot be opened or read.
	 */
	void loadDevice(){
		int i = 0;
        Properties properties = new Properties();        
        FileInputStream stream;
		try {
			stream = this.openFileInput(loginAccount + ".cfg");
	        properties.load(stream); 
	        stream.close();
		} catch (FileNotFoundException e) {
			Log.d("load","FileNotFoundException");
			return;
		} catch (IOException e) {
			Log.d("load","IOException");
			return;
		}  
		// reads entries until the first missing index
		while(i < 200){
			String tmpIP, tmpID, tmpUser, tmpPasswd, ssid, ssidpwd, wifi, mode;
			try{
				// getProperty returns null for an absent key, and toString on that null throws.
				// Loading therefore stops at the first index that lacks any of the eight keys.
				// Example: a file with indices 0, 1 and 3 loads only 0 and 1. At most 200 entries
				// are read.
				tmpIP = properties.getProperty("ip"+i).toString();
				tmpID = properties.getProperty("uid"+i).toString();
		        tmpUser = properties.getProperty("user"+i).toString();
		        tmpPasswd = properties.getProperty("passwd"+i).toString();
		        ssid = properties.getProperty("ssid"+i).toString();
		        ssidpwd = properties.getProperty("ssidpwd"+i).toString();
		        wifi = properties.getProperty("wifi"+i).toString();
		        mode = properties.getProperty("mode"+i).toString();
			}catch(Exception e){
				break;
			}
			
        	if(tmpID!=null){
        		deviceIDArray.add(tmpID);
                strIPArray.add(tmpIP);
                strAccoutArray.add(tmpUser);
                devicePasswdArray.add(tmpPasswd);
                ssidArray.add(ssid);
                ssidpwdArray.add(ssidpwd);
                wifiArray.add(wifi);
                modeArray.add(mode);
                i ++;
        	}else break;
		}


	}
	public static class CheckDeviceOnlineThread implements Runnable
	{

		int ret = 0;
		private MainActivity activity;
		
		public CheckDeviceOnlineThread(MainActivity activity)
		{
		
			this.activity = activity;
		}
		
		public void run()
		{
			
		}
	}
	

}
