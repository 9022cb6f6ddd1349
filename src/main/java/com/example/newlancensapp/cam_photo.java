/*
 * Lists the files held by one remote client, MainActivity.m_client[current_id], and lets the user
 * tick rows to download them into a per-client folder on external storage or to delete them on the
 * client. A background thread started in onCreate asks the client for its file list, and message 5
 * turns the raw "name*size" strings in filenameList1 into rows. Worker threads never touch views;
 * they post codes through MessageNotification to msgHandler, which updates dialogs, toasts and the
 * list on the main thread. Rows, the name lists and the dw tick flags are all indexed by the same
 * row position.
 */
package com.example.newlancensapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovio.brickhouse.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class cam_photo extends Activity {
	/**
	 * Seconds become "MM:SS" below an hour and "HH:MM:SS" from an hour on; zero or less gives
	 * "00:00" and anything from 100 hours up is capped. Example: 125 gives minute 2, second 5, so
	 * "02:05"; 3725 gives minute 62, so hour 1, minute 2, second 3725-3600-120=5, giving
	 * "01:02:05".
	 */
	public static String secToTime(int time) {
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (time <= 0) {
			return "00:00";
		}
		else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = unitFormat(minute) + ":" + unitFormat(second);
			}
			else {
				hour = minute / 60;
				if (hour > 99)
					return "99:59:59";
				minute = minute % 60;
				second = time - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
			}
		}
		return timeStr;
	}

	/**
	 * Only 0 to 9 get a leading zero, e.g. 7 becomes "07"; 123 and negative values are returned
	 * unchanged as text.
	 */
	public static String unitFormat(int i) {
		String retStr = null;
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}

	/**
	 * filenameList holds bare names and filenameList1 the raw "name*size" entries; both are static
	 * and must stay index-aligned with lstImageItem and dw, since the delete handler removes the
	 * same index from all of them.
	 */
	static ArrayList<String> filenameList = new ArrayList<String>();
	static ArrayList<String> filenameList1 = new ArrayList<String>();

	/**
	 * Result of the latest downloadFile call, written by the download thread; it is preset to -2
	 * so a call that throws counts as a failure.
	 */
	int ret_return=0;
	
	static MyAdapter_down adapter_down;
	/**
	 * Four status texts; message 9 picks one with arg1, so arg1 must be 0 to 3.
	 */
	String[] down_string;

	String ALBUM_PATH;
	boolean this_size_flag = false;
	Button Playback;
	Button cancel,return1;

	ListView download_list;
	/**
	 * Index into MainActivity.m_client and MainActivity.strIPArray, taken from the "current"
	 * intent extra.
	 */
	static int current_id;
	/**
	 * One flag per row, 1 when ticked and 0 otherwise; dw_select is the last row ticked, or -1.
	 */
	static int[] dw;
	static int dw_select = -1;
	/**
	 * Set to 1 while a download batch runs; the time-estimate thread loops on it and the Back key
	 * is ignored while it is 1.
	 */
	int isDownload = 0;
	int time_count = 0;

	ViewHolder_down holder_d;
	CommonProgressDialog downloadDialog;
	ArrayList<String> dwfilenameList;
	String file;
	public ProgressDialog myDialog = null;
	/**
	 * One map per row with the keys ItemImage, ItemText (name), ItemText1 (size label) and fenge;
	 * the adapter reads only this list.
	 */
	ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
	private static ArrayList<HashMap<String, Object>> items5 = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		down_string = new String[4];
		down_string[0] = getText(R.string.downloading1).toString();
		down_string[1] = getText(R.string.downloading2).toString();
		down_string[2] = getText(R.string.downloading3).toString();
		down_string[3] = getText(R.string.downloading4).toString();

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
    	Log.v("2#@##", "2222");
        // -1 means the extra was not passed, and the activity is finished.
        current_id =this.getIntent().getIntExtra("current", -1);
        if(current_id==-1)
        	this.finish();
		setContentView(R.layout.download);


		Playback = (Button) findViewById(R.id.download_ok);
		cancel = (Button) findViewById(R.id.download_cancel);
		download_list = (ListView) findViewById(R.id.download_list);
		return1 = (Button) findViewById(R.id.xiazai_return);
		return1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				cam_photo.this.finish();			}
		});
		Playback.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v) {

				// Before anything is saved, every ticked row whose size label contains "M" or "m"
				// is checked: the digits before the first dot are the whole megabytes, e.g.
				// "12.34M" gives 12. Above 5 the device must have Wi-Fi on, otherwise message 15
				// shows a warning and nothing is downloaded.
				for (int i=0;i<lstImageItem.size();i++){
					if (dw[i]==1){
						Log.v("@@@@#####", lstImageItem.get(i).get("ItemText1").toString());
						String sizeLabel=lstImageItem.get(i).get("ItemText1").toString();

						if (sizeLabel.contains("M")||sizeLabel.contains("m")){
							String megabytes=sizeLabel.substring(0,sizeLabel.indexOf("."));
							Log.v("@##$@#$#@$", megabytes);
							if ( Integer.parseInt(megabytes) >5 ){
								Log.v("@##$@#$#@$","111");
								if (!isWifiConnected(cam_photo.this)){
									MessageNotification(15,0);
									return;
								}
							}
							Log.v("@##$@#$#@$","2222");
						}
					}
				}

				
				// Without mounted external storage only a toast is shown.
				boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
				if(sdCardExist){
					// Files go to <external storage>/CamscuraWiFi/<client IP>/; mkdir makes one
					// level at a time, so the parent folder is made before the per-client folder,
					// and both branches end with the same ALBUM_PATH.
					ALBUM_PATH = Environment.getExternalStorageDirectory()+File.separator+ "CamscuraWiFi" ;
					File dirFirstFile = new File(ALBUM_PATH);//新建一级主目录
					if (!dirFirstFile.exists()) {

						dirFirstFile.mkdir();
						ALBUM_PATH = ALBUM_PATH+ "/"+MainActivity.strIPArray.get(current_id) + File.separator;
						File dirFirstFile1 = new File(ALBUM_PATH);
						if(!dirFirstFile1.exists()){
							dirFirstFile1.mkdir();
						}
					}
					else
					{
						ALBUM_PATH = ALBUM_PATH+ "/"+MainActivity.strIPArray.get(current_id) + File.separator;
						File dirFirstFile1 = new File(ALBUM_PATH);
						if(!dirFirstFile1.exists()){
							dirFirstFile1.mkdir();
						}
					}

					file = ALBUM_PATH;
				int i,c;

					dwfilenameList = new ArrayList<String>();
					dwfilenameList.clear();

					c = 0;

					// Only ticked names that resolve inside the album folder are queued; any other
					// name is skipped without a message.
					for(i=0;i<filenameList.size();i++)
					{
						if(dw[i]==1 && isInAlbum(filenameList.get(i)))
						{
							String freeName="";
							
							freeName = filenameList.get(i);

							// find a free name by appending "(n)" before the extension
							for(;;)
							{
								file = ALBUM_PATH;
							if (c == 1)
								freeName = freeName.substring(0, freeName.lastIndexOf(".")) + "(" + Integer.toString(c) + ")"
											+ freeName.substring(freeName.lastIndexOf("."), freeName.length());
							else if (c > 1)
							{
								freeName = freeName.substring(0, freeName.lastIndexOf("(")) + "(" + Integer.toString(c) + ")"
										+ freeName.substring(freeName.lastIndexOf("."), freeName.length());
							}

								file = file +"/" + freeName;
							c++;

							File textfile = new File(file);
							if (!textfile.exists())
								break;
							}

							// c above 1 means the plain name was taken, so the older local copy is
							// renamed to the free name; this frees the plain name for the new
							// download. Example: a.jpg exists and a(1).jpg does not, so c ends at
							// 2 and a.jpg is renamed to a(1).jpg.
							if (c > 1 && isInAlbum(freeName))
							{
								File textfile = new File(ALBUM_PATH + "/" + filenameList.get(i));
								File textrename = new File(file);

								textfile.renameTo(textrename);
							}

							dwfilenameList.add(filenameList.get(i));
						}
						// The suffix counter restarts for each row.
						c = 0;
					}
				
					// With nothing queued, the screen simply closes.
					if(dwfilenameList.size()>0)
					{
						downloadDialog = new CommonProgressDialog(cam_photo.this);
						downloadDialog.setCanceledOnTouchOutside(false);
						MessageNotification(9, 0);
						downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						// Cancelling the dialog, e.g. with Back, while a batch runs and the client
						// has not been told to stop asks for confirmation. Cancel hides the
						// dialog, so both answers show it again; the stop request runs on its own
						// thread because it goes through the client.
						downloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	    					public void onCancel(DialogInterface dialog) {
	    						Log.v("mDialog33", "onCancel");
	    						if(isDownload!=0&&MainActivity.m_client[current_id].down_stop!=1)
	    						{
	    							
                                    Log.v("##############", "KEYCODE_BACK");
                                    AlertDialog.Builder builder = new AlertDialog.Builder(cam_photo.this);
                                    builder.setMessage(cam_photo.this.getApplicationContext().getResources().getString(R.string.cancel_down));
                                    builder.setCancelable(false);
                                    downloadDialog.setCanceledOnTouchOutside(false);
                                    builder.setPositiveButton(R.string.cancel_down_ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        	
                                        	MessageNotification(9, 2);
                                        	downloadDialog.setCancelable(false);
                                			new Thread(new Runnable() {
            					        		public void run() {
            					        			try {		        				
            					        				MainActivity.m_client[current_id].stopDownloadFile();
            											MainActivity.m_client[current_id].down_stop = 1;
            					        			} catch (Exception e) {
            									    e.printStackTrace();
            									    }
            					        		}
            					        	}).start();
                                			downloadDialog.show();
                                        }
                                    });
                                    builder.setNegativeButton(R.string.cancel_down_cancel, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        	downloadDialog.show();
                                        }
                                    });
                                    builder.create().show();
                                    
								}
	    					}
	    				});
						downloadDialog.show();
				        WindowManager.LayoutParams params = downloadDialog.getWindow().getAttributes();
				        params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.7);
				        params.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.25);
				        downloadDialog.getWindow().setAttributes(params);

				        // Max and progress start at zero; messages 7 and 8 later set them.
				        downloadDialog.setMax(0);
				        downloadDialog.setProgress(0);
						isDownload = 1;
						// Once a second this thread reads Down_sum as the bytes still to come and
						// Down_count as the bytes received since the last tick, clears Down_count
						// and takes it off Down_sum. The remaining time is Down_sum divided by the
						// average bytes per second: over the first six ticks every sample is
						// averaged, after that a window of five. Example: 1,000,000 bytes left at
						// 200,000 per second gives 5, shown as "00:05".
						new Thread(new Runnable() {
			        		public void run() {
	                    		try {
	                    			time_count = 0;
	                    			double count[] = new double[6];
	                    			double field;
	                    			double field2;
	                    			double total;
	                    			int j;
	                    			for(j=0;j<6;j++)
	                    				count[j] = 0;
	                    			while(isDownload==1)
	                    			{
	                    				Thread.sleep(1000);
	                    				if(MainActivity.m_client[current_id].down_stop!=1)
	    								{
	                    					field = MainActivity.m_client[current_id].Down_sum;
	                    					field2 = MainActivity.m_client[current_id].Down_count;
	                    					MainActivity.m_client[current_id].Down_count = 0;
	                    					MainActivity.m_client[current_id].Down_sum -= field2;
	            			                // From the seventh tick on, samples shift left and the
	            			                // newest goes into count[5], while the average uses
	            			                // count[0] to count[4]. If those samples add up to
	            			                // zero with bytes still left, the double division
	            			                // gives infinity, which casts to Integer.MAX_VALUE and
	            			                // shows as "99:59:59".
	            			                if(time_count>5)
	            			                {
	            			                	for(j=0;j<5;j++)
	            			                	{
	            			                		count[j] = count[j+1];
	            			                	}
	            			                	count[j] = field2;
	            			                	MessageNotification(10,(int)(field/((count[0]+count[1]+count[2]+count[3]+count[4])/5)));
	            			                }
	            			                else
	            			                {
	            			                	total = 0;
	            			                	count[time_count++] = field2;
	            			                	for(j=0;j<time_count;j++)
	            			                	{
	            			                		total+=count[j];		//拿到总传输量
	            			                	}
	            			                	MessageNotification(10,(int)(field/(total/time_count)));		//对当前的总传输量进行预算
	            			                }
	    								}
	                    			}
	                        	} catch (Exception e1) {
		    					    e1.printStackTrace();
		    				    }
	                    	}
	                    }).start();
			            
			            // Files are fetched one after another on this thread. A return of 0 shows
			            // the save-path toast. -2 shows an error toast and a dialog, and deletes
			            // ALBUM_PATH/name. -1 posts code 3333, which the handler ignores. Message
			            // 13 clears the ticks after each file.
			            new Thread()
				        {
				        	public void run()
				        	{
				        			for(int d_index=0;d_index<dwfilenameList.size();d_index++){
				        			ret_return=-2;
				        			try {
									ret_return = MainActivity.m_client[current_id].downloadFile(dwfilenameList.get(d_index), ALBUM_PATH, cam_photo.this);
				        			} catch (IOException e) {
				        				MessageNotification(8, 0);
				        			}
				        			if(ret_return==0)
				        			{
				        				MessageNotification(12,0);
				        			}
				        			if(ret_return<0)
				        			{
				        				if(ret_return==-2)
				        				{
				        					MessageNotification(11,0);
											MessageNotification(16,0);
              								File delete_file=new File(ALBUM_PATH+"/"+dwfilenameList.get(d_index));
              								if (delete_file.exists())
												delete_file.delete();
				        					
				        				}
				        				else if(ret_return == -1){
				        					MessageNotification(3333,0);
				        				}
				        			}

				        			MessageNotification(13, 0);
				        			}
				    				// Reached after the whole queue is done; a file whose download
				    				// throws counts as failed (-2) and the queue goes on.
				    				isDownload = 0;
				        			// isDownload is cleared first so the cancel listener sees no
				        			// running batch and closes the dialog without asking for
				        			// confirmation; clearing it also ends the estimate loop.
				        			downloadDialog.cancel();
				        	}
				        }.start();
					}
					else
					{
						cam_photo.this.finish();
					}
				}
				  else{  
					Toast.makeText(cam_photo.this, R.string.meiysd, Toast.LENGTH_SHORT).show();
					return;
					}
			}
		});
		// The names of the ticked rows are collected for deletion; if none are ticked, the screen
		// closes without asking.
		cancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {

				dwfilenameList = new ArrayList<String>();
				dwfilenameList.clear();
				for(int i=0;i<lstImageItem.size();i++ )
				{
					if(dw[i]==1)
					{
						dwfilenameList.add(lstImageItem.get(i).get("ItemText").toString());
					}
				}
				if (dwfilenameList.size()<=0)
				{
					cam_photo.this.finish();
				}
				else{
				AlertDialog.Builder builder = new AlertDialog.Builder(cam_photo.this);
                builder.setTitle(R.string.quedingshanchu);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    	if(deleteFile()==0)
                		{
                			// Rows are removed from the end backwards so the indices still to be
                			// visited keep pointing at the same rows. Each ticked flag is cleared
                			// before its row goes, so every flag is 0 afterwards and the shift of
                			// positions in dw does no harm.
                			for(int c=lstImageItem.size()-1;c>=0;c--)
                			{
                				if(dw[c]==1)
                				{
                					dw[c] = 0;
                					lstImageItem.remove(c);
                					filenameList.remove(c);
                					filenameList1.remove(c);
                				}
                			}
                			dw_select = -1;
                			adapter_down.notifyDataSetChanged();
                			Toast.makeText(cam_photo.this.getApplicationContext(), R.string.shanchuchenggong, Toast.LENGTH_SHORT).show();
                                    				}
                		else
                		{
                			for(int c=lstImageItem.size()-1;c>=0;c--)
                			{
                				if(dw[c]==1)
                				{
                					dw[c] = 0;
                				}
                			}
                			dw_select = -1;
                			adapter_down.notifyDataSetChanged();
                			Toast.makeText(cam_photo.this.getApplicationContext(), R.string.shanchuchucuo, Toast.LENGTH_SHORT).show();
                		}
                    	
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    
                    }
                });
                builder.create().show();
				}
			}
		});
		// Rows are built from whatever filenameList1 already holds; the list requested below
		// arrives later.
		setGridView();
		adapter_down = new MyAdapter_down();
	    download_list.setAdapter(adapter_down);

		// The client gets a reference to this activity before the list is requested.
		MainActivity.m_client[current_id].camphoto = cam_photo.this;
		new Thread(new Runnable() {
    		public void run() {
    			try {
    				
    				// With no connection the file count is set to 0 and no request is made.
    				// Otherwise a loading dialog opens and message 4 is queued as an 8-second
    				// timeout; a nonzero getFileList result posts 2 to close the dialog and 3 to
    				// report the error and finish.
    				if (MainActivity.m_client[current_id].isConnected==0)
    					MainActivity.m_client[current_id].filenumber=0;
    				else{
			        MessageNotification(1, 0);
			        Message msg = msgHandler.obtainMessage();
			        msg.what = 4;
			        msgHandler.sendMessageDelayed(msg,8000);
			        
			        filenameList.clear();
			        filenameList1.clear();
			        if(MainActivity.m_client[current_id].getFileList()!=0)
			        {
			        	MessageNotification(2, 0);
						MessageNotification(3, 0);
						msgHandler.removeMessages(2);
						msgHandler.removeMessages(1);
			        }		        
    				}
    			} catch (Exception e1) {
				    e1.printStackTrace();
			    }
    		}
    	}).start();
	}
	
	/**
	 * Drops the first dot and parses the rest, e.g. "12.34" gives 1234.
	 */
	public int stringToInt(String string) {
		String str = string.substring(0, string.indexOf(".")) + string.substring(string.indexOf(".") + 1);
		return Integer.parseInt(str);
	}

	/**
	 * True only when the name resolves strictly below the album folder after canonicalising:
	 * "../x.jpg" and "." both give false because the base path plus a separator must be a prefix
	 * of the target. An IOException also gives false.
	 */
	private boolean isInAlbum(String name) {
		try {
			String base = new File(ALBUM_PATH).getCanonicalPath();
			String target = new File(ALBUM_PATH, name).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Asks the client to delete the names in dwfilenameList; any nonzero reply becomes -1.
	 */
	int deleteFile()
	{
		if(MainActivity.m_client[current_id].deleteFileList(dwfilenameList)==0)
		{
			return 0;
		}
		else
			return -1;
	}
	
	/**
	 * Reports whether the Wi-Fi radio is switched on; it does not look at an active connection.
	 */
	public boolean isWifiConnected(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifi.isWifiEnabled();
    }
	
	/**
	 * Callable from any thread: the message runs later in msgHandler on the thread that created
	 * it, here the main thread.
	 */
	public void MessageNotification(int t,int info){
        /*通知机制*/
        Message msg = msgHandler.obtainMessage();
        msg.what = t;
        msg.arg1 = info;
        msgHandler.sendMessage(msg);
    }
	
	public final Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// process incoming messages here
			switch (msg.what) {

			// Shows the loading dialog; if it cannot be shown, the activity finishes.
			case 1:         //Dialog对话款
				try {
					myDialog = ProgressDialog.show(cam_photo.this, "", getText(R.string.loadfile));
					myDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				} catch (Exception e1) {
					e1.printStackTrace();
					finish();
				}
				break;
			case 2: //关闭Dialog
				// Setting xiazaiflag to 3 keeps the 8-second check in case 4 from reporting an
				// error; pending loader messages are dropped.
				MainActivity.m_client[current_id].xiazaiflag = 3;
				msgHandler.removeMessages(1);
				msgHandler.removeMessages(3);
				msgHandler.removeMessages(4);
				try {
					myDialog.dismiss();
				} catch (Exception e1) {
					e1.printStackTrace();
					finish();
				}
				break;
			case 3:
				Toast.makeText(getApplicationContext(), R.string.loadfileerr, Toast.LENGTH_SHORT).show();
				msgHandler.removeMessages(2);
				msgHandler.removeMessages(1);
				if (myDialog != null)
					myDialog.dismiss();
				finish();
				break;
			case 4:
			    	// Timeout check queued 8 seconds after the list request; it fails the screen
			    	// only if the client still reports xiazaiflag 1.
			    	if(MainActivity.m_client[current_id].xiazaiflag == 1)
			    	{
			    		Toast.makeText(getApplicationContext(), R.string.loadfileerr, Toast.LENGTH_SHORT).show();
			    		msgHandler.removeMessages(2);
						msgHandler.removeMessages(1);
						finish();
			    	}
				break;
			case 5:
				// Rebuilds the rows from filenameList1 before refreshing the list.
				setGridView();
				adapter_down.notifyDataSetChanged();
				break;
			case 6:
				adapter_down.notifyDataSetChanged();
				break;
			case 7:
				// Cases 7 and 8 set the total and the current value of the download progress bar.
				downloadDialog.setMax(msg.arg1);
				Log.v("\ufffd\ufffd\ufffd\u05b5", msg.arg1 + "");
				break;
			case 8:
				downloadDialog.setProgress(msg.arg1);
				Log.v("\ufffd\ufffd\u01f0\u05b5", msg.arg1 + "");
				break;
			case 9:
				downloadDialog.setMessage(down_string[msg.arg1]);
				Log.v("head", down_string[msg.arg1]);
				break;
			case 10:
				// A zero estimate is ignored, so the last shown time stays.
				if(msg.arg1!=0)
					downloadDialog.setTMessage(secToTime(msg.arg1));
				break;
			case 11: //下载错误！
				Toast.makeText(getApplicationContext(), R.string.xiazaichucuo, Toast.LENGTH_SHORT).show();
				break;
			case 12:       //下载路径
				Toast.makeText(getApplicationContext(), R.string.xiazailujing, Toast.LENGTH_LONG).show();
				break;
			case 13:	
		        	// Clears every tick after a file finishes so the list shows nothing selected.
		        	for(int c=lstImageItem.size()-1;c>=0;c--)
        			{
        				if(dw[c]==1)
        				{
        					dw[c] = 0;
        				}
        			}
           		dw_select = -1;
           		adapter_down.notifyDataSetChanged();	
				break;
			case 14:
				downloadDialog.setTMessage("00:00");
				break;
    		case 15: {
				// Shown when a ticked file over 5 MB is requested with Wi-Fi off.
				AlertDialog.Builder builder = new AlertDialog.Builder(cam_photo.this);
				builder.setMessage(R.string.wifi_5M);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.create().show();
			}
				break;
			case 16: {
				AlertDialog.Builder builder2 = new AlertDialog.Builder(cam_photo.this);
				builder2.setMessage(R.string.after_5miao);
				builder2.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});


				builder2.create().show();
			}
				break;
    	
			default:
				break;

			}
		}
	};

	@Override
	protected void onPause() {
			// Clearing isDownload makes the estimate thread leave its loop within about a second.
			dw_select = -1;
			isDownload = 0;
		super.onPause();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	   @Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Back closes the screen only when no batch runs; true is returned for every key, so
	        // all key presses are consumed here.
	        if(keyCode == KeyEvent.KEYCODE_BACK) {
		    	
	    		if(isDownload!=1)
                	finish(); 		    
	       	}
	    	    return true;      
	   }

	/**
	 * Builds a non-cancellable progress dialog with status text 1 and a fixed bar of 65 MiB out of
	 * 100 MiB.
	 */
	void showDown() {
		downloadDialog = new CommonProgressDialog(this);
		downloadDialog.setCancelable(false);
		downloadDialog.setCanceledOnTouchOutside(false);
		MessageNotification(9, 1);
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {

				Log.v("mDialog33", "onCancel");
						
			}
		});
		downloadDialog.show();
		WindowManager.LayoutParams params = downloadDialog.getWindow().getAttributes();
		params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.7);
		params.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.25);
		downloadDialog.getWindow().setAttributes(params);

		downloadDialog.setMax(1024 * 1024 * 100);
		downloadDialog.setProgress(1024 * 1024 * 65);

	}
	/**
	 * Rebuilds filenameList and lstImageItem from filenameList1, e.g. "DSC0001.JPG*2.50M" gives
	 * the name "DSC0001.JPG" and size "2.50M".
	 */
	private void setGridView()
	{

		filenameList.clear();
		Log.v("@@@@@@", " 111111");
		lstImageItem.clear();
		Log.v("@@@@@@", " 222222");
		for(int i=0;i<filenameList1.size();i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			
			// entries are "name*size"; drop malformed ones
			if(filenameList1.get(i).toString().length()<12)
			{
				System.out.printf("setGridView  remove1  %d  %s \n", i, filenameList1.get(i));
				filenameList1.remove(i);
				// Removing shifts later entries down, so i is stepped back to look at the entry
				// now at this index.
				i--;
				continue;
			}

			// split drops trailing empty parts, so "name*" yields one part and is dropped as
			// malformed too.
			String spStr[] = filenameList1.get(i).split("\\*");
			if(spStr.length!=2)
			{
				System.out.printf("setGridView  remove2  %d  %s \n", i, filenameList1.get(i));
				filenameList1.remove(i);
				i--;
				continue;
			}
			// Each kept entry is added at index i, which equals its position in filenameList1
			// after earlier removals, keeping both lists aligned.
			filenameList.add(i, spStr[0]);
			// The type comes from the last three characters in any case, so "jpeg" and "JPEG"
			// match "peg". Any other type gets image 0, which getView shows as no image.
			String newStr=filenameList.get(i).substring(filenameList.get(i).length()-3);
		if(newStr.equalsIgnoreCase("mp4")||newStr.equalsIgnoreCase("avi")){
			map.put("ItemImage", R.drawable.videoframe);
			
		}else if(newStr.equalsIgnoreCase("peg")||newStr.equalsIgnoreCase("jpg")){
			map.put("ItemImage", R.drawable.photoframe);
		}else
			map.put("ItemImage", 0);
		
			map.put("ItemText", filenameList.get(i));
			map.put("ItemText1",spStr[1]);
			map.put("fenge", R.drawable.xian2);
			lstImageItem.add(map);
		}
	}

	/**
	 * Caches one row's views in the row's tag so recycled rows skip findViewById.
	 */
	public final class ViewHolder_down {
		public TextView file;
		public ImageView image;
		public TextView size;
		public CheckBox checkbox;
	}

	/**
	 * Feeds lstImageItem to the ListView; getItem returns null and getItemId returns 0, so the
	 * rows are reached only by position.
	 */
	public class MyAdapter_down  extends BaseAdapter {

		private LayoutInflater mInflater_down;



		public MyAdapter_down() {
			mInflater_down = LayoutInflater.from(cam_photo.this);

		}



		@Override

		public int getCount() {
			return lstImageItem.size();//返回数组的长度

		}



		@Override

		public Object getItem(int position) {

			return null;

		}



		public long getItemId(int position) {

			return 0;

		}



		/**
		 * Recycled rows reuse the cached holder; the fields are set again on every bind, so
		 * nothing from the previous row stays.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {

				holder_d = new ViewHolder_down();
				convertView = mInflater_down.inflate(R.layout.download_list, null);
				holder_d.file = (TextView)convertView.findViewById(R.id.dw_list_textview);

				holder_d.image = (ImageView)convertView.findViewById(R.id.dw_list_image);
				holder_d.size = (TextView)convertView.findViewById(R.id.dw_list_textview1);

				holder_d.checkbox = (CheckBox)convertView.findViewById(R.id.dw_list_CheckBox);
				convertView.setTag(holder_d);

			} else {

				holder_d = (ViewHolder_down)convertView.getTag();

			}
			    
			holder_d.image.setImageResource(Integer.parseInt(lstImageItem.get(position).get("ItemImage").toString()));
			holder_d.file.setText(lstImageItem.get(position).get("ItemText").toString());
			holder_d.size.setText(lstImageItem.get(position).get("ItemText1").toString());
			// The checkbox mirrors dw for this position.
			if(dw[position] == 0)
			{
				holder_d.checkbox.setChecked(false);
			}
			else if(dw[position] == 1)
			{
				holder_d.checkbox.setChecked(true);
			}

			// A new listener is set on every bind, so a recycled checkbox toggles the flag of its
			// current position; message 6 then redraws the list.
			holder_d.checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(dw[position] == 0)
					{
						dw[position] = 1;
						dw_select = position;
					}
					else if(dw[position] == 1)
					{
						dw[position] = 0;
						dw_select = -1;
					}			
					
					MessageNotification(6, 0);
				}
			});

			return convertView;

		}
	}

}
