/*
 * Shows the live stream of one camera, chosen by the index passed in the starting intent, with
 * record, capture and rotate buttons beneath it. onCreate builds every view in code through
 * UI_service and sizes each one from the screen metrics. onResume makes an audio player and calls
 * view(), which checks the connection and starts the stream on a worker thread. Results and device
 * state come back as message codes to msgHandler, which updates the screen. Button presses send
 * control packets through MainActivity.m_client[current_id], and onPause or the back key stops the
 * stream and sets MainActivity.preview to 0.
 */
package com.example.newlancensapp;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovio.Lancensapp.Datajava2c;
import com.renvovio.Lancensapp.JNIInterface;
import com.renvovio.brickhouse.R;

import java.io.File;
import java.util.HashMap;

/**
 * Most fields are static, so their values are shared by every instance of this screen and stay set
 * after one closes.
 */
public class video extends Activity {
	private RelativeLayout rootLayout;
	/**
	 * Index into MainActivity.m_client, strIPArray and deviceIDArray; -1 means the intent carried
	 * no "current" extra, and onCreate then requests finish.
	 */
	static int current_id = -1;
	static int video_1x = 0;
	static int video_1y = 0;
	static int video_x_flag = 0;
	static int video_y_flag = 0;
	static int video_x_flag2 = 0;
	static int video_y_flag2 = 0;
	static int video_mode = 0;
	static int video_init_with = 0;
	static int danshou_flag = 0;
	static int ww = 0;
	static int hh = 0;
	static int h_linear = 0;

	static int zhen_come = 0;
	String ZETTA_TAG = "WiFi";
	static String video_moshi = "";
	static int video_zhenshu = 0;
	static int video_xiaxing = 0;

	/**
	 * Aspect of the stream area: with a screen width of 1080 the video is 1080 * 240 / 320 = 810
	 * pixels high.
	 */
	static int video_w = 320;
	static int video_h = 240;
	/**
	 * Set to 1 by setLan and to 0 by setPor.
	 */
	static int hengpin = 0;
	private RelativeLayout videoControlLayout;

	public static LinearLayout shujujiazai;

	private LinearLayout videoShowToolLayout;

	private TextView videoTipTextView;
	private TextView videoTipTextView2;

	private AnimationDrawable animationDrawable;
	private ImageView zhuan_jiazai;

	private byte[] bitmapBuf;

	GL2JNIView videoShowView;

	String ALBUM_PATH = Environment.getExternalStorageDirectory()
			+ File.separator + "iCams";

	HashMap<Integer, Integer> spMap = new HashMap<Integer, Integer>();

	Button recordButton;
	Button captureButton;
	Button scaleButton;
	/**
	 * recordon is 1 while the device is not recording and 0 while it is; only message 5 changes
	 * it, from the device's reported state. sd_state_flag is set by a button press, so a card
	 * error toast is shown at most once per press.
	 */
	int baocunlogo = -1;
	int scaleon = 0;
	int ledon = 0;
	int recordon = 1;
	int talkon = 0;
	int sd_state_flag = 0;
	int availableHeight = 0;
	int availableWidth = 0;
	int jj = 0;
	int barHeight = 0;
	Bitmap tmpBitmap;
	protected PlayAudio m_player;

	SoundPool sp;

	RelativeLayout videoShowViewLayout;

	RelativeLayout videoShowToolViewLayout;

	public UI_service ui = null;

	/**
	 * Created while the activity is built on the main thread, so it runs there and may touch
	 * views; view() posts to it from its worker thread. Code 1, which view() sends on success, has
	 * no case and falls to default.
	 */
	public final Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				Toast.makeText(video.this.getApplicationContext(),
						video.this.getResources().getString(R.string.xiugaicuowu),
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(video.this.getApplicationContext(),
						video.this.getResources().getString(R.string.buzaixian),
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				// deviceState packs two values: the units digit is the record or card status, and
				// the rest is the battery percent, where 200 means charging. Example: 851 gives i
				// = 1 (recording) and j = 85 ("85%"); 2006 gives i = 6 and the charging text.
				int k = MainActivity.m_client[current_id].deviceState;
				int i = k % 10;
				int j = (k - i) / 10;
				if (j != 200) {
					videoTipTextView.setText(""
							+ getText(R.string.dianliang) + j + "%");
				} else {
					videoTipTextView.setText(getText(R.string.chongdianzhong));
				}
				if (i == 1) {
					recordButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.recon));
					// The blink loop starts only on the change from not recording to recording;
					// starting it again while it runs would add a second chain of 6/7 messages.
					if (recordon == 1) {
						recordButton.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.recon));

						Message msg1 = msgHandler.obtainMessage();
						msg1.what = 7;
						msgHandler.sendMessage(msg1);

					}
					recordon = 0;

				} else {
					if (i == 6 && sd_state_flag == 1) {
						sd_state_flag = 0;
						Toast.makeText(video.this, R.string.noka,
								Toast.LENGTH_SHORT).show();
					} else if (i == 8 && sd_state_flag == 1) {
						sd_state_flag = 0;
						Toast.makeText(video.this, R.string.kaman,
								Toast.LENGTH_SHORT).show();
					} else if (i == 9 && sd_state_flag == 1) {
						sd_state_flag = 0;
						Toast.makeText(video.this, R.string.kahuai,
								Toast.LENGTH_SHORT).show();
					}

					recordon = 1;
					recordButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.recon));
				}

				// Re-enables the button that the record click disabled, once the device has
				// answered with its state.
				recordButton.setClickable(true);
				break;
			// Cases 6 and 7 post each other one second apart, which makes the record icon blink
			// between recon and recoff. The chain stops by itself once recordon is back to 1.
			case 6:
				if (recordon != 1) {
					recordButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.recon));
					Message msg1 = msgHandler.obtainMessage();
					msg1.what = 7;
					msgHandler.sendMessageDelayed(msg1, 1000);
				}
				break;

			case 7:
				if (recordon != 1) {
					recordButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.recoff));
					Message msg2 = msgHandler.obtainMessage();
					msg2.what = 6;
					msgHandler.sendMessageDelayed(msg2, 1000);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// requestWindowFeature must come before setContentView, which is called further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		ui = new UI_service();
		Intent intent = getIntent();
		Log.v("video", "oncreat");
		current_id = intent.getIntExtra("current", -1);
		if (current_id == -1)
			finish();
		Log.v("video  current", current_id + "");

		// barHeight is 0 when the reflection in getStatusBarHeight fails, and then the full screen
		// height is used.
		barHeight = getStatusBarHeight(this);
		availableHeight = dm.heightPixels - barHeight;
		availableWidth = dm.widthPixels;

		// Up to six sounds at once; spMap maps the keys 1, 2 and 3 used by playSounds to the
		// pool's sound ids.
		sp = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
		spMap.put(1, sp.load(this, R.raw.bi, 1));
		spMap.put(2, sp.load(this, R.raw.di, 1));
		spMap.put(3, sp.load(this, R.raw.shoot, 1));

		h_linear = availableHeight / 14;

		rootLayout = new RelativeLayout(video.this);
		videoControlLayout = new RelativeLayout(video.this);

		setContentView(rootLayout);

		ui.configRelativeLayout(videoControlLayout, rootLayout);

		shujujiazai = new LinearLayout(video.this);

		videoShowView = new GL2JNIView(getApplication());

		videoShowViewLayout = new RelativeLayout(video.this);

		ui.configRelativeLayout2(videoShowViewLayout, 0, 0, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, videoControlLayout);
		// The video is centred vertically: with availableHeight 1800 and width 1080 it is 810 high
		// and its top is (1800 - 810) / 2 = 495.
		ui.configVedio(videoShowView, (availableHeight - availableWidth
				* video_h / video_w)
				/ 2, 0, availableWidth, availableWidth * video_h / video_w,
				videoShowViewLayout);

		recordButton = new Button(video.this);
		captureButton = new Button(video.this);
		scaleButton = new Button(video.this);
		videoTipTextView = new TextView(video.this);
		videoTipTextView2 =  new TextView(video.this);

		videoShowToolLayout = new LinearLayout(video.this);
		videoShowToolViewLayout = new RelativeLayout(video.this);

		ui.configRelativeLayout2(videoShowToolViewLayout, 0, 0,
				LayoutParams.FILL_PARENT, availableHeight,
				videoControlLayout);

		// Places the battery text just under the video. For width 1080 and height 1800: 1080 * 720
		// / 1280 = 607, (1800 - 607) / 2 = 596, and 596 + 810 = 1406.
		ui.configTextView(videoTipTextView, (availableHeight - availableWidth
				* 720 / 1280)
				/ 2 + availableWidth * 240 / 320, 0, availableWidth, 80,
				videoShowViewLayout);
		ui.configTextView(videoTipTextView2, availableWidth/7/2, 0, availableWidth, 80,
				videoShowToolViewLayout);
		videoTipTextView2.setGravity(Gravity.CENTER);
		videoTipTextView2.setTextColor(Color.WHITE);
		// The second tip line shows the device's address string from strIPArray.
		videoTipTextView2.setText(MainActivity.strIPArray.get(current_id).toString());
		videoTipTextView2.setTextSize(18);
		videoTipTextView.setTextColor(Color.WHITE);
		// Replaces the layout made above with an inflated loading indicator whose image is an
		// animation; it starts hidden.
		shujujiazai = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.asynctask1, null);
		zhuan_jiazai = (ImageView) shujujiazai
				.findViewById(R.id.loadingImageView);

		zhuan_jiazai.setImageResource(R.anim.progress_round);
		animationDrawable = (AnimationDrawable) zhuan_jiazai.getDrawable();
		shujujiazai.setVisibility(View.INVISIBLE);

		int slice = 7;
		// Each button is availableWidth / 7 wide, and spaceSize is half of what is left after five
		// such slots: for 1080, 154 * 5 = 770 and (1080 - 770) / 2 = 155.
		int spaceSize = (availableWidth - (availableWidth / slice * 5)) / 2;
		// The toolbar sits one button height above the bottom of the usable area.
		ui.configLayout(videoShowToolLayout, availableHeight - availableWidth
				/ slice, 0, videoShowToolViewLayout);

		ui.createButton2(recordButton, spaceSize, availableWidth / slice,
				availableWidth / slice, R.drawable.recon, videoShowToolLayout);

		ui.createButton2(captureButton, spaceSize, availableWidth / slice,
				availableWidth / slice, R.drawable.buttoncapture,
				videoShowToolLayout);

		ui.createButton2(scaleButton, spaceSize, availableWidth / slice,
				availableWidth / slice, R.drawable.rotate, videoShowToolLayout);
		
		videoShowViewLayout.setBackgroundColor(Color.BLACK);
		videoShowToolLayout.setBackgroundColor(Color.TRANSPARENT);
		videoShowToolViewLayout.setBackgroundColor(Color.TRANSPARENT);

		scaleButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (scaleon == 1) {
					scaleon = 0;
					scaleButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.rotate));

				} else {
					scaleon = 1;
					scaleButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.rotatea));
				}

				// Flips scaleon and its icon, but sends command 4 to the camera only when
				// JNIInterface.setDevice(4, scaleon) returns nonzero; changeData fills the
				// 200-byte buffer and returns how many bytes to send.
				if (JNIInterface.setDevice(4, scaleon) != 0) {
					byte data[] = new byte[200];
					int datat[] = new int[200];
					int length = 0;
					length = Datajava2c.changeData(4, data, "123", datat,
							scaleon);
					MainActivity.m_client[current_id].sendControlData(
							length, data);
				}
			}
		});
		recordButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// Sends the current recordon value as the request: 1 asks to start recording
				// (sound 2), 0 to stop (sound 1). recordon itself changes only when message 5
				// reports the new state, and the button stays disabled until then.
				sd_state_flag = 1;
				if (recordon == 1) {
					playSounds(2, 1);
				} else {
					playSounds(1, 1);
				}

				recordButton.setClickable(false);

				byte data[] = new byte[200];
				int datat[] = new int[200];
				int length = 0;
				length = Datajava2c.changeData(1, data, "123", datat,
						recordon);
				MainActivity.m_client[current_id].sendControlData(length,
						data);
			}
		});

		captureButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Capture sends command 2 with ledon, which stays 0 in this class, then plays the
				// shutter sound.
				sd_state_flag = 1;
				byte data[] = new byte[200];
				int datat[] = new int[200];
				int length = 0;
				length = Datajava2c.changeData(2, data, "123", datat,
						ledon);
				MainActivity.m_client[current_id].sendControlData(length,
						data);
				playSounds(3, 1);
			}
		});

		// The record button starts disabled; the first message 5 enables it.
		recordButton.setClickable(false);
	}

	/**
	 * sound must be 1, 2 or 3, the keys loaded in onCreate. Both channels play at the music
	 * stream's current share of its maximum: 9 of 15 gives 0.6.
	 */
	public void playSounds(int sound, int number) {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		float audioCurrentVolumn = am
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float volumnRatio = audioCurrentVolumn / audioMaxVolumn;

		sp.play(
				spMap.get(sound),
				volumnRatio,// 左声道音量
				volumnRatio,// 右声道音量
				1,// 优先级，0为最低
				0,// 循环次数，0无不循环，-1无永远循环
				1);// 回放速度，该值在0.5-2.0之间，1为正常速度
	}

	/**
	 * Runs on a new thread. The first loop cancels every pending notification for this device,
	 * using the item's "count" as the notification id. The second loop removes those items and
	 * moves the index on only when nothing was removed, so the item that shifts into the freed
	 * slot is still checked. If the device is not connected, it posts 4 for offline or 3 for a
	 * password error and closes. Otherwise it sets preview to 1 and starts the stream; if that
	 * fails it sets preview back to 0 and closes. Exceptions are only printed, and the screen
	 * stays open.
	 */
	void view() {
		new Thread(new Runnable() {
			public void run() {
				try {

					itemIndex = 0;
					while (itemIndex < MainActivity.items_tusong.size()) {
						if (MainActivity.deviceIDArray
								.get(current_id)
								.equals(MainActivity.items_tusong
										.get(itemIndex).get("uid").toString())) {
							NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

							notificationManager.cancel(Integer
									.parseInt(MainActivity.items_tusong.get(
											itemIndex).get("count").toString()));
						}
						itemIndex++;
					}

					itemIndex = 0;
					while (itemIndex < MainActivity.items_tusong.size()) {
						if (MainActivity.deviceIDArray
								.get(current_id)
								.equals(MainActivity.items_tusong
										.get(itemIndex).get("uid").toString())) {
							MainActivity.items_tusong.remove(itemIndex);
						} else {
							itemIndex++;
						}
					}

					if (MainActivity.m_client[current_id].isConnected == 0)// 等于0表示没连接上
					{
						Log.v("#######", "isConnected == 0");
						if (MainActivity.m_client[current_id].isOnline == 0)
							MessageNotification(4, 0);
						else if (MainActivity.m_client[current_id].conn_state
								.equals("PWD ERR"))
							MessageNotification(3, 0);
						finish();
						return;
					}
					Log.v("#######", "isConnected == 1");
					Log.v("#######", current_id + "");
					MainActivity.preview = 1;
					if (MainActivity.m_client[current_id].startIpcamStream()) {
						Log.v("#######", "44444444");

						// On success the orientation lock from onCreate is lifted, so rotating the
						// phone now reaches onConfigurationChanged.
						MessageNotification(1, 0);
						// 屏幕方向跟随用户设置
						video.this
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
						Log.v("#######", "5555555");
					} else {
						MainActivity.preview = 0;
						finish();
					}

				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Loop index used by the worker thread in view().
	 */
	int itemIndex = 0;

	public String getssid() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// On Android the SSID may come back in double quotes.
		return wifiInfo.getSSID().toString();
	}

	/**
	 * Only msgIndex is posted, as the message's what.
	 */
	public void MessageNotification(int msgIndex, int info) {
		Message msg = msgHandler.obtainMessage();
		msg.what = msgIndex;
		msgHandler.sendMessage(msg);
	}

	/**
	 * Lays the screen out for landscape using the portrait fields. The bar height is moved from
	 * the width to the height for the calculation, and the fields are restored at the end so that
	 * setPor still gets the portrait values. Example: 1080 by 1800 with a bar of 120 gives 960 by
	 * 1920; the video fills 1920 by 960 and buttons are 960 / 7 = 137 wide.
	 */
	private void setLan() {
		videoTipTextView2.setVisibility(View.INVISIBLE);
		hengpin = 1;
		int slice = 7;
		availableWidth = availableWidth - barHeight;
		availableHeight = availableHeight + barHeight;
		int spaceSize = (availableWidth - (availableWidth / slice * 5)) / 2;
		ui.configVedio2(videoShowView, 0, 0, availableHeight, availableWidth,
				videoShowViewLayout);

		// The toolbar's offset becomes the long side minus one button width (1920 - 137 = 1783),
		// which places it as a column at the far edge.
		ui.configLayout3(videoShowToolLayout, availableHeight - availableWidth
				/ slice, 0, videoShowToolViewLayout);
		videoShowToolLayout.setOrientation(LinearLayout.VERTICAL);
		// The buttons are removed before being added again because a view that already has a
		// parent cannot be added to another layout.
		videoShowToolLayout.removeAllViews();
		videoTipTextView.setVisibility(View.INVISIBLE);
		ui.createButton4(recordButton, spaceSize, availableWidth / slice,
				availableWidth / slice, R.drawable.rec, videoShowToolLayout);

		ui.createButton4(captureButton, spaceSize, availableWidth / slice,
				availableWidth / slice, R.drawable.lightoff,
				videoShowToolLayout);

		ui.createButton4(scaleButton, spaceSize, availableWidth / slice,
				availableWidth / slice, R.drawable.rotate, videoShowToolLayout);

		availableWidth = availableWidth + barHeight;
		availableHeight = availableHeight - barHeight;

	}

	/**
	 * Returns to the portrait layout using the unchanged fields: a 4:3 video centred vertically, a
	 * horizontal toolbar at the bottom and both tip lines visible.
	 */
	private void setPor() {
		videoTipTextView2.setVisibility(View.VISIBLE);
		hengpin = 0;

		int slice = 7;
		int spaceSize = (availableWidth - (availableWidth / slice * 5)) / 2;

		ui.configLayout2(videoShowToolLayout, availableHeight - availableWidth
				/ slice, 0, videoShowToolViewLayout);

		ui.configVedio2(videoShowView, (availableHeight - availableWidth
				* 240 / 320)
				/ 2, 0, availableWidth, availableWidth * 240 / 320,
				videoShowViewLayout);

		videoShowToolLayout.setOrientation(LinearLayout.HORIZONTAL);
		videoShowToolLayout.removeAllViews();
		videoTipTextView.setVisibility(View.VISIBLE);

		ui.createButton3(recordButton, spaceSize, availableWidth / slice,
				availableWidth / slice, R.drawable.rec, videoShowToolLayout);

		ui.createButton3(captureButton, spaceSize, availableWidth / slice,
				availableWidth / slice, R.drawable.buttoncapture,
				videoShowToolLayout);

		ui.createButton3(scaleButton, spaceSize, availableWidth / slice,
				availableWidth / slice, R.drawable.rotate, videoShowToolLayout);

		videoShowToolLayout.setVisibility(View.VISIBLE);

	}

	void finishPreview() {
		// preview is cleared before finish, so the onPause that finishing triggers does not call
		// finishPreview a second time.
		MainActivity.preview = 0;

		MainActivity.m_client[current_id].stopIpcamStream();
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Log.v("@#@#", "is onPause");
			finishPreview();

		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume + 1, AudioManager.FLAG_SHOW_UI);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume - 1, AudioManager.FLAG_SHOW_UI);
		}
		return true;

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i("--Main--", "onConfigurationChanged");
		// Any orientation other than landscape is treated as portrait.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setLan();
		} else {
			setPor();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The record blink of cases 6 and 7 and the button sounds end with the screen.
		msgHandler.removeMessages(6);
		msgHandler.removeMessages(7);
		// Frees the pool's loaded sounds; playSounds cannot be used after this.
		sp.release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The player made in onResume is freed on every pause. Leaving the screen while previewing
		// also tears the stream down, so the stream does not keep running in the background.
		m_player.free();
		if (MainActivity.preview == 1)
			finishPreview();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new player is made on every resume; onPause frees it.
		m_player = new PlayAudio();
		m_player.parent = this;
		m_player.init();
		m_player.start();

		// preview 1 means a stream is already running. If the intent now names another device, the
		// old stream is stopped, its client is detached and view() starts the new one; with the
		// same device nothing is restarted.
		if (MainActivity.preview == 1) {
			Bundle bundle = getIntent().getExtras();
			int i = bundle.getInt("current");
			if (bundle.getInt("current") != current_id) {
				MainActivity.m_client[current_id].stopIpcamStream();
				MainActivity.m_client[current_id].parent_video = null;
				current_id = i;
				view();
			}
		} else {

			// The client gets a reference back to this screen before the stream is started.
			MainActivity.m_client[current_id].parent_video = this;
			view();
		}

	}

	/**
	 * Reads the status bar's resource id by reflection from the system's internal dimen class and
	 * converts it to pixels. Any failure is printed and 0 is returned.
	 */
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			int x = Integer.parseInt(c.getField("status_bar_height").get(o)
					.toString());
			result = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return result;
	}

}
