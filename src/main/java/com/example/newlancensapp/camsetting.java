/*
 * Builds, in code, a settings screen for the camera at index current_id in MainActivity's parallel
 * device lists, and runs each setting through that camera's client in MainActivity.m_client.
 * Buttons that talk to the camera show a loading overlay, do the device call on a worker thread
 * and report back by posting status codes to msgHandler, which runs on the main thread. Record,
 * live-view and alarm reads arm a delayed hide message as a timeout; reply messages 3, 8 and 3002
 * cancel it, unpack recordtime or arg1, and open the next screen or dialog. Deleting a camera
 * shifts later devices down one index and rewrites the saved device file.
 */
package com.example.newlancensapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovio.brickhouse.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * msgHandler is an anonymous inner Handler, so it holds a reference to this activity; the lint
 * warning about that is silenced here. Its status codes are 1 and 2 to show and hide the loading
 * overlay, 3, 8 and 3002 for replies that carry data, and 4 to 7 and 9 to 10 for toasts.
 */
@SuppressLint("HandlerLeak")
public class camsetting extends Activity {
	public UI_service         ui;

	private RelativeLayout rootLayout, camsettingLayout;
	private LinearLayout camsettingLayoutLinearLayout, camsettingLayouttopbarLinearLayout
	,setting1LinearLayout, setting2LinearLayout, setting3LinearLayout, setting4LinearLayout,
	setting5LinearLayout,setting6LinearLayout,setting7LinearLayout,setting8LinearLayout;
	
	private ImageView camsettingLayout_xian1,camsettingLayout_xian2,camsettingLayout_xian3,camsettingLayout_xian4,camsettingLayout_xian5,
		camsettingLayout_xian6,camsettingLayout_xian7, camsettingLayout_xian8;									
	private TextView  camsettingLayoutheadTextView,copyUIDTextView,ConnectionTextView,RecordingTextView,xiugaimimaTextView;
	private TextView Live_viewTextView, AlarmingTextView,FirmwareTextView,deleteTextView;
	private Button camsettingLayoutreturnbtn,copyUIDbtn,Connectionbtn,Recordingbtn,xiugaimimabtn,Live_viewbtn,Alarmingbtn, Firmwarebtn,deletebtn;
	/**
	 * Loading overlay with a spinning image, public and static; within this class it is shown and
	 * hidden only through messages 1 and 2.
	 */
	public static LinearLayout shujujiazai;
	private ImageView    zhuan_jiazai;
	private AnimationDrawable animationDrawable;

		/**
		 * Set to the newest instance in onCreate, so other classes can reach the open settings
		 * screen without a reference being passed.
		 */
		static camsetting setting;
  static String ssid;
  /**
   * Set to 1, 2 or 3 by the Recording, Live view and Alarming buttons just before each request
   * goes out.
   */
  static int Record_type=0;
  /**
   * Four five-slot schedules unpacked from recordtime by messages 3 and 8: time1 from slots 0-4,
   * time2 from 5-9, time3 from 10-14, time4 from 15-19. Being static, they stay readable from
   * other classes after this handler fills them.
   */
  static int [] time1=new int[5];
  static int [] time2=new int[5];
  static int [] time3=new int[5];
  static int [] time4=new int[5];
  /**
   * Read from recordtime[20] by messages 3 and 8, and -1 until then; in message 8 the values 0, 1
   * and 2 check Radio1, Radio2 or Radio3.
   */
  static int view_type=-1;
  static int noti_type=-1;
  /**
   * Two switch bits: 1 for btn1 and 2 for btn2, so 0 is both off and 3 both on. Filled from arg1
   * of message 3002 and sent back through setAlarm.
   */
  int Alarm_value;         //报警开关状态
  RadioButton Radio1,Radio2,Radio3,Radio11,Radio22;
  UISwitchButton btn1,btn2;
  String [] video_type={"HD(1280*720)","VGA(640*480)","QVGA(320*240)","50Hz","60Hz"};
  boolean [] defaultSelectedStatus = new boolean[5];//复选框初始状态
  private ListView  lv=null;
	int caozuo_iscamsetting = -1;
	int netset_add = -1;
	int caozuo_danxuan = 0;
	int h = 0;
	int w = 0;
	String WIFISETTINGINFO = "";
	int is_netword = 0;
	int barHeight=0;
	/**
	 * Holds a device reply as read by messages 3 and 8: slots 0-19 are four schedules of five and
	 * slot 20 the view type. The live-view radios write their choice back into slot 20, and the
	 * whole array is passed to setRecordInfo_zetta.
	 */
	int [] recordtime=new int[50];
	/**
	 * 0 or 1, taken from arg1 of message 8, changed by Radio11 and Radio22, and sent with
	 * setflicker.
	 */
	int Flicker=0;
	/**
	 * Height of one settings row: a fourteenth of the display height minus the status bar. For a
	 * 1920 px display with a 72 px bar, h is 1848 and h_linear is 132.
	 */
	static int h_linear;
	/**
	 * Index of the camera being edited; it indexes every MainActivity device list and m_client.
	 * Static, so each new instance overwrites it.
	 */
	static int current_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setting = this;

		// The caller must pass the device index as the "current" extra; when it is missing the
		// screen asks to close.
		current_id = getIntent().getIntExtra("current", -1);
		if (current_id == -1) {
			this.finish();
		}
		ui = new UI_service();
				
		// Must come before setContentView below; Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题  
		// Display metrics give pixel sizes, and every view size below is derived from w, h and
		// h_linear.
		DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);   //获取屏幕尺寸
        // Subtracting the status bar sizes rows against the usable area; when the lookup fails it
        // returns 0 and the full display height is used.
        barHeight=this.getStatusBarHeight();
        h = dm.heightPixels-barHeight; //获取终端的h
        w = dm.widthPixels;            //获取终端的w
        h_linear=h/14;
		rootLayout = new RelativeLayout(this);
		setContentView(rootLayout);
	
		camsettingLayout = new RelativeLayout(this);
		camsettingLayout.setBackgroundColor(Color.WHITE);
		ui.configRelativeLayout(camsettingLayout, rootLayout);
		
		// Gives this camera's client a reference to this screen, so code holding the client can
		// reach the activity and its msgHandler.
		MainActivity.m_client[current_id].parent_camsetting = this;
		
		camsettingLayoutLinearLayout = new LinearLayout(this);
		camsettingLayoutLinearLayout.setOrientation(LinearLayout.VERTICAL);
		ui.configLayout(camsettingLayoutLinearLayout, 0, 0, camsettingLayout);
		camsettingLayouttopbarLinearLayout  =new LinearLayout(this);
		
		setting1LinearLayout=new LinearLayout(this);
		setting2LinearLayout=new LinearLayout(this);
		setting3LinearLayout=new LinearLayout(this);
		setting4LinearLayout=new LinearLayout(this);
		setting5LinearLayout=new LinearLayout(this);
		setting6LinearLayout=new LinearLayout(this);
		setting7LinearLayout=new LinearLayout(this);
		setting8LinearLayout=new LinearLayout(this);
		
		camsettingLayoutheadTextView=new TextView(this);
		copyUIDTextView=new TextView(this);
		ConnectionTextView=new TextView(this);
		RecordingTextView=new TextView(this);
		xiugaimimaTextView=new TextView(this);
		Live_viewTextView=new TextView(this);
		AlarmingTextView=new TextView(this);
		FirmwareTextView=new TextView(this);
		deleteTextView=new TextView(this);
		copyUIDTextView.setText(getResources().getString(R.string.copyuid));
		ConnectionTextView.setText(getResources().getString(R.string.Connection));
		RecordingTextView.setText(getResources().getString(R.string.Recording));
		xiugaimimaTextView.setText(getResources().getString(R.string.xiugaimima));
		Live_viewTextView.setText(getResources().getString(R.string.Live_view));
		AlarmingTextView.setText(getResources().getString(R.string.Alarming));
		FirmwareTextView.setText(getResources().getString(R.string.Firmware));
		deleteTextView.setText(getResources().getString(R.string.delete));
		copyUIDTextView.setTextColor(Color.BLACK);
		ConnectionTextView.setTextColor(Color.BLACK);
		RecordingTextView.setTextColor(Color.BLACK);
		xiugaimimaTextView.setTextColor(Color.BLACK);
		Live_viewTextView.setTextColor(Color.BLACK);
		AlarmingTextView.setTextColor(Color.BLACK);
		FirmwareTextView.setTextColor(Color.BLACK);
		deleteTextView.setTextColor(Color.BLACK);

		
		camsettingLayoutreturnbtn=new Button(this);
		copyUIDbtn=new Button(this);
		Connectionbtn=new Button(this);
		Recordingbtn=new Button(this);
		xiugaimimabtn=new Button(this);		
		Live_viewbtn=new Button(this);
		Alarmingbtn=new Button(this);
		Firmwarebtn=new Button(this);
		deletebtn=new Button(this);
		
		camsettingLayout_xian1=new ImageView(this);
		camsettingLayout_xian2=new ImageView(this);
		camsettingLayout_xian3=new ImageView(this);
		camsettingLayout_xian4=new ImageView(this);
		camsettingLayout_xian5=new ImageView(this);
		camsettingLayout_xian6=new ImageView(this);
		camsettingLayout_xian7=new ImageView(this);
		camsettingLayout_xian8=new ImageView(this);
		
		camsettingLayoutheadTextView.setText(getResources().getString(R.string.setting));
		camsettingLayoutheadTextView.setGravity(Gravity.CENTER);
		camsettingLayoutheadTextView.setTextColor(Color.WHITE);
		camsettingLayouttopbarLinearLayout.setOrientation(LinearLayout.HORIZONTAL);	
		
		// Top bar: a square back button h_linear*5/4 on a side and a title given the width left
		// after two button widths. With h_linear 132 on a 1080 px wide screen, the button is 165
		// px and the title 1080 - 330 = 750 px.
		ui.configButtonV_333(camsettingLayoutreturnbtn,0,0,h_linear*5/4,h_linear*5/4,R.drawable.buttonnextbutton,camsettingLayouttopbarLinearLayout,1);	
		ui.configTextView( camsettingLayoutheadTextView,0,w-(h_linear*5/2),h_linear*5/4,0,camsettingLayouttopbarLinearLayout,1,24) ;
		camsettingLayouttopbarLinearLayout.setBackgroundColor(getResources().getColor(R.color.header_color));		
		
		// Each row pairs a label w - h_linear - 30 px wide with an h_linear square button, so both
		// fit across the screen; the eight rows repeat this with their own label and click target.
		ui.configTextView(copyUIDTextView,15,w-h_linear-30,h_linear,0, setting1LinearLayout,1,18);
		ui.configButtonV_33(copyUIDbtn,0,0,h_linear,h_linear,R.drawable.buttonsetting1, setting1LinearLayout,1);
		
		ui.configTextView(ConnectionTextView,15,w-h_linear-30,h_linear,0, setting2LinearLayout,1,18);
		ui.configButtonV_33(Connectionbtn,0,0,h_linear,h_linear,R.drawable.buttonsetting1, setting2LinearLayout,1);
		
		ui.configTextView(RecordingTextView,15,w-h_linear-30,h_linear,0, setting3LinearLayout,1,18);
		ui.configButtonV_33(Recordingbtn,0,0,h_linear,h_linear,R.drawable.buttonsetting1, setting3LinearLayout,1);
		
		ui.configTextView(xiugaimimaTextView,15,w-h_linear-30,h_linear,0, setting4LinearLayout,1,18);
		ui.configButtonV_33(xiugaimimabtn,0,0,h_linear,h_linear,R.drawable.buttonsetting1, setting4LinearLayout,1);		
		
		ui.configTextView(Live_viewTextView,15,w-h_linear-30,h_linear,0, setting5LinearLayout,1,18);
		ui.configButtonV_33(Live_viewbtn,0,0,h_linear,h_linear,R.drawable.buttonsetting1, setting5LinearLayout,1);
		
		ui.configTextView(AlarmingTextView,15,w-h_linear-30,h_linear,0, setting6LinearLayout,1,18);
		ui.configButtonV_33(Alarmingbtn,0,0,h_linear,h_linear,R.drawable.buttonsetting1, setting6LinearLayout,1);	
		
		ui.configTextView(FirmwareTextView,15,w-h_linear-30,h_linear,0, setting7LinearLayout,1,18);
		ui.configButtonV_33(Firmwarebtn,0,0,h_linear,h_linear,R.drawable.buttonsetting1, setting7LinearLayout,1);
		
		ui.configTextView(deleteTextView,15,w-h_linear-30,h_linear,0, setting8LinearLayout,1,18);
		ui.configButtonV_33(deletebtn,0,0,h_linear,h_linear,R.drawable.buttonsetting1, setting8LinearLayout,1);	
		
		// The top bar goes in first, then each row followed by a divider image, so the order of
		// these calls is the order on screen.
		ui.configLinearLayout_h(camsettingLayouttopbarLinearLayout, 0,h_linear*5/4, 0, camsettingLayoutLinearLayout);
		ui.configLinearLayout(setting1LinearLayout,20, 0,  camsettingLayoutLinearLayout);
		ui.configImageView_xian(camsettingLayout_xian1,R.drawable.xian2,1,camsettingLayoutLinearLayout);
		
		ui.configLinearLayout(setting2LinearLayout,10, 0,  camsettingLayoutLinearLayout);
		ui.configImageView_xian(camsettingLayout_xian2,R.drawable.xian2,1,camsettingLayoutLinearLayout);
		
		ui.configLinearLayout(setting3LinearLayout,10, 0,  camsettingLayoutLinearLayout);
		ui.configImageView_xian(camsettingLayout_xian3,R.drawable.xian2,1,camsettingLayoutLinearLayout);
	
		ui.configLinearLayout(setting4LinearLayout,10, 0,  camsettingLayoutLinearLayout);
		ui.configImageView_xian(camsettingLayout_xian4,R.drawable.xian2,1,camsettingLayoutLinearLayout);
		
		ui.configLinearLayout(setting5LinearLayout,10, 0,  camsettingLayoutLinearLayout);
		ui.configImageView_xian(camsettingLayout_xian5,R.drawable.xian2,1,camsettingLayoutLinearLayout);
		
		ui.configLinearLayout(setting6LinearLayout,10, 0,  camsettingLayoutLinearLayout);
		ui.configImageView_xian(camsettingLayout_xian6,R.drawable.xian2,1,camsettingLayoutLinearLayout);
		
		ui.configLinearLayout(setting7LinearLayout,10, 0,  camsettingLayoutLinearLayout);
		ui.configImageView_xian(camsettingLayout_xian7,R.drawable.xian2,1,camsettingLayoutLinearLayout);
		
		ui.configLinearLayout(setting8LinearLayout,10, 0,  camsettingLayoutLinearLayout);
		ui.configImageView_xian(camsettingLayout_xian8,R.drawable.xian2,1,camsettingLayoutLinearLayout);
		
		camsettingLayoutreturnbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				camsetting.this.finish();
			}
		});
		
		copyUIDbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Toast.makeText(
						getApplicationContext(),
						"UID : " + MainActivity.deviceIDArray.get(current_id)
								+ " " + getText(R.string.yifuzhi),
						Toast.LENGTH_SHORT).show();
				// Uses the older android.text clipboard class, whose setText replaces the
				// clipboard contents with this camera's UID.
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(MainActivity.deviceIDArray.get(current_id));
			}
		});
		
		Connectionbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.v("current_id = ", current_id + "");
				// Cameras whose client reports conn_state "LAN" are edited in addlan; any other
				// state goes to manualAdd, opened for a result with request code 2. Both receive
				// isadd "0" and the index.
				if (MainActivity.m_client[current_id].conn_state.equals("LAN")) {
				    Intent i = new Intent(camsetting.this, addlan.class);
				    Bundle mBundle = new Bundle();
				    mBundle.putString("isadd", "0");
				    mBundle.putInt("current", current_id);
				    i.putExtras(mBundle);
				    startActivity(i);		
				}else { 
					    Intent i = new Intent(camsetting.this, manualAdd.class);
				     	Bundle mBundle = new Bundle();
				    	mBundle.putString("isadd", "0");
				    	mBundle.putInt("current", current_id);
				    	i.putExtras(mBundle);
				    	startActivityForResult(i,2);		
				}
			}
		});
		
		Recordingbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			    // The overlay is requested on the main thread before the worker starts, so it
			    // shows while getRecordInfo runs.
			    Record_type=1;
			    MessageNotification(1, 0);
				new Thread(new Runnable() {
					@Override
					public void run() {

						try {
							// Connected: request the record info and arm a 5 s message 2 that
							// hides the overlay if no reply comes; messages 3 and 8 remove it.
							// Otherwise the overlay is hidden at once, after toast 6 for a wrong
							// password or toast 4 when offline.
							if (MainActivity.m_client[current_id].isConnected == 1) {
								MainActivity.m_client[current_id].getRecordInfo();
								Message msg = msgHandler.obtainMessage();
								msg.what = 2;
								msg.arg1 = 0;
								msgHandler.sendMessageDelayed(msg, 5000); 
								
							} else if (MainActivity.m_client[current_id].conn_state
									.equals("PWD ERR")) {
								MessageNotification(6, 0);
								MessageNotification(2, 0);
							} else if (MainActivity.m_client[current_id].isOnline == 0) {
								MessageNotification(4, 0); 
								MessageNotification(2, 0);
							} else {
								MessageNotification(2, 0);
							}
						} catch (Exception e) {
							// An exception from the client still hides the overlay.
							e.printStackTrace();
							MessageNotification(2, 0);
						}

					}
				}).start();
			}
		});
		
		xiugaimimabtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View arg0) {
				
				// Only the connection is checked before the dialog opens; the change itself runs
				// on the main thread when OK is pressed.
				if (MainActivity.m_client[current_id].isConnected == 0) {
					MessageNotification(4, 0); 
				} else {
					LayoutInflater inflater = (LayoutInflater) camsetting.this
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final View view = inflater.inflate(R.layout.xiugaimima,
							null);
					 AlertDialog.Builder builder = new AlertDialog.Builder(
							camsetting.this);
					final EditText new_pwd = (EditText) view
							.findViewById(R.id.xg_edit_new_pwd);
					final EditText old_pwd = (EditText) view
							.findViewById(R.id.xg_edit_old_pwd);					
					builder.setIcon(R.drawable.setting_mima);
					builder.setTitle(R.string.xiugai);
					builder.setView(view);
					builder.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									String p = new_pwd.getText().toString();
									String u = old_pwd.getText().toString();
									// Either field empty gives toast 7; an old password that
									// differs from the stored one gives toast 6 and nothing is
									// sent.
									if (p.equals("") || u.equals("")) {
										MessageNotification(7, 0); 
									} else {
										if (!u.equals(MainActivity.devicePasswdArray.get(current_id))) {
											MessageNotification(6, 0); 
										} else {
											MessageNotification(1, 0); 
											// Credential string is account/old
											// password/account/new password; for account "admin",
											// stored "111" and new "222" it is
											// "admin/111/admin/222".
											String userPasswdString = MainActivity.strAccoutArray.get(current_id)+ "/"
													                  + MainActivity.devicePasswdArray.get(current_id) + "/"
													                  + MainActivity.strAccoutArray.get(current_id)+ "/"
													                  + p;

												// Any return other than -1 counts as success. The
												// password is then replaced at the same index,
												// remove then add, so the parallel lists stay
												// aligned, and the client gets the new credentials.
												if (MainActivity.m_client[current_id].setNewUserAndPasswd(userPasswdString)!= -1) {
												    Toast.makeText(getApplicationContext(),R.string.xgchenggong, Toast.LENGTH_SHORT).show();
												    MainActivity.devicePasswdArray.remove(current_id);
												    MainActivity.devicePasswdArray.add(current_id, p);
												    MainActivity.m_client[current_id].setConnectInfo(current_id, MainActivity.deviceIDArray
																.get(current_id), MainActivity.strAccoutArray.get(current_id),MainActivity.devicePasswdArray.get(current_id));
												} else {
												     Toast.makeText(getApplicationContext(),R.string.noline,Toast.LENGTH_SHORT).show();
												}
												// Messages 1 and 2 are both queued behind this
												// click, so the overlay shows and hides again once
												// the handler runs.
												MessageNotification(2, 0);
										}
									}
								}
							});
					builder.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			}
			
		});
		
		Live_viewbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View arg0) {
				// Same flow as Recording but with a 10 s timeout, and the overlay message is
				// posted from the worker thread.
				Record_type=2;
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							MessageNotification(1, 0);
							if (MainActivity.m_client[current_id].isConnected == 1) {
								MainActivity.m_client[current_id].getRecordInfo();
								Message msg = msgHandler.obtainMessage();
								msg.what = 2;
								msg.arg1 = 0;
								msgHandler.sendMessageDelayed(msg, 10000); 								
							}else if (MainActivity.m_client[current_id].conn_state.equals("PWD ERR")) {
								MessageNotification(6, 0);
								MessageNotification(2, 0);
							} else if (MainActivity.m_client[current_id].isOnline == 0) {
							    MessageNotification(4, 0); 
								MessageNotification(2, 0);
							} else {
								MessageNotification(2, 0);
							}
						} catch (Exception e) {
							e.printStackTrace();
							MessageNotification(2, 0);
						}
					}
				}).start();				
			}					
			}						
		);		
		
		
		Alarmingbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Reads the alarm switches; message 3002 cancels the 5 s timeout and opens the
				// alarm dialog.
				Record_type=3;
				MessageNotification(1, 0);
				new Thread(new Runnable() {
					@Override
					public void run() {

						try {
							if (MainActivity.m_client[current_id].isConnected == 1) {							
								MainActivity.m_client[current_id].getAlarm();
								Message msg = msgHandler.obtainMessage();
								msg.what = 2;
								msg.arg1 = 0;
								msgHandler.sendMessageDelayed(msg, 5000); 
								
							} else if (MainActivity.m_client[current_id].conn_state
									.equals("PWD ERR")) {
								MessageNotification(6, 0);
								MessageNotification(2, 0);
							} else if (MainActivity.m_client[current_id].isOnline == 0) {
								MessageNotification(4, 0); 
								MessageNotification(2, 0);
							} else {
								MessageNotification(2, 0);
							}
						} catch (Exception e) {
							e.printStackTrace();
							MessageNotification(2, 0);
						}

					}
				}).start();
			}
		});
		
		Firmwarebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {	
				// Opens the update screen with no extras, so it receives no camera index.
				Intent intent = new Intent(camsetting.this,update.class); 
			    startActivity(intent);	
			}
		});				
		deletebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Deletion needs confirmation; the cancel button adds nothing beyond the dialog's
				// own dismiss.
				AlertDialog.Builder builder=new AlertDialog.Builder(camsetting.this);
				builder.setMessage(camsetting.this.getApplicationContext().getResources().getString(R.string.deletecam));
				builder.setPositiveButton(R.string.deletecam_ok,new DialogInterface.OnClickListener() {
			
					public void onClick(DialogInterface dialog,int which) {
					    deleteCam();
					}
				});			
				builder.setNegativeButton(R.string.deletecam_cancel,new DialogInterface.OnClickListener() {		
					public void onClick(DialogInterface dialog,int which) {							
				    }
			    });
				builder.create().show();				
			}
		});
		
		
		// Overlay built once per screen: the image shows the progress_round animation, whose
		// AnimationDrawable messages 1 and 2 start and stop.
		shujujiazai = (LinearLayout) LayoutInflater.from(camsetting.this)
				.inflate(R.layout.asynctask1, null);
		zhuan_jiazai = (ImageView) shujujiazai
				.findViewById(R.id.loadingImageView);
		zhuan_jiazai.setImageResource(R.anim.progress_round);
		animationDrawable = (AnimationDrawable) zhuan_jiazai.getDrawable();
		// Added to rootLayout after the settings layout, so it draws over the list; it starts
		// invisible.
		ui.configRelativeLayout33(shujujiazai, rootLayout);
		shujujiazai.setVisibility(View.INVISIBLE);		
		camsettingLayoutheadTextView.setTextColor(Color.WHITE);		
	}

	/**
	 * Removes the device at current_id from every parallel list, saves the shortened list, stops
	 * the deleted device's client, re-binds the clients that follow it, then closes the screen. All
	 * eight lists must lose the same index, or later entries stop lining up by position.
	 */
	void deleteCam() {
		MainActivity.strIPArray.remove(current_id);
		MainActivity.deviceIDArray.remove(current_id);
		MainActivity.strAccoutArray.remove(current_id);
		MainActivity.devicePasswdArray.remove(current_id);
		MainActivity.ssidArray.remove(current_id);
		MainActivity.ssidpwdArray.remove(current_id);
		MainActivity.wifiArray.remove(current_id);
		MainActivity.modeArray.remove(current_id);
		saveDevice();
		// The deleted device's client stops; when a later device moves into its row below, that
		// client is re-bound to it. For the last row the loop does not run, so this is its only stop.
		MainActivity.m_client[current_id].stopConnectInfo();
		MainActivity.m_client[current_id].stop_conn();
		MainActivity.m_client[current_id].stopClient();
		// 后面的设备前移一位，重新建立连接
		for (int ic = current_id; ic < MainActivity.deviceIDArray.size(); ic++) {
			// With four devices and index 1 deleted, the lists hold 3, so ic runs 1 and 2: client
			// 2 is stopped and client 1 takes the former device 2, then client 3 is stopped and
			// client 2 takes the former device 3. Client 3 stays stopped.
			MainActivity.m_client[ic + 1].stopConnectInfo();
			MainActivity.m_client[ic + 1].stop_conn();
			MainActivity.m_client[ic + 1].stopClient();
			MainActivity.m_client[ic].setConnectInfo(ic,
					MainActivity.deviceIDArray.get(ic),
					MainActivity.strAccoutArray.get(ic),
					MainActivity.devicePasswdArray.get(ic));
		}
		// Closes the screen, since current_id no longer names the deleted camera.
		finish();
	}

	/**
	 * Writes each device under keys suffixed by its list position, such as ip0, uid0, user0,
	 * passwd0, then ip1. Only the IP, UID, account and password lists are written, not ssid, wifi
	 * or mode. Properties is a Hashtable, so a null entry in any of these lists throws
	 * NullPointerException.
	 */
	void saveDevice() {
		Properties properties = new Properties();

		for (int i = 0; i < MainActivity.deviceIDArray.size(); i++) {
			String tmpID = MainActivity.deviceIDArray.get(i);
			String tmpIP = MainActivity.strIPArray.get(i);
			String tmpUser = MainActivity.strAccoutArray.get(i);
			String tmpPasswd = MainActivity.devicePasswdArray.get(i);

			properties.put("ip" + i, tmpIP);
			properties.put("uid" + i, tmpID);
			properties.put("user" + i, tmpUser);
			properties.put("passwd" + i, tmpPasswd);
		}

		try {
			// File is named after the login account in app-private storage, and MODE_PRIVATE
			// overwrites it, so after this call it holds exactly the current lists. Failures are
			// only logged.
			FileOutputStream fileOutStream = openFileOutput(MainActivity.loginAccount + ".cfg", Context.MODE_PRIVATE);
			properties.store(fileOutStream, "");
			fileOutStream.close();
		} catch (FileNotFoundException e) {
			Log.d("save", "FileNotFoundException");
		} catch (IOException e) {
			Log.d("save", "IOException");
		}		
	}
									
	/**
	 * Created as a field while the activity is built on the main thread, so the no-argument
	 * Handler binds to the main looper and every case runs on the UI thread, even when workers
	 * post to it.
	 */
	public final Handler msgHandler = new Handler() {//handleMessage为处理消息的方法

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) { 
			int tmpStatus = msg.what;
			switch (tmpStatus) {
			// Show and hide the overlay; 2 also serves as the delayed timeout armed by the request
			// buttons.
			case 1:
			    	 animationDrawable.start();
			         shujujiazai.setVisibility(View.VISIBLE); 				       
			    	break;
			case 2:
					animationDrawable.stop();
					shujujiazai.setVisibility(View.INVISIBLE); 
			    	break;
		    case 3:
				     // Cancels the pending timeout so it cannot later hide a new overlay, then
				     // hides the current one.
				     msgHandler.removeMessages(2);//移除消息池中的Message
				     MessageNotification(2, 0);
				     int jj=0;
				     // Slots 0-19 fill time1 to time4 five at a time and slot 20 becomes
				     // view_type; recordtime[7], for example, lands in time2[2].
				     for(int i=0;i<5;i++){
				    	   time1[i]=recordtime[jj++];
				    	   Log.v("time1[i] = ", "" + time1[i]);
				       } 
				     for(int i=0;i<5;i++){
				    	   time2[i]=recordtime[jj++];
				    	   Log.v("time2[i] = ", "" + time2[i]);
				       } 
				     for(int i=0;i<5;i++){
				    	   time3[i]=recordtime[jj++];
				    	   Log.v("time3[i] = ", "" + time3[i]);
				       } 
				     for(int i=0;i<5;i++){
				    	   time4[i]=recordtime[jj++];
				    	   Log.v("time4[i] = ", "" + time4[i]);
				       } 
				     view_type=recordtime[jj++];
		             // Opens the recordings screen for the same camera index.
		             Intent intent = new Intent(camsetting.this, Recordings.class);
				     Bundle mBundle = new Bundle();
				     mBundle.putInt("current",current_id);
				     intent.putExtras(mBundle);
				     startActivity(intent);
			         break;			
			// Cases 4 to 7 only show a toast: 4 when the client is offline, 6 for a wrong password
			// (the device's PWD ERR state or a mismatching old password), 7 for empty password
			// fields.
			case 4:
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.buzaixian), Toast.LENGTH_SHORT)
						.show();
				break;
			case 5:
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.xgbuhefa), Toast.LENGTH_SHORT)
						.show();
				break;
			case 6:
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.xiugaicuowu), Toast.LENGTH_SHORT)
						.show();
				break;				
			case 7:	
				Toast.makeText(
						getApplicationContext(),
						R.string.add_complete_info, Toast.LENGTH_SHORT).show();
				break;
		    case 8:
			    	   msgHandler.removeMessages(2);//移除消息池中的Message
			    	   MessageNotification(2, 0);
			    	   // Same unpacking as message 3, then arg1 carries the flicker setting shown
			    	   // in the live-view dialog.
			    	   int j=0;
					   for(int i=0;i<5;i++){
					    	time1[i]=recordtime[j++];
					       }
					   for(int i=0;i<5;i++){
					    	time2[i]=recordtime[j++];
					       } 
					   for(int i=0;i<5;i++){
					    	time3[i]=recordtime[j++];
					       } 
					   for(int i=0;i<5;i++){
					    	time4[i]=recordtime[j++];
					       } 
					   view_type=recordtime[j++];
					   Flicker=msg.arg1;
					   LayoutInflater inflater = (LayoutInflater) camsetting.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					   View view = inflater.inflate(R.layout.liveview,null);
					   Radio1=(RadioButton) view.findViewById(R.id.Radio1);
					   Radio2=(RadioButton) view.findViewById(R.id.Radio2);
					   Radio3=(RadioButton) view.findViewById(R.id.Radio3);
					   Radio11=(RadioButton) view.findViewById(R.id.Radio11);
					   Radio22=(RadioButton) view.findViewById(R.id.Radio22);
					  
					   // All five radios are cleared first, then one per group is checked from
					   // view_type and Flicker; a value outside 0-2 or 0-1 leaves that group
					   // unchecked.
					   Radio1.setChecked(false);
					   Radio2.setChecked(false);
					   Radio3.setChecked(false);
					   Radio11.setChecked(false);
					   Radio22.setChecked(false);
					   if(view_type==0){
						   Radio1.setChecked(true);
					   }
					   if(view_type==1){
						   Radio2.setChecked(true);
					   }
					   if(view_type==2){
						   Radio3.setChecked(true);
					   }
					   if(Flicker==0){
						   Radio11.setChecked(true);
					   }
					   if(Flicker==1){
						   Radio22.setChecked(true);
					   }
					   // Checking a view radio writes 0, 1 or 2 into recordtime[20], the slot
					   // view_type came from, so the array sent back carries the choice;
					   // unchecking writes nothing.
					   Radio1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				            @Override
				            public void onCheckedChanged(CompoundButton button, boolean flag) {
				                if (flag) {
				                    recordtime[20]=0;
				                }				   
				                Log.v("11@#@#",recordtime[20]+"  "+Flicker);
				            }
				        });
				         Radio2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					            @Override
					            public void onCheckedChanged(CompoundButton button, boolean flag) {
					                if (flag) {
					                    recordtime[20]=1;
					                }				   
					                Log.v("22@#@#",recordtime[20]+"  "+Flicker);
					            }
					    });
				         Radio3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					            @Override
					            public void onCheckedChanged(CompoundButton button, boolean flag) {
					                if (flag) {
					                    recordtime[20]=2;
					                }				   
					                Log.v("33@#@#",recordtime[20]+"  "+Flicker);
					            }
					    });
				         // Radio11 and Radio22 set Flicker to 0 or 1.
				         Radio11.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					            @Override
					            public void onCheckedChanged(CompoundButton button, boolean flag) {
					                if (flag) {
					                    Flicker=0;
					                }				   
					                Log.v("44@#@#",recordtime[20]+"  "+Flicker);
					            }
					    });
				         Radio22.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					            @Override
					            public void onCheckedChanged(CompoundButton button, boolean flag) {
					                if (flag) {
					                    Flicker=1;
					                }				   
					                Log.v("55@#@#",recordtime[20]+"  "+Flicker);
					            }
				          });
				       // OK applies the choices on a worker thread; Cancel only dismisses, and
				       // recordtime[20] and Flicker keep whatever the radios last set.
				       AlertDialog.Builder builder=new AlertDialog.Builder(camsetting.this);
				       builder.setIcon(R.drawable.setting_live);
					   builder.setTitle(camsetting.this.getResources().getString(R.string.Live_view));
					   builder.setView(view);
					   builder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int whichButton) {
							
							// The overlay shows before the worker starts and is hidden on every
							// path below, exceptions included.
							MessageNotification(1, 0);
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										if (MainActivity.m_client[current_id].isConnected == 1) {
											Log.v("@#@#",recordtime[20]+"  "+Flicker);
											// The schedule array is sent first and setflicker is
											// tried only if that returns 0; both must return 0 for
											// toast 9, otherwise toast 10.
											int i=MainActivity.m_client[current_id].setRecordInfo_zetta(recordtime);							
											if(i==0){
												if(MainActivity.m_client[current_id].setflicker(Flicker)==0){
												    MessageNotification(9,0);
												    MessageNotification(2, 0);
												}else{
													MessageNotification(10,0);
													MessageNotification(2, 0);
												}												
											}
											else{
												MessageNotification(10,0);
												MessageNotification(2, 0);
											}
										}
										else if (MainActivity.m_client[current_id].conn_state.equals("PWD ERR")) {
											MessageNotification(6, 0);
											MessageNotification(2, 0);
										} else if (MainActivity.m_client[current_id].isOnline == 0) {
											MessageNotification(4, 0); 
											MessageNotification(2, 0);
										} else {
											MessageNotification(2, 0);
										}
									} catch (Exception e) {
										e.printStackTrace();
										MessageNotification(2, 0);
									}
								}
							}).start();							
						}
					  });
					  builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
							
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					  });
					  builder.create().show();
			          break;
		    case 9:
		    	     Toast.makeText(getApplicationContext(),R.string.settingsuc, Toast.LENGTH_SHORT).show();
		    	     break;
		    case 10:
		    	     Toast.makeText(getApplicationContext(),R.string.settingerror, Toast.LENGTH_SHORT).show();
		    	     break;
		    case 3002:
				       msgHandler.removeMessages(2);//移除消息池中的Message
				       MessageNotification(2, 0);
				       
					   // arg1 sets the switches: 0 neither, 1 btn1, 2 btn2, 3 both; any other
					   // value leaves them as inflated.
					   Alarm_value=msg.arg1;
					   LayoutInflater inflater1 = (LayoutInflater) camsetting.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					   final View view1 = inflater1.inflate(R.layout.email,null);
					   btn1=(UISwitchButton) view1.findViewById(R.id.UIbtn1);
					   btn2=(UISwitchButton) view1.findViewById(R.id.UIbtn2);
					   if(Alarm_value==0){
						   btn1.setChecked(false);
						   btn2.setChecked(false);
					   }else if(Alarm_value==1){
						   btn1.setChecked(true);
						   btn2.setChecked(false);
					   }else if(Alarm_value==2){
						   btn1.setChecked(false);
						   btn2.setChecked(true);
					   }else if(Alarm_value==3){
						   btn1.setChecked(true);
						   btn2.setChecked(true);
					   }
					    
				       // Each listener rebuilds Alarm_value from its own new state and the other
				       // switch: btn1 turned on while btn2 is on gives 3, turned off gives 2.
				       btn1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					        @Override
					        public void onCheckedChanged(CompoundButton button, boolean flag) {
					             if(btn2.isChecked()==false){
					                 if(flag==true){
					            	     Alarm_value=1;
					                 }else{
					            	     Alarm_value=0;
					                 }
					             }else{
					            	 if(flag==true){
						            	 Alarm_value=3; 
					            	 }else{
					            		 Alarm_value=2;
					            	 }
					             }
					        }
					   });
					     
					    btn2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						       @Override
						       public void onCheckedChanged(CompoundButton button, boolean flag) {
						           if(btn1.isChecked()==false){
						              if(flag==true){
						            	 Alarm_value=2;
						                 }else{
						            	 Alarm_value=0;
						                 }
						              }else{
						            	 if(flag==true){
						            	     Alarm_value=3; 
						                 }else{
						                	 Alarm_value=1;
						                 }
						             }
						       }
						  }); 
					     
					    // Cancel dismisses; Alarm_value keeps whatever the switches last set.
					    AlertDialog.Builder builder1=new AlertDialog.Builder(camsetting.this);
					    builder1.setIcon(R.drawable.email_image);
					    builder1.setTitle(camsetting.this.getResources().getString(R.string.Alarming));
					    builder1.setView(view1);
					    builder1.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
						
							public void onClick(DialogInterface dialog, int whichButton) {
								
								MessageNotification(1, 0);	
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											if (MainActivity.m_client[current_id].isConnected == 1) {
												// Sends the combined value; a return of 0 shows
												// toast 9, anything else toast 10.
												int i=MainActivity.m_client[current_id].setAlarm(Alarm_value);									
												if(i==0){
													MessageNotification(9,0);
													MessageNotification(2, 0);
												}
												else{
													MessageNotification(10,0);
													MessageNotification(2, 0);
												}
											}
											else if (MainActivity.m_client[current_id].conn_state.equals("PWD ERR")) {
												MessageNotification(6, 0);
												MessageNotification(2, 0);
											} else if (MainActivity.m_client[current_id].isOnline == 0) {
												MessageNotification(4, 0); 
												MessageNotification(2, 0);
											} else {
												MessageNotification(2, 0);
											}
										} catch (Exception e) {
											e.printStackTrace();
											MessageNotification(2, 0);
										}
									}
								}).start();
							}
						});
						  builder1.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
						  builder1.create().show();
		    	      break;

			default:
				break;
			}
		}
	};

	/**
	 * Queues a message for msgHandler with status msgIndex and arg1 info, returning at once; the
	 * case runs later on the main thread, so workers may call this, and messages from one thread
	 * run in the order posted.
	 */
	public void MessageNotification(int msgIndex, int info) {
		Message msg = msgHandler.obtainMessage();
		msg.what = msgIndex;
		msg.arg1 = info;
		msgHandler.sendMessage(msg);
	}
	/**
	 * Reads the internal status_bar_height dimension id by reflection and converts it to pixels;
	 * any failure along the way is printed and 0 is returned.
	 */
	public int getStatusBarHeight() { 
	    int result = 0;
	    try {
	    	  Class<?> c = Class.forName("com.android.internal.R$dimen");
	          Object obj = c.newInstance();
	          int x = Integer.parseInt(c.getField("status_bar_height").get(obj).toString());
	          result = getResources().getDimensionPixelSize(x);
	    } catch (Exception e) {
	        e.printStackTrace(); 
	    }
	    return result;
	}
}
