/*
 * Shows a form for adding a LAN camera or editing one whose data lives in MainActivity's parallel
 * lists, all indexed by `current`. The intent extras choose the mode: "isadd" of "1" sets
 * uuid_flag to 1 and starts a LAN search whose first result fills the UID field, and "0" fills the
 * form from the entry at `current`. Worker threads report progress by posting codes through
 * MessageNotification to myHandler. The search threads also post code 1 to handler, which checks
 * the found UID. The OK button validates on a worker thread, may wait for the device client to
 * connect, sends Wi-Fi settings, stores the key in preferences and then appends or replaces the
 * entry in every MainActivity list.
 */
package com.example.newlancensapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvovio.Lancensapp.JNIInterface;
import com.renvovio.brickhouse.R;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.st_LanSearchInfo;

import java.util.ArrayList;
import java.util.List;

public class addlan extends Activity{
	/**
	 * Image inside the loading overlay that plays the progress_round animation.
	 */
	private ImageView zhuan_jiazai;
	/**
	 * Static scratch list of non-empty scan SSIDs, cleared and refilled by each get_ssid call
	 * before str_ssid is built from it.
	 */
	private static ArrayList<String> items = new ArrayList<String>();
	String name,uid,user,password,ssid,sta_password;
	/**
	 * Choices for dialog 3; only get_ssid assigns it.
	 */
	String[] str_ssid;
	String[] str_ssid1;
	EditText mingcheng_edit,uuid_edit,user_edit,password_edit;
	static EditText sta_password_edit;
	static Button ssid_edit;	
	int isrunning=1;
    private AnimationDrawable animationDrawable;

	Button returnbtn,ok,cancel,select_shuaxin;
	LinearLayout add;
	/**
	 * Loading overlay stacked over the form; message 1 shows it and message 2 hides it.
	 */
	public static LinearLayout shujujiazai;
    int start =0;
	/**
	 * Progress dialog from message 10; handler's case 1 dismisses whichever one was created last.
	 */
	public ProgressDialog myDialog = null;
	RelativeLayout rootLayout;
	int barHeight = 0;
	
	/**
	 * UID of the first device found by a LAN search, written by a worker thread and copied into
	 * uuid_edit by message 9 on the main thread.
	 */
	String Current_uid = "";
	int num;
	/**
	 * Size of the raw scan list, counting entries with empty SSIDs that get_ssid then skips.
	 */
	int ssid_count;
	/**
	 * Index into MainActivity's lists and m_client for this screen; -1 makes onCreate close the
	 * activity.
	 */
	int current = -1;
	
	/**
	 * 1 means adding a new entry, 0 means editing the entry at `current`.
	 */
	int uuid_flag;
	/**
	 * Minimum Wi-Fi key length tested on OK; with the value 0, every key length passes.
	 */
	static int pwd_jiami = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Builds the UI in code: a RelativeLayout root holding the inflated form and the loading
		// overlay, each filling the root.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		uuid_flag = 0;
		num = 0;
		rootLayout = new RelativeLayout(this);			
		shujujiazai = new LinearLayout(this);
		setContentView(rootLayout);
		barHeight = getStatusBarHeight(this);
		LayoutInflater mainlay = LayoutInflater.from(this);
		add = (LinearLayout) mainlay.inflate(R.layout.addlan, null);
		shujujiazai = (LinearLayout) mainlay.inflate(R.layout.asynctask, null);
		zhuan_jiazai = (ImageView) shujujiazai.findViewById(R.id.loadingImageView);
		configRelativeLayout(add,rootLayout);
		// The overlay is added after the form, so it draws on top of it when visible.
		configRelativeLayout(shujujiazai,rootLayout);

		zhuan_jiazai.setImageResource(R.anim.progress_round);
	    animationDrawable = (AnimationDrawable) zhuan_jiazai.getDrawable(); 
	    // The animation starts now but stays hidden until message 1 makes the overlay visible.
	    animationDrawable.start();
	    shujujiazai.setVisibility(View.INVISIBLE);
		add.setVisibility(View.VISIBLE);
		
		mingcheng_edit = (EditText)findViewById(R.id.lan_edit_mingcheng);//名称
		uuid_edit=(EditText)findViewById(R.id.lan_edit_uid);//UID
		user_edit=(EditText)findViewById(R.id.lan_edit_user);//用户名
		password_edit=(EditText)findViewById(R.id.lan_edit_pwd);//固件的密码
		ssid_edit = (Button)findViewById(R.id.lan_sta_edit_ssid);//WIFI
		sta_password_edit = (EditText)findViewById(R.id.lan_sta_edit_pwd);//WIFI密码	
		select_shuaxin = (Button)findViewById(R.id.addlan_shuaxin);
		ok=(Button)findViewById(R.id.lan_btn_ok);
		returnbtn=(Button)findViewById(R.id.addlan_return);
		cancel=(Button)findViewById(R.id.lan_btn_cancel);
		// `add` now refers to the lan_layout view inside the form, which is what the touch
		// listener below is attached to.
		add=(LinearLayout)findViewById(R.id.lan_layout);

		try{

			// Without extras, or with current set to -1, the screen closes before any listener is
			// set.
			Bundle bundle = this.getIntent().getExtras();
			if (bundle == null ){
				Toast.makeText(getApplicationContext(), "Bundle Error", Toast.LENGTH_SHORT).show();
				finish() ;
				return ;
			}
			current = bundle.getInt("current");
			if (current == -1){
				finish() ;
				return ;
			}
			// If "isadd" is absent, getString gives null, equals throws, the catch below swallows
			// it and uuid_flag keeps the 0 set earlier.
			if (bundle.getString("isadd").equals("1")){
				uuid_flag = 1;
			}else if (bundle.getString("isadd").equals("0")){
				uuid_flag = 0;
	            mingcheng_edit.setText(MainActivity.strIPArray.get(current));
				uuid_edit.setText(MainActivity.deviceIDArray.get(current));
				user_edit.setText(MainActivity.strAccoutArray.get(current));
				password_edit.setText(MainActivity.devicePasswdArray.get(current));
				Log.v("@########","no lan");
				MainActivity.m_client[current].conn_state.equals("PWD ERR");
			}else{
				finish() ;
			}
			
		}catch(Exception e){
			
		}
		
		// The UID field is read-only; it is filled only from a search result or from the saved
		// entry.
		uuid_edit.setEnabled(false);
		zhuan_jiazai.setImageResource(R.anim.progress_round);
	    animationDrawable = (AnimationDrawable) zhuan_jiazai.getDrawable(); 
		// A touch on the form background hides the soft keyboard for each input; returning true
		// consumes the touch.
		add.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager)addlan.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mingcheng_edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				InputMethodManager imm1 = (InputMethodManager)addlan.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm1.hideSoftInputFromWindow(uuid_edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				InputMethodManager imm2 = (InputMethodManager)addlan.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm2.hideSoftInputFromWindow(user_edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				InputMethodManager imm3 = (InputMethodManager)addlan.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm3.hideSoftInputFromWindow(password_edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				InputMethodManager imm4 = (InputMethodManager)addlan.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm4.hideSoftInputFromWindow(sta_password_edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				InputMethodManager imm5 = (InputMethodManager)addlan.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm5.hideSoftInputFromWindow(ssid_edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				return true;
			}
			
		});
		
		
		//*******************返回**************
		returnbtn.setOnClickListener(new Button.OnClickListener() 
		{
            public void onClick(View v) 
            {         	
            	
				setResult(RESULT_CANCELED);
				addlan.this.finish();
            }
		});
		
		
		//****************刷新
		select_shuaxin.setOnClickListener(new Button.OnClickListener() 
		{
            public void onClick(View v) 
            {        	        	
				// The search blocks with a timeout argument of 2000, so it runs on its own thread;
				// message 10 shows the progress dialog first.
				new Thread(new Runnable() {
				  @Override
				  public void run() {
					  try {
					
						MessageNotification(10);
						
						// One-element array used as an out-parameter through which the search
						// returns how many devices it found.
						int lanCount[]=new int[1];
						st_LanSearchInfo[] searchInfos = IOTCAPIs.IOTC_Lan_Search(lanCount,2000);									
						// only the first device found is used
						int i=0;
						if(i<lanCount[0]){
							
							Current_uid = new String(searchInfos[i].UID);
							MessageNotification(9);

						}
						
						// Code 1 is posted whether or not a device was found; if the search
						// throws, the catch skips this post and the progress dialog from message
						// 10 stays open.
						Message msg = handler.obtainMessage();//实例化消息
						msg.what = 1;
						handler.sendMessage(msg);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				  }
				    
				}).start();
		              
            }
		});
//**************OK*****************		
		ok.setOnClickListener(new Button.OnClickListener() 
		{
            public void onClick(View v) 
            {
         	// Validation and saving run on a worker thread because the add path may wait several
         	// seconds for a connection; only the name is trimmed.
         	new Thread(){
         		@Override
         		public void run(){
        		name=mingcheng_edit.getText().toString();
				uid=uuid_edit.getText().toString();
				user=user_edit.getText().toString();
				password=password_edit.getText().toString();
				ssid=ssid_edit.getText().toString();
				sta_password=sta_password_edit.getText().toString();
				name=name.trim();
				
				// Creates and starts the client for this slot the first time it is needed, before
				// any call below uses it.
				if(MainActivity.m_client[current] == null){
					
					MainActivity.m_client[current] = new Client();
					MainActivity.m_client[current].parent = MainActivity.context_main;
					MainActivity.m_client[current].start();
				}
				
				// In add mode the client gets the entered credentials so it can try to connect;
				// edit mode leaves the client's existing info.
				if(uuid_flag==1){
					
					MainActivity.m_client[current].setConnectInfo(current,uid, user, password);
				}
				
	
				// Each of name, UID, user and password must be non-empty, otherwise message 3
				// shows the invalid-input toast.
				if(name.equals("") || uid.equals("") || user.equals("") || password.equals(""))
				{
					MessageNotification(3);
					Log.v("2333334444", "0");
					
				}
				else
				{
					Log.v("2333334444", ssid);
					
					// Rejects a key without a chosen SSID, or a chosen SSID without a key. The
					// hint text R.string.xuanzhessid counts as "no SSID chosen". A rejected pair
					// ends here, so neither branch below saves the device.
					if( (ssid.equals(getResources().getString(R.string.xuanzhessid)) && !sta_password.equals(""))
							|| (!ssid.equals(getResources().getString(R.string.xuanzhessid)) && sta_password.equals("") ))
			{
				MessageNotification(3);
				Log.v("2333334444", "1");
			}	
					else if(!ssid.equals(getResources().getString(R.string.xuanzhessid)) && !sta_password.equals(""))
	        {
		
							  // Example: with pwd_jiami at 8, a 6-character key posts message 8,
							  // whose toast appends the required length.
							  if(sta_password.length()<pwd_jiami)
							  {
								  MessageNotification(8);
							  }
							  else
							  {
					   			
								// Shows the loading overlay; message 2 hides it again after a
								// connection or a failed save.
								MessageNotification(1);

							if(uuid_flag==1)
							{
								Log.v("2333334444", "3");
								// Queues message 6 six seconds ahead as a timeout that closes the
								// activity.
								Message msg = myHandler.obtainMessage(6);	
								myHandler.sendMessageDelayed(msg, 6000);	
					
								// Busy-waits in steps of 500 ms until the client reports a
								// connection. The message 6 queued six seconds earlier closes the
								// activity if no connection arrives, and the wait then ends
								// without saving.
								while(MainActivity.m_client[current].isConnected == 0){
									Log.v("2333334444", "4");
									if (isFinishing()) return;
									try {
										Thread.sleep(500);						
										} catch (InterruptedException e) {
											System.out.println(e.getMessage());
										}
								}
								MessageNotification(2);
								// Drops the pending timeout so a connection that arrived in time
								// does not close the screen later.
								myHandler.removeMessages(6);
							}
							
							
							// Saves when an added device reached the loop's exit, or when the
							// entered password equals the stored one for this slot; in add mode
							// with isConnected at 1, the short-circuit skips the list lookup.
							if((MainActivity.m_client[current].isConnected==1&&uuid_flag==1)|| password.equals(MainActivity.devicePasswdArray.get(current).toString()))
							{				
								Log.v("sta_passwordsta_password", "length " + sta_password.length());
								
								// "hsta" is the default mode; it becomes "sta" when any entry of
								// wifisetting.WiFiList contains the SSID as a substring, so "Home"
								// also matches "Home_5G".
								String mode = "hsta";
								
								for (String temp: wifisetting.WiFiList)
								{
									if (temp.contains(ssid))
									{
										mode="sta";
										break;
									}
								}
								// Example: mode "sta", SSID "Home" and key "abc" give
								// "&mode=sta&SSID=Home&AUTH_KEY=abc", appended as entered.
								String query = "&mode=";
								query+=mode;
								query+="&SSID=";
								query+=ssid;
								query+="&AUTH_KEY=";
								query+=sta_password;
								MainActivity.m_client[current].set_wifi(query);	

								Log.v("2333334444wwwww", "&mode=" + mode + "&SSID=" + ssid);
								// Stores the Wi-Fi key in preferences file "wifipwd", keyed by
								// SSID, where GetSsidPwd and wifisetting read it back.
								SharedPreferences pref = getSharedPreferences("wifipwd", Activity.MODE_PRIVATE); 
									  
								   SharedPreferences.Editor pwdshare = pref.edit();
									
								   pwdshare.putString(ssid, sta_password);
									  
								    pwdshare.commit();    //保存

									// Adding appends to every list, recording the phone's current
									// SSID in wifiArray; editing removes and reinserts at
									// `current` so the lists stay aligned, and leaves wifiArray as
									// it is.
									if (uuid_flag==1)
									{
										MainActivity.strIPArray.add(name);
										MainActivity.deviceIDArray.add(uid);
										MainActivity.strAccoutArray.add(user);
										MainActivity.devicePasswdArray.add(password);
										MainActivity.ssidArray.add(ssid);
										MainActivity.ssidpwdArray.add(sta_password);
										MainActivity.wifiArray.add(getssid());
										MainActivity.modeArray.add("lan");
										Log.v("2333334444", "6");
									}
									else{
										MainActivity.strIPArray.remove(current);
										MainActivity.deviceIDArray.remove(current);
										MainActivity.strAccoutArray.remove(current);
										MainActivity.devicePasswdArray.remove(current);
										MainActivity.ssidArray.remove(current);	
										MainActivity.ssidpwdArray.remove(current);
										MainActivity.modeArray.remove(current);	
										MainActivity.strIPArray.add(current,name);
										MainActivity.deviceIDArray.add(current,uid);
										MainActivity.strAccoutArray.add(current,user);
										MainActivity.devicePasswdArray.add(current,password);
										MainActivity.ssidArray.add(current,ssid);
										MainActivity.ssidpwdArray.add(current,sta_password);			
										MainActivity.modeArray.add(current,"lan");
										Log.v("2333334444", "7");
									}
									addlan.this.finish();
							}
						else
								if((MainActivity.m_client[current].isConnected==1&&uuid_flag==1)|| !password.equals(MainActivity.devicePasswdArray.get(current).toString()))
								{
									Log.v("2333334444", "8");
									MessageNotification(2);
									MessageNotification(4);
								}
								else
								{
									MessageNotification(2);
									MessageNotification(5);
									Log.v("2333334444", "9");
								}							
					  }
	          }
	          
	          
			
				else {
					// This branch handles a form with no SSID chosen and no key: the device is
					// saved in "ap" mode without sending Wi-Fi settings.
					if(uuid_flag==1){
							MainActivity.strIPArray.add(name);
							MainActivity.deviceIDArray.add(uid);
							MainActivity.strAccoutArray.add(user);
							MainActivity.devicePasswdArray.add(password);
							MainActivity.ssidArray.add("");
							MainActivity.ssidpwdArray.add("");	
							MainActivity.wifiArray.add(getssid());
							MainActivity.modeArray.add("ap");
							MainActivity.m_client[current].setConnectInfo(current,uid, user, password);

							addlan.this.finish();
					}else{
						// Editing replaces only the four credential lists here; the SSID, key and
						// mode entries at `current` keep their old values.
						MainActivity.strIPArray.remove(current);
						MainActivity.deviceIDArray.remove(current);
						MainActivity.strAccoutArray.remove(current);
						MainActivity.devicePasswdArray.remove(current);
						MainActivity.strIPArray.add(current,name);
						MainActivity.deviceIDArray.add(current,uid);
						MainActivity.strAccoutArray.add(current,user);
						MainActivity.devicePasswdArray.add(current,password);
						// Passes the edited credentials to the client so later connections use
						// them.
						MainActivity.m_client[current].setConnectInfo(current,uid, user, password);

						addlan.this.finish();
						
					}

				}
				}
				
         		}
         		
         	}.start();	
            }
		});
		
//**************************取消*******************		
		cancel.setOnClickListener(new Button.OnClickListener() 
		{
			
	        public void onClick(View v) 
	        {
	        	// Reports RESULT_CANCELED to the caller, the same as the return button.
	        	setResult(RESULT_CANCELED);
	        	addlan.this.finish();
	        }
			
		});
//*************选择WIFI*************************
		ssid_edit.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Choosing Wi-Fi first needs the four credential fields filled, then makes sure a
				// client exists with these credentials before opening wifisetting for this slot.
				name=mingcheng_edit.getText().toString();
				uid=uuid_edit.getText().toString();
				user=user_edit.getText().toString();
				password=password_edit.getText().toString();
				
				if(name.equals("") || uid.equals("") || user.equals("") || password.equals(""))
				{
					MessageNotification(3);
					Log.v("2333334444", "0");
					
				}
				else
				{
					if(MainActivity.m_client[current] == null){
						
						MainActivity.m_client[current] = new Client();
						MainActivity.m_client[current].parent = MainActivity.context_main;
						MainActivity.m_client[current].start();
					}
					
					MainActivity.m_client[current].setConnectInfo(current,uid, user, password);
					
					Intent intent = new Intent(addlan.this,wifisetting.class);
					Bundle bundle = new Bundle();
					bundle.putInt("current", current);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				
			}
		});
		
		
//**************************************************************
		if (!isWifiConnected(this.getApplicationContext())) {
			
			// isWifiConnected only tests that Wi-Fi is switched on; if it is off, the screen shows
			// a toast and closes before any search.
			Toast.makeText(getApplicationContext(), R.string.main_conn_wifi,
					Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			addlan.this.finish();

			
		}else{
			if (uuid_flag == 1 ){
				// In add mode, opening the screen runs the same LAN search as the refresh button.
				new Thread(new Runnable() {
				  @Override
				  public void run() {
					  try {
						
						MessageNotification(10);
						
						int lanCount[]=new int[1];
						st_LanSearchInfo[] searchInfos = IOTCAPIs.IOTC_Lan_Search(lanCount,2000);									
						// only the first device found is used
						int i=0;
						if(i<lanCount[0]){
							
							Current_uid = new String(searchInfos[i].UID);
							MessageNotification(9);

						}
						
						Message msg = handler.obtainMessage();//实例化消息
						msg.what = 1;
						handler.sendMessage(msg);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				  }
				    
				}).start();
			}
		}
		
	}
	//************发消息*****************
	public void MessageNotification(int id){

		// 发送消息到Handler
		Message msg = myHandler.obtainMessage();
		// Callable from any thread: myHandler runs on the main thread, so each code's UI work runs
		// there, in the order posted.
		msg.what = id;
		myHandler.sendMessage(msg);
	}
	
	protected int Devicecount()
	{
		// Reads the stored device count from preferences "Devicecount", defaulting to 0 and
		// raising any negative value to 0.
		SharedPreferences pref = getSharedPreferences("Devicecount", Activity.MODE_PRIVATE); 
		int count = pref.getInt("count", 0);
		if(count<=0)
			count = 0;
		return count;
	}
	
	protected String GetSsidPwd(String ssid)
	{
		// Returns the key saved for this SSID in "wifipwd", or an empty string for an empty SSID
		// or one with no saved key.
		if (ssid.equals(""))
			return "";
		
			 
		SharedPreferences pref = getSharedPreferences("wifipwd", Activity.MODE_PRIVATE);
		String ssidpwd = pref.getString(ssid, "");
		
		if (ssidpwd.equals(""))
			return "";
			
		    		  
		
		return ssidpwd;
	}
	
	
	//********************************
	public final Handler myHandler = new Handler() {	
		public void handleMessage(Message msg) {
		// Codes: 1 and 2 show and hide the overlay, 3, 4, 5, 8, 11 and 22 show toasts, 6 and 7
		// close the screen, 9 fills the UID field, 10 opens the progress dialog and 33 opens the
		// password-change dialog.
		switch (msg.what) {
			case 1://圈圈	
			animationDrawable.start();
			shujujiazai.setVisibility(View.VISIBLE);
			break; 
			case 2:
			animationDrawable.stop();
			shujujiazai.setVisibility(View.INVISIBLE);
			break;
			case 3:
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.xgbuhefa), Toast.LENGTH_SHORT).show();
			break;
			case 4:
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.xiugaicuowu), Toast.LENGTH_SHORT).show();
			break;
			case 5:
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.buzaixian), Toast.LENGTH_SHORT).show();
			break;
			case 6:    
				addlan.this.finish();
			break;
			case 7:
				addlan.this.finish();
			break;	
			case 8:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.mimaweishu)+pwd_jiami, Toast.LENGTH_SHORT).show();
			break;
			case 9:
				uuid_edit.setText(Current_uid);
			break;
			case 10:
				// A new dialog replaces myDialog each time; handler's case 1 later dismisses it.
				myDialog = ProgressDialog.show(addlan.this, getText(R.string.main_bread_cam), getText(R.string.loaduid));
				myDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);	
			break; 
			case 11:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.xiugaicuowu), Toast.LENGTH_SHORT).show();
				break;
			case 22:
				Toast.makeText(getApplicationContext(),R.string.add_complete_info, Toast.LENGTH_SHORT).show();
				break;	
			case 33:
				// Password-change dialog: both fields are required (message 22), and the old
				// password must equal the fixed string "888888" (message 11) before anything is
				// sent.
				LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);  
				View v = inflater.inflate(R.layout.xiugaimima, null);  
				AlertDialog.Builder buider = new AlertDialog.Builder(addlan.this);
				final EditText new_pwd = (EditText)v.findViewById(R.id.xg_edit_new_pwd);
				final EditText old_pwd = (EditText)v.findViewById(R.id.xg_edit_old_pwd);
				buider.setIcon(R.drawable.setting_mima);  
				buider.setTitle(R.string.xiugai);  
				buider.setView(v);  
				buider.setCancelable(false);
				
				buider.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int whichButton) {  
					String newPasswd = new_pwd.getText().toString(); 
					String oldPasswd = old_pwd.getText().toString(); 
					if (newPasswd.equals("")||oldPasswd.equals(""))
					{
						MessageNotification(22);
					}else{
						if (!oldPasswd.equals("888888")){
							MessageNotification(11);
						}else{
							MessageNotification(1);
							
							// Example: a new password "abc" gives "admin/888888/admin/abc".
							String userPasswdString = "admin/888888"+"/admin/"+newPasswd;
							// A result other than -1 counts as success and appends a new entry in
							// "ap" mode holding the new password; on -1 only the "noline" toast
							// appears.
							if( MainActivity.m_client[current].setNewUserAndPasswd(userPasswdString)!= -1 )
							{
								MainActivity.strIPArray.add(name);
								MainActivity.deviceIDArray.add(uid);
								MainActivity.strAccoutArray.add(user);
								MainActivity.devicePasswdArray.add(newPasswd);
								MainActivity.ssidArray.add("");
								MainActivity.ssidpwdArray.add("");	
								MainActivity.wifiArray.add(getssid());
								MainActivity.modeArray.add("ap");
							}else{
								Toast.makeText(getApplicationContext(),R.string.noline, Toast.LENGTH_SHORT).show();		
							}
							MessageNotification(2);
						}
						
					}
					
				  }  
				});  
				  
				buider.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {  
			
				  public void onClick(DialogInterface dialog, int whichButton) {  
				dialog.dismiss();  
				}  
				});  
				buider.create().show();  
				break;
			default:
			break;
			}    }

	};
		//*************************************************
	       public Handler handler = new Handler(){

	                @Override
	                public void handleMessage(Message msg) {
	                        // Both handlers run on the main looper, so message 10 posted before
	                        // this code 1 has already set myDialog when it is dismissed here.
	                        switch(msg.what){
	                        case 1:
	                        	
	                  		// In add mode an empty UID means the search found nothing, so dialog 5
	                  		// offers a retry; otherwise textuid checks for a duplicate.
	                  		if (uuid_flag == 1 )
	                    		{
	                    			if (uuid_edit.getText().toString().equals("")){
	                        			showDialog(5);          			
	                    			}else{
	                    				textuid();
	                    			}
	                    		}
	                  		
	                		myDialog.dismiss();	
	                		                     		                	              	      	
	                                break;
	                     	
	                        
	                                
	                        }
	                        }
	 		
		};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
    }

	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key closes the screen; returning true consumes every key, including keys other
        // than back.
        if(keyCode == KeyEvent.KEYCODE_BACK) 
        {
        	finish();
        }
		return true;
	}

	
	public void textuid( )
	{
		
		// Compares the UID field with each saved ID; the first match shows dialog 4, whose OK
		// closes the screen.
		for(int j=0;j<MainActivity.deviceIDArray.size();j++)
		{
			if(uuid_edit.getText().toString().equals(MainActivity.deviceIDArray.get(j).toString()))
			{
							
				showDialog(4);
				break;
			}
				
		}

	}
	
	
	/**
	 * Serves showDialog ids 3 to 6; the Activity creates each managed dialog once and reuses it,
	 * so dialog 4's title keeps the UID from its first showing.
	 */
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
		switch (id) 
		{
		
			case 3:
			{
				
	              
	                AlertDialog.Builder builder = new AlertDialog.Builder(addlan.this);  
	                    builder.setTitle(R.string.select_wifi);  
	                    // Picking an SSID sets it as the button text and fills the key field with
	                    // any key saved for it; str_ssid must already hold the list from get_ssid.
	                    builder.setSingleChoiceItems(str_ssid, -1, 
	                            new DialogInterface.OnClickListener() {  
	                                public void onClick(DialogInterface dialog, int which) {  
	                                ssid_edit.setText(str_ssid[which]);                              
	                                sta_password_edit.setText(GetSsidPwd(str_ssid[which]));

	                            }  

	                        });  
	                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {                               
	                	        
	                    @Override 
	                    public void onClick(DialogInterface dialog, int which) { 
	                    }  
	                });
	                builder.setCancelable(false);
	                dialog=builder.create();  
	                dialog.setCanceledOnTouchOutside(true);
	                break;
			}
			case 4:
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(addlan.this);
		    	builder.setTitle(getText(R.string.camcunzai) + "\n" + uuid_edit.getText().toString());
		    	builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
		    	{
					public void onClick(DialogInterface dialog, int which)
					{
						setResult(RESULT_CANCELED);
						addlan.this.finish();
					}
				});
		    	
		    	dialog = builder.create();
				break;	
			}
			case 5:
			{
		    	AlertDialog.Builder builder = new AlertDialog.Builder(addlan.this);
		    	builder.setCancelable(false);
					// Dialog 5 consumes the search key and cannot be cancelled, so the user must
					// choose retry or cancel.
					builder.setOnKeyListener( new DialogInterface.OnKeyListener()
					{
						
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							if( keyCode == KeyEvent.KEYCODE_SEARCH )
								return true;
							return false;
						}
						
					});
				
		    	builder.setTitle(getText(R.string.failuidagain));
		    	builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
		    	{
					public void onClick(DialogInterface dialog, int which)
					{
			  
							// Retry runs the same LAN search, and its code 1 returns to handler's
							// check.
							new Thread(new Runnable() {
								  @Override
								  public void run() {
									  try {
									
										MessageNotification(10);
										
										int lanCount[]=new int[1];
										st_LanSearchInfo[] searchInfos = IOTCAPIs.IOTC_Lan_Search(lanCount,2000);									
										// only the first device found is used
										int i=0;
										if(i<lanCount[0]){
											
											Current_uid = new String(searchInfos[i].UID);
											MessageNotification(9);
	
										}
										
										Message msg = handler.obtainMessage();//实例化消息
										msg.what = 1;
										handler.sendMessage(msg);
										
									} catch (Exception e) {
										e.printStackTrace();
									}
								  }
								    
								}).start();
			                			
					}           
			
				});
		    	builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
		    	{
					public void onClick(DialogInterface dialog, int which)
					{
						setResult(RESULT_CANCELED);
						addlan.this.finish();
					}
				});
		    	dialog = builder.create();
				break;	
			}
			case 6:
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(addlan.this);
		    	builder.setTitle(getText(R.string.lanaddmimacuowu));
		    	// Dialog 6's OK only dismisses it; cancel closes the screen with RESULT_CANCELED.
		    	builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
		    	{
					public void onClick(DialogInterface dialog, int which)
					{
						
					}
				});
		    	builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
		    	{
					public void onClick(DialogInterface dialog, int which)
					{
						setResult(RESULT_CANCELED);
						addlan.this.finish();
					}
				});
		    	dialog = builder.create();
				break;	
			}		
			default:
			break;
			}
			return dialog;
		}	
/********************搜索WIFI******************************/
	
		public  void get_ssid()
		{
			// Rebuilds str_ssid from the latest scan results, skipping empty SSIDs and keeping
			// repeats, so a network seen on two access points appears twice.
			str_ssid=null;
			items.clear();
			WifiManager wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);

			List<ScanResult> scanResults;

			scanResults = wm.getScanResults();

			ssid_count =  scanResults.size();
			
			for(int i=0;i<ssid_count;i++)
			{
				String s=scanResults.get(i).SSID.toString();
				if(!s.equals(""))
				{
				items.add(s);}
			}
			str_ssid=new String[items.size()];
			
			for(int i=0;i<items.size();i++)
			{
				str_ssid[i]=items.get(i).toString();
			}
							
		}
	
/*********************************************/
		public String getssid(){

			WifiManager wifimanage=(WifiManager)getSystemService(WIFI_SERVICE);//获取WifiManager

			WifiInfo wifiinfo= wifimanage.getConnectionInfo();

			// WifiInfo returns the SSID in double quotes when it decodes as UTF-8, so this value
			// can differ from the unquoted scan SSIDs.
			return wifiinfo.getSSID().toString();
		}
		/*******************************/
		
			public boolean isWifiConnected(Context context) {

			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	        return wifi.isWifiEnabled();

		}
			public 	String getuid()
			{
				// Asks the native layer for the device UID at index 0.
				return JNIInterface.getDeviceUID(0);
			}
			

		/**********************************************************/
		public static int getStatusBarHeight(Context context) {  
			int statusBarHeight = 0;  
			try {  
			        // Reads the internal status_bar_height resource id by reflection and converts
			        // it to pixels; any failure leaves the result 0.
			        Class<?> clazz = Class.forName("com.android.internal.R$dimen");  
			        Object object = clazz.newInstance();  
			        int height = Integer.parseInt(clazz.getField("status_bar_height")  
			                .get(object).toString());  
			        statusBarHeight = context.getResources().getDimensionPixelSize(height);  
			} catch (Exception e) {  
			        e.printStackTrace();  
			}  
			return statusBarHeight;  
			}
		 
		public void configRelativeLayout(LinearLayout child, RelativeLayout root)
		{
			// Adds the child filling the root; later children are drawn above earlier ones.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
					            									     LinearLayout.LayoutParams.FILL_PARENT);
		
			root.addView(child, param);
		}
}
