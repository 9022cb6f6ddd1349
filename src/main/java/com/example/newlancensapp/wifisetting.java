/*
 * Lists the WiFi networks reported for one camera client and copies the chosen network's SSID,
 * saved password and encryption code into addlan's static fields. On every resume, load starts a
 * background thread that shows a progress dialog, waits for the client to connect, clears both
 * lists and asks the client for its WiFi list. The UI thread reacts through msgHandler's numbered
 * messages. getssids turns the '#'-separated entries of WiFiList into row maps for
 * MyAdapter_select_wifi. A message 4 queued ten seconds ahead closes the screen unless message 2
 * cancels it first.
 */
package com.example.newlancensapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovio.brickhouse.R;

import java.util.ArrayList;
import java.util.HashMap;

public class wifisetting extends Activity{

	Button return_btn;//返回键
	Button shuanxin_btn;//刷新键
	ListView selete_list;

	/**
	 * Static, so every instance of this screen shares one list; getssids reads entries shaped
	 * SSID#security#cipher, with an optional fourth signal field.
	 */
	static ArrayList<String> WiFiList=new ArrayList<String>();
	/**
	 * Index into MainActivity.m_client, taken from the "current" intent extra.
	 */
	static int current_id;
	private TextView tv_select_other;
	/**
	 * Row data for the list: each map holds "ssid", "issr" (signal) and "entry" (the raw WiFiList
	 * string).
	 */
	private ArrayList<HashMap<String,Object>> items_seletc_wifi=new ArrayList<HashMap<String,Object>>();
	/**
	 * Stays null until message 1 creates it, and messages 4 and 5 dismiss it.
	 */
	public ProgressDialog myDialog = null;       
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState); 
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		//得到当前id摄像机
		current_id=getIntent().getIntExtra("current", -1);
		// The default of -1 means no "current" extra was given, so the screen closes before any
		// layout or client lookup happens.
		if(current_id==-1)
		{
			finish();
			return;
		}
		setContentView(R.layout.seletewifi);
		
		return_btn = (Button)this.findViewById(R.id.select_return);
		shuanxin_btn = (Button)this.findViewById(R.id.select_shuaxin);
		selete_list=(ListView)this.findViewById(R.id.select_list);
		tv_select_other =(TextView) findViewById(R.id.tv_select_other);// 其它网络
		tv_select_other.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(wifisetting.this,
						OtherWifiActivity.class);
				startActivity(intent);
				// The screen finishes after starting OtherWifiActivity, so going back does not
				// return to it.
				finish();
			}
		});
		Log.v("2#@##", "return_btn");
		return_btn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				wifisetting.this.finish();
				Log.v("2#@##", "2222");
			}
		});
		Log.v("33#@##", "return_btn");
		shuanxin_btn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				load();
			}
		});
		selete_list.setOnItemClickListener(new OnItemClickListener() {

			
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//截取选中结果
				// The entry behind the tapped row, as getssids kept it for that row.
				String[] spStr=items_seletc_wifi.get(arg2).get("entry").toString().split("#");
				//若选中结果为一组SSID，安全类型，密码类型以及信号强度则将此信息传回创建摄像头的addlan.java中
				if(spStr.length>2)
				{
					addlan.ssid_edit.setText(spStr[0]);
					//读取该wifi已保存的密码
					SharedPreferences preferences = getSharedPreferences("wifipwd", MODE_PRIVATE);
					// The password saved under this SSID in the private "wifipwd" preferences; if
					// none was saved, the field is left empty.
					String savedPwd = preferences.getString(addlan. ssid_edit.getText().toString(), "");
					addlan.sta_password_edit.setText(savedPwd);
					addlan.sta_password_edit.setEnabled(true);
					//WiFi是否为开放网络
					if(spStr[1].equals("OPEN"))
					{
						// An OPEN network gets code 0 and a disabled field showing the
						// open-network text; otherwise the third field decides, with SHARE giving
						// 5 and anything else 8.
						addlan.pwd_jiami=0;
						addlan.sta_password_edit.setText(getText(R.string.selete_WiFi_open));
						addlan.sta_password_edit.setEnabled(false);
					}
					else 
					{
						if(spStr[2].equals("SHARE"))			
						addlan.pwd_jiami=5;
						else
						addlan.pwd_jiami=8;
					}
					wifisetting.this.finish();

				}
				
			}
		});
		// Stores this activity on the selected client; it is reached only after the id check has
		// passed.
		MainActivity.m_client[current_id].wifi_parent=this;

	}

//加载WiFi
	void load()
	{

		// Runs on its own thread so that the one-second polling sleeps never block the UI thread.
		new Thread(new Runnable(){
			@Override
			public void run() {
				try{
					MessageNotification(1, 0);
				Message msg;
				msg = msgHandler.obtainMessage();
				// This timeout is removed only by message 2. If it fires, message 4 shows the load
				// error and closes the screen.
				msg.what=4;
				//10秒内未加载完成则提示加载失败
				msgHandler.sendMessageDelayed(msg, 10000);

				// Polls once a second until connected; a "PWD ERR" state ends the wait with
				// message 5, and the screen closing (message 4's timeout) ends it silently.
				while(MainActivity.m_client[current_id].isConnected==0)
				{
					Log.v(current_id+"","");
					// Stops polling once the activity is closing, so a dead screen never sends a
					// request.
					if(isFinishing()) return;
					if(MainActivity.m_client[current_id].conn_state.equals("PWD ERR")){
						MessageNotification(5, 0);
						return;
					}
						Thread.sleep(1000);
				}
				// The adapter's list is cleared on the UI thread by message 6; WiFiList is cleared
				// here, before the request whose reply the client adds to it.
				MessageNotification(6, 0);
				WiFiList.clear();
				// A -1 result reports the failure at once through message 4, without waiting for
				// the timeout.
				if(MainActivity.m_client[current_id].getWiFiList()==-1)
				{
					MessageNotification(4, 0);
				}

				}catch (Exception e) {
					// Any exception, including an interrupted sleep, is only printed; the dialog
					// then stays up until the queued message 4.
					e.printStackTrace();
				}
				
			}
		}).start();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, including the first one that follows onCreate.
		load();
	}
	//放入wifi列表到listview中
	public  void getssids()
	{
		// The rows are rebuilt from scratch on each call, so no entries from an earlier load
		// remain.
		items_seletc_wifi.clear();
		
		int j = WiFiList.size();
		for (int i = 0; i < j; i++) {
		
		HashMap<String, Object> select_wifi = new HashMap<String, Object>();
		String[] spStr=WiFiList.get(i).split("#");
		// Entries with fewer than three fields are skipped: "Home#WPA2#AES#90" gives ssid Home
		// with issr 90, while "Home#OPEN" adds no row.
		if(spStr.length>2)
		{
			try{
				select_wifi.put("ssid",spStr[0]);
				// An entry without a signal field shows the weakest signal.
				select_wifi.put("issr", spStr.length>3 ? spStr[3] : "0");
				select_wifi.put("entry", WiFiList.get(i));
				items_seletc_wifi.add(select_wifi);
				}
			catch (Exception e) {
			}
			}

		}
	
		
	}
    

	/**
	 * Caches a row's views on the row through setTag, so recycled rows skip the findViewById
	 * calls.
	 */
	public final class ViewHolder{//用于显示内容的
		public ImageView image;
		public TextView title;
		public ImageView image2;
	}
	/**
	 * m_items is the very list passed in, so when message 6 clears items_seletc_wifi and calls
	 * notifyDataSetChanged, the shown rows empty.
	 */
	public class MyAdapter_select_wifi extends BaseAdapter {		  
		int type;
		private LayoutInflater mInflater;
		private ArrayList<HashMap<String,Object>> m_items;
		public MyAdapter_select_wifi(Context c,ArrayList<HashMap<String,Object>> items)
		{
			this.mInflater =LayoutInflater.from(c);
			m_items=items;
		}
		public int getCount() {
			return m_items.size();
		}

		/**
		 * Item clicks index items_seletc_wifi by position directly, not through getItem or
		 * getItemId.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView==null) {
				holder = new ViewHolder();
				convertView=mInflater.inflate(R.layout.seletewifi_list, null);
				holder.image =(ImageView)convertView.findViewById(R.id.wifi_list_image);
				holder.title = (TextView)convertView.findViewById(R.id.wifi_list_textview);
				convertView.setTag(holder);//绑定ViewHolder对象
			}
			else{
				holder =(ViewHolder)convertView.getTag();//取出ViewHolder对象
			}

				if(!m_items.get(position).get("ssid").toString().equals(""))
				{
					try{
					// Signal buckets: above 85 shows wifi3, 61 to 85 shows wifi2, and 60 or below
					// shows wifi1; 70 gives wifi2. A non-numeric signal throws before setText, and
					// the recycled row keeps its old image and title.
					if(Integer.parseInt(m_items.get(position).get("issr").toString())>85)
					holder.image.setImageResource(R.drawable.wifi3);
					else if(Integer.parseInt(m_items.get(position).get("issr").toString())>60)
						holder.image.setImageResource(R.drawable.wifi2);
					else
						holder.image.setImageResource(R.drawable.wifi1);
					holder.title.setText(m_items.get(position).get("ssid").toString());
					}catch (NumberFormatException e) {
					}
				}
				else
				{
					// A row with an empty SSID shows no icon and no text.
					holder.image.setImageResource(0);
					holder.title.setText("");
				}	
				
			return convertView;
		}
	}
	
	/**
	 * Created with the activity on the UI thread, so every case below runs there, whichever thread
	 * sent the message.
	 */
	public final Handler msgHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 1: //显示加载WiFi列表的进度对话框
				myDialog = ProgressDialog.show(wifisetting.this, "",getText(R.string.loadwifi));
				myDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				break;
			case 2:
				// Cancels the ten-second timeout that load queued, since the list has arrived.
				msgHandler.removeMessages(4);
				myDialog.dismiss();
				getssids();
				// A new adapter is built over the same list on each arrival.
				MyAdapter_select_wifi wifi_list = new MyAdapter_select_wifi(getApplicationContext(),items_seletc_wifi);
				selete_list.setAdapter(wifi_list);
				break;
			case 3:				
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.buzaixian), Toast.LENGTH_SHORT).show();
				break;
			case 4:			
				Toast.makeText(getApplicationContext(), R.string.loadwifierr, Toast.LENGTH_SHORT).show();	
			    myDialog.dismiss();
			    finish();
				break;
			case 5:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.xiugaicuowu), Toast.LENGTH_SHORT).show();	
				myDialog.dismiss();
				finish();
				break;
			case 6:
				items_seletc_wifi.clear();
				if(selete_list.getAdapter()!=null)
					((BaseAdapter)selete_list.getAdapter()).notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Can be called from any thread; info travels in arg1, which no case here reads.
	 */
	public void MessageNotification(int msgIndex, int info)
	{
		Message msg = msgHandler.obtainMessage();
		msg.what = msgIndex;
		msg.arg1 = info;
		msgHandler.sendMessage(msg);
	}
	
}
