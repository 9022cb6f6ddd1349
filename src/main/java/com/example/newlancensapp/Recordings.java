/*
 * Lets the user edit up to four daily recording time slots for one device client and send them to
 * it. onCreate builds the view tree, wires every button, copies the four slot arrays from
 * camsetting and draws them through updateRecordTime. In each slot array, index 0 is a flag word
 * that is 0 when the slot is off; enabling sets bits 1 and 2, and the three mode buttons of each
 * slot choose among bits 2, 4 and 8. Indices 1–4 hold the start hour, start minute, end hour and
 * end minute. The time buttons open showTimeDlg, which rejects times that clash with other slots,
 * and the OK button validates the slots, packs them into recordtime and sends them on a background
 * thread that reports back through MessageNotification and msgHandler.
 */
package com.example.newlancensapp;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.renvovio.brickhouse.R;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * Keeps the slot arrays as instance state shared by the listeners, the time dialog and the
 * validators. Every handler reads these fields when it runs, so replacing time1–time4 late in
 * onCreate, after the listeners are wired, still reaches them.
 */
public class Recordings extends Activity {
	/**
	 * Index into MainActivity.m_client, taken from the launching intent's "current" extra. It is
	 * static, so every instance shares it, and the upload thread reads whatever value it holds at
	 * run time.
	 */
	static int current_id;
    String WIFISETTINGINFO = "";
    LinearLayout main_recording;
    /**
     * Seven ints per slot: [0] is the flag word (0 means off), [1]/[2] are the start hour and
     * minute, and [3]/[4] are the end hour and minute. Only indices 0–4 are read or sent here, and
     * onCreate replaces these arrays with copies of camsetting's.
     */
    int[] time1 = new int[7];
    int[] time2 = new int[7];
    int[] time3 = new int[7];
    int[] time4 = new int[7];
    /**
     * Upload buffer. The OK handler fills indices 0–19 with five ints per slot and index 20 with
     * camsetting.view_type; the remaining entries stay 0.
     */
    int[] recordtime = new int[50];
    /**
     * Holds which of the eight time buttons opened the picker, from 1 to 8. Odd numbers are a
     * start time and even numbers an end time, and button n belongs to slot (n+1)/2. showTimeDlg's
     * callback branches on this value.
     */
    int m_currentSeleteItem_rec;
    RelativeLayout rootLayout;
    /**
     * Each slot's start and end as hour*100+minute, so 08:30 becomes 830 and one int comparison
     * orders two times. The values are current only right after recalculateSlotTimes, and each
     * reader calls that method first.
     */
    int slot1StartTime, slot1EndTime, slot2StartTime, slot2EndTime, slot3StartTime, slot3EndTime, slot4StartTime, slot4EndTime;
	/**
	 * Frame animation of the spinner inside shujujiazai; msgHandler codes 1 and 2 start and stop
	 * it.
	 */
	private AnimationDrawable animationDrawable;
	/**
	 * Reused to read the current hour and minute that preset the time picker.
	 */
	private Calendar c;
	private ImageView zhuan_jiazai;
	/**
	 * Loading overlay inflated in onCreate and stacked above the main content. Because the field
	 * is static, it points to the view of the most recently created instance.
	 */
	public static LinearLayout shujujiazai;
    /**
	 * Shows the loading indicator and result toasts posted through MessageNotification.
	 */
	public final Handler msgHandler = new Handler() {

		// Runs on the main thread, because the Handler is built without an explicit Looper while
		// the activity is being constructed. That lets the upload thread post UI work here. Only
		// msg.what is read. Codes 1 and 2 show or hide the overlay, and the other listed codes
		// each pick a toast string; any other code is ignored.
		public void handleMessage(Message msg) {
			int tmpStatus = msg.what;
			switch (tmpStatus) {
			// The spinner is started before the overlay becomes visible, so it is already moving
			// when it appears.
			case 1:
				animationDrawable.start();
				shujujiazai.setVisibility(View.VISIBLE);
				break;
			case 2:
				animationDrawable.stop();
				shujujiazai.setVisibility(View.INVISIBLE);
				break;
			case 4:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.buzaixian), Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.xgbuhefa), Toast.LENGTH_SHORT).show();
				break;
			case 6:	//密码错误
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.xiugaicuowu), Toast.LENGTH_SHORT).show();
				break;
			case 9:
				Toast.makeText(getApplicationContext(), R.string.settingsuc, Toast.LENGTH_SHORT).show();
				break;
			case 10:
				Toast.makeText(getApplicationContext(), R.string.settingerror, Toast.LENGTH_SHORT).show();
				break;
			case 7:
				Toast.makeText(getApplicationContext(), R.string.add_complete_info, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	
    /**
     * Builds the view tree by hand: a RelativeLayout root holds the inflated recording layout and,
     * above it, the loading overlay. The button lookups further down work only because both are
     * attached to the root before them, since findViewById searches the content view.
     */
    protected void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
       DisplayMetrics  dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Log.v("2#@##","2222");
	    Intent intent = getIntent();
	    // A missing extra yields -1, which closes the screen.
	    current_id = intent.getIntExtra("current", -1);
	    if(current_id == -1)
	    	finish();
        
        rootLayout = new RelativeLayout(this);
     	main_recording = new LinearLayout(this);
       
        // The root becomes the content view while still empty; children added to it afterwards are
        // shown and become reachable through findViewById.
        setContentView(rootLayout); 
        LayoutInflater mainlay=LayoutInflater.from(this);
        View textEntryView = mainlay.inflate(R.layout.recording, null);
        // Sizes the content to the display width and to the display height minus the status bar.
        // If getStatusBarHeight fails it returns 0, and the full display height is used.
        main_recording.addView(textEntryView, getWindowManager()
				.getDefaultDisplay().getWidth(), (getWindowManager()
				.getDefaultDisplay().getHeight() - Recordings
				.getStatusBarHeight(this))	);
		// The overlay starts hidden; msgHandler code 1 makes it visible.
		shujujiazai = (LinearLayout) mainlay.inflate(R.layout.asynctask1, null);
		zhuan_jiazai = (ImageView) shujujiazai
				.findViewById(R.id.loadingImageView);
		zhuan_jiazai.setImageResource(R.anim.progress_round);
		// The cast succeeds only if progress_round is a frame animation resource, because
		// getDrawable returns whatever that resource inflates to.
		animationDrawable = (AnimationDrawable) zhuan_jiazai.getDrawable();
		shujujiazai.setVisibility(View.INVISIBLE);
		
		// Order matters here: the overlay is added after the main content, so it draws on top of
		// it.
		configRelativeLayout(main_recording,rootLayout);
		configRelativeLayout(shujujiazai, rootLayout);
        
        
        // Created once and reset to the current time each time showTimeDlg opens.
        c = Calendar.getInstance();
       
        // These lookups find views inside the inflated recording layout, which is now attached
        // under the content view.
        mRecordReturnButton = (Button)findViewById(R.id.addlan_return);
        mRecordingOkButton = (Button)findViewById(R.id.recording_btn_ok);
        mRecordingCancelButton = (Button)findViewById(R.id.recording_btn_cancel);
        mRecordTime1Button = (Button)findViewById(R.id.recording_btn1_star);
        mRecordTime2Button = (Button)findViewById(R.id.recording_btn1_end);
        mRecordTimeCheck1Button = (Button)findViewById(R.id.recording_btn1_check);
        mRecordTime3Button = (Button)findViewById(R.id.recording_btn2_star);
        mRecordTime4Button = (Button)findViewById(R.id.recording_btn2_end);
        mRecordTimeCheck2Button = (Button)findViewById(R.id.recording_btn2_check);
        mRecordTime5Button = (Button)findViewById(R.id.recording_btn3_star);
        mRecordTime6Button = (Button)findViewById(R.id.recording_btn3_end);
        mRecordTimeCheck3Button = (Button)findViewById(R.id.recording_btn3_check);        
        mRecordTime7Button = (Button)findViewById(R.id.recording_btn4_star);
        mRecordTime8Button = (Button)findViewById(R.id.recording_btn4_end);
        mRecordTimeCheck4Button = (Button)findViewById(R.id.recording_btn4_check);
        mRecordTime1_lianxi = (Button)findViewById(R.id.recording_btn1_shengyin);
        mRecordTime1_renying = (Button)findViewById(R.id.recording_btn1_yidong);
        mRecordTime1_shengyin = (Button)findViewById(R.id.recording_btn1_xunhuan);
        mRecordTime2_lianxi = (Button)findViewById(R.id.recording_btn2_shengyin);
        mRecordTime2_renying = (Button)findViewById(R.id.recording_btn2_yidong);
        mRecordTime2_shengyin = (Button)findViewById(R.id.recording_btn2_xunhuan);
        mRecordTime3_lianxi = (Button)findViewById(R.id.recording_btn3_shengyin);
        mRecordTime3_renying = (Button)findViewById(R.id.recording_btn3_yidong);
        mRecordTime3_shengyin = (Button)findViewById(R.id.recording_btn3_xunhuan);
        mRecordTime4_lianxi = (Button)findViewById(R.id.recording_btn4_shengyin);
        mRecordTime4_renying = (Button)findViewById(R.id.recording_btn4_yidong);
        mRecordTime4_shengyin = (Button)findViewById(R.id.recording_btn4_xunhuan);
        Log.v("2#@##","2222");
        // Return and Cancel both close the screen without sending. Edits exist only in this
        // activity's copied arrays, so they are dropped.
        mRecordReturnButton.setOnClickListener(new Button.OnClickListener()
	    {
	        public void onClick(View v) {
	        	finish();
	        	Log.v("2#@##","2222");
	        }
	    });
        mRecordingCancelButton.setOnClickListener(new Button.OnClickListener()
	    {
	        public void onClick(View v) {
	        	finish();
	        }
	    });
        // OK button: checks the slot texts and flags, then packs the schedule and sends it in the
        // background. A failed check only shows a toast and leaves the screen open for correction.
        mRecordingOkButton.setOnClickListener(new Button.OnClickListener()
	    {
	        public void onClick(View v) {
	        	
	        	int n = 0;
	            // Refreshes the slot ints from the arrays; the zero test in the final branch
	            // depends on these fresh values.
	            recalculateSlotTimes();

	    		// Rejects any slot where exactly one of the start and end texts is empty, for
	    		// example a slot that has been given a start time but no end time yet.
	    		if((!mRecordTime2Button.getText().equals("") && mRecordTime1Button.getText().equals(""))
	    				||(!mRecordTime4Button.getText().equals("") && mRecordTime3Button.getText().equals(""))
	    				||(!mRecordTime6Button.getText().equals("") && mRecordTime5Button.getText().equals(""))
	    				||(!mRecordTime8Button.getText().equals("") && mRecordTime7Button.getText().equals(""))
	    				||(mRecordTime2Button.getText().equals("") && !mRecordTime1Button.getText().equals(""))
	    				||(mRecordTime4Button.getText().equals("") && !mRecordTime3Button.getText().equals(""))
	    				||(mRecordTime6Button.getText().equals("") && !mRecordTime5Button.getText().equals(""))
	    				||(mRecordTime8Button.getText().equals("") && !mRecordTime7Button.getText().equals("")))
	    		{	
	    			// Shows the same message for every kind of failed check, so the user is not
	    			// told which slot is at fault.
	    			Toast.makeText(getApplicationContext(), R.string.shijianerror, Toast.LENGTH_SHORT).show();
	    			
	    		}
	    		else if((time1[0] != 0)&&((mRecordTime2Button.getText().equals(""))||(mRecordTime1Button.getText().equals(""))))
	    		{
	    			Toast.makeText(getApplicationContext(), R.string.shijianerror, Toast.LENGTH_SHORT).show();
	    		}
	    		else if((time2[0] != 0)&&((mRecordTime3Button.getText().equals(""))||(mRecordTime4Button.getText().equals(""))))
	    		{
	    			Toast.makeText(getApplicationContext(), R.string.shijianerror, Toast.LENGTH_SHORT).show();
	    		}
	    		else if((time3[0] != 0)&&((mRecordTime5Button.getText().equals(""))||(mRecordTime6Button.getText().equals(""))))
	    		{
	    			Toast.makeText(getApplicationContext(), R.string.shijianerror, Toast.LENGTH_SHORT).show();
	    		}
	    		else if((time4[0] != 0)&&((mRecordTime7Button.getText().equals(""))||(mRecordTime8Button.getText().equals(""))))
	    		{
	    			Toast.makeText(getApplicationContext(), R.string.shijianerror, Toast.LENGTH_SHORT).show();
	    		}
	    		else{	
	    			 // recalculateSlotTimes set off slots to -1, so these tests match only an
	    			 // enabled slot whose start and end are both 00:00. Such a slot is sent with
	    			 // its flag word cleared, which makes it off in the upload.
	    			 if((slot4StartTime == 0)&&(slot4EndTime == 0))
	 					time4[0] = 0;
	     			 if((slot3StartTime == 0)&&(slot3EndTime == 0))
	     					time3[0] = 0;
	     			 if((slot2StartTime == 0)&&(slot2EndTime == 0))
	     					time2[0] = 0;
	     			 if((slot1StartTime == 0)&&(slot1EndTime == 0))
	     					time1[0] = 0;
	     			
	     			
	    			// Copies five ints per slot, in slot order: slot 1 goes to 0–4, slot 2 to 5–9,
	    			// slot 3 to 10–14 and slot 4 to 15–19. Indices 5 and 6 of each slot array are
	    			// not sent.
	    			for(int i=0;i<5;i++)
	    				recordtime[n++] = time1[i];
	    			for(int i=0;i<5;i++)
	    				recordtime[n++] = time2[i];
	    			for(int i=0;i<5;i++)
	    				recordtime[n++] = time3[i];
	    			for(int i=0;i<5;i++)
	    				recordtime[n++] = time4[i];
	    			
	    			// Index 20 carries camsetting.view_type along with the slots.
	    			recordtime[20] = camsetting.view_type;
	    			
	    			// Logs the 21 filled entries, 0–20, one per line.
	    			for(int i=0;i<21;i++)
	    				Log.v(i+" ",recordtime[i]+"");
	    			
	    	        // Shows the overlay before the thread starts; each branch below posts code 2
	    	        // to hide it again.
	    	        MessageNotification(1,0);
	    	        // The device call runs off the main thread, and its result reaches the UI only
	    	        // through MessageNotification.
	    	        new Thread(new Runnable()
	                {	
	                    @Override
	                    public void run()
	                    {
	                    	try
	                    	{
	                    		
	                    			// Sends only when the client reports isConnected == 1. A "PWD
	                    			// ERR" state, an offline client or any other state ends
	                    			// without sending.
	                    			if(MainActivity.m_client[current_id].isConnected==1)	//上次是连接状态
	                        		{
	                    				// Error code 0 counts as success. Any other value shows
	                    				// the settings-error toast and keeps the screen open so
	                    				// the user can try again.
	                    				int errorcode = MainActivity.m_client[current_id].setRecordInfo_zetta(recordtime);
	                        		
	                    				if(errorcode == 0)
	                    				{
	                    					// On success the toast is posted first, then the
	                    					// overlay is hidden and the activity closes.
	                    					MessageNotification(9,0);
			                        		MessageNotification(2,0);
			                        		finish();
	                    				}
	                    				else
	                    				{
	                    					MessageNotification(10,0);
	                    					MessageNotification(2,0);
	                    				}
	                    			}
	            					else if (MainActivity.m_client[current_id].conn_state.equals("PWD ERR"))
			        				{ 
	            						// A wrong-password state is reported through code 6, and
	            						// nothing is sent.
	            						MessageNotification(6,0);
	            						MessageNotification(2,0);
	            					}
	            					else if(MainActivity.m_client[current_id].isOnline==0)
	            					{  
	            						// An offline client is reported through code 4, and
	            						// nothing is sent.
	            						MessageNotification(4,0);
	            						MessageNotification(2,0);
	            					}
	                    			else    //4 异常
	                    			{
	                    				// Any other state just hides the overlay, with no toast.
	                    				MessageNotification(2,0);
	                    			}
	                    		}
	                    	catch(Exception e)
	                    	{
	                    		// Any exception thrown while reading client state or sending ends
	                    		// in the settings-error toast, for example one caused by an
	                    		// out-of-range current_id. The overlay is hidden as well.
	                    		e.printStackTrace();
	                    		MessageNotification(10,0);
	                    		MessageNotification(2,0);
	                    	}
	                    }
	                }).start();
	        }
	    }
	    });
    
        // Time buttons 1–8 are the start and end of slots 1–4. A click on a slot whose flag word
        // is 0 does nothing; otherwise the button number is stored for showTimeDlg's callback to
        // read.
        mRecordTime1Button.setOnClickListener(new Button.OnClickListener()
	    {
	        public void onClick(View v) {

	        	if(time1[0] == 0){
	    			return ;
	        	}
	            else{
	            	m_currentSeleteItem_rec = 1;
	                showTimeDlg();
	            }
	        }
	    });
        mRecordTime2Button.setOnClickListener(new Button.OnClickListener()
	    {
	        public void onClick(View v) {
	        	if(time1[0] == 0){
	    			return ;
	        	}
	            else{
	            	m_currentSeleteItem_rec = 2; 
	                showTimeDlg();
	            }
	        }
	    });
        // Buttons 3–8 repeat the same pattern for slots 2–4, each guarded by its own slot's flag
        // word.
        mRecordTime3Button.setOnClickListener(new Button.OnClickListener()
	    {
	        public void onClick(View v) {

	        	if(time2[0] == 0){
	    			return ;
	        	}
	            else{
	            	m_currentSeleteItem_rec = 3;
	                showTimeDlg();
	            }
	                
	        }
	    });
        mRecordTime4Button.setOnClickListener(new Button.OnClickListener()
	    {
	        public void onClick(View v) {

	        	if(time2[0] == 0){
	    			return ;
	        	}
	            else{
	            	m_currentSeleteItem_rec = 4; 
	                showTimeDlg();
	            }      
	        }
	    });
        mRecordTime5Button.setOnClickListener(new Button.OnClickListener()
	    {
	        public void onClick(View v) {

	        	if(time3[0] == 0){
	    			return ;
	        	}
	            else{
	            	m_currentSeleteItem_rec = 5;
	                showTimeDlg();
	            }                
	        }
	    });
        mRecordTime6Button.setOnClickListener(new Button.OnClickListener()
	    {
	        public void onClick(View v) {

	        	if(time3[0] == 0){
	    			return ;
	        	}
	            else{
	            	m_currentSeleteItem_rec = 6; 
	                showTimeDlg();
	            }
	        }
	    });    
        mRecordTime7Button.setOnClickListener(new Button.OnClickListener()
	    {
	        public void onClick(View v) {
	        	if(time4[0] == 0){
	    			return ;
	        	}
	            else{
	            	m_currentSeleteItem_rec = 7;
	                showTimeDlg();
	            }         
	        }
	    });
        mRecordTime8Button.setOnClickListener(new Button.OnClickListener()
	    {
	        public void onClick(View v) {

	        	if(time4[0] == 0){
	    			return ;
	        	}
	            else{
	            	m_currentSeleteItem_rec = 8;       
	                showTimeDlg();
	            }  
	        }
	    });
        // The four check buttons switch their slot on or off through onRecordTime1–4.
        mRecordTimeCheck1Button.setOnClickListener(new Button.OnClickListener()
	    {
	        public void onClick(View v) {

	        	onRecordTime1();
	        }
	    });
        mRecordTimeCheck2Button.setOnClickListener(new Button.OnClickListener()
	    {
	        public void onClick(View v) {

	        	onRecordTime2();
	        }
	    });
        mRecordTimeCheck3Button.setOnClickListener(new Button.OnClickListener()
	    {
	        public void onClick(View v) {

	        	onRecordTime3();
	        }
	    });
        mRecordTimeCheck4Button.setOnClickListener(new Button.OnClickListener()
	    {
	        public void onClick(View v) {

	        	onRecordTime4();
	        }
	    });
        
        // Each slot's three mode buttons edit bits 2, 4 and 8 of its flag word, and only while the
        // slot is on. Bit 2 excludes both of the others, while bits 4 and 8 can be set together. A
        // button can clear its own bit only if another mode bit stays set, so an enabled slot
        // always keeps at least one mode.
        mRecordTime1_lianxi.setOnClickListener(new Button.OnClickListener()
	    {
	        public void onClick(View v) {

	        	if(time1[0] == 0){
	    			return ;
	        	}
	        	// (x | 2) != x is true when bit 2 is clear. Setting bit 2 clears bits 4 and 8 and
	        	// swaps all three images; for example, 13 (1|4|8) becomes 3.
	        	if((time1[0] | 2) != time1[0])	{
                	mRecordTime1_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_1_1));
                	time1[0] |= 2;
                	mRecordTime1_renying.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_2_0));
                	time1[0] &= (~4);
                	time1[0] &= (~8);
                	mRecordTime1_shengyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_3_0));
                }
        		else if ((time1[0] | 4) == time1[0]|| (time1[0] | 8) == time1[0])	{
	                mRecordTime1_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_1_0));
	                time1[0] = time1[0]&(~2);
        		}
	        }
	    });
        mRecordTime1_renying.setOnClickListener(new Button.OnClickListener()
	    {
	        public void onClick(View v) {

	        	if(time1[0] == 0){
	    			return ;
	        	}
        		// Setting bit 4 clears bit 2 but keeps bit 8. Trace from 3 (on, mode 2): 3|4 = 7,
        		// which is not 3, so the bit is set to give 7; clearing bit 2 then gives 5.
        		if((time1[0] | 4) != time1[0])	{
                	mRecordTime1_renying.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_2_1));
                	time1[0] |= 4;
                	mRecordTime1_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_1_0));
                	time1[0] &= (~2);
                }
        		else if ((time1[0] | 2) == time1[0] || (time1[0] | 8) == time1[0])	{
	                mRecordTime1_renying.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_2_0));
	                time1[0] &= (~4);
        		}
	        }
	    });
        mRecordTime1_shengyin.setOnClickListener(new Button.OnClickListener()
	    {
	        public void onClick(View v) {
	        	if(time1[0] == 0){
	    			return ;
	        	}
        		// Bit 8 follows the same rule: from 5, setting it gives 13, and from 9 the test in
        		// the else branch fails, so the bit stays.
        		if((time1[0] | 8) != time1[0])	{
                	time1[0] |= 8;
                	mRecordTime1_shengyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_3_1));
                	mRecordTime1_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_1_0));
                	time1[0] &= (~2);
                }
        		else if((time1[0] | 2) == time1[0] || (time1[0] | 4) == time1[0])	{
        			time1[0] &= (~8);
	                mRecordTime1_shengyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_3_0));
        		}
	        }
	    });
        // Slot 2's mode buttons apply slot 1's rules to time2[0].
        mRecordTime2_lianxi.setOnClickListener(new Button.OnClickListener()
	    {
	        public void onClick(View v) {

	        	if(time2[0] == 0){
	    			return ;
	        	}
        		if((time2[0] | 2) != time2[0])	{
                	mRecordTime2_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_1_1));
                	time2[0] |= 2;
                	mRecordTime2_renying.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_2_0));
                	time2[0] &= (~4);
                	time2[0] &= (~8);
                	mRecordTime2_shengyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_3_0));
                }
        		else if ((time2[0] | 4) == time2[0]|| (time2[0] | 8) == time2[0])	{
	                mRecordTime2_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_1_0));
	                time2[0] &= (~2);
        		}
	        }
	    });
        mRecordTime2_renying.setOnClickListener(new Button.OnClickListener()
	    {
	        public void onClick(View v) {

	        	if(time2[0] == 0){
	    			return ;
	        	}
        		if((time2[0] | 4) != time2[0])	{
                	mRecordTime2_renying.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_2_1));
                	time2[0] |= 4;
                	mRecordTime2_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_1_0));
                	time2[0] &= (~2);
                }
        		else if ((time2[0] | 2) == time2[0] || (time2[0] | 8) == time2[0])	{
	                mRecordTime2_renying.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_2_0));
	                time2[0] &= (~4);
        		}
	        }
	    });
        mRecordTime2_shengyin.setOnClickListener(new Button.OnClickListener()
	    {
	        public void onClick(View v) {
	        	if(time2[0] == 0){
	    			return ;
	        	}
        		if((time2[0] | 8) != time2[0])	{
                	time2[0] |= 8;
                	mRecordTime2_shengyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_3_1));
                	mRecordTime2_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_1_0));
                	time2[0] &= (~2);
                }
        		else if((time2[0] | 2) == time2[0] || (time2[0] | 4) == time2[0])	{
        			time2[0] &= (~8);
	                mRecordTime2_shengyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_3_0));
        		}
	        }
	    });
        // Slot 3's mode buttons apply the same rules to time3[0].
        mRecordTime3_lianxi.setOnClickListener(new Button.OnClickListener()
	    {
	        public void onClick(View v) {

	        	if(time3[0] == 0){
	    			return ;
	        	}
        		if((time3[0] | 2) != time3[0])	{
                	mRecordTime3_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_1_1));
                	time3[0] |= 2;
                	mRecordTime3_renying.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_2_0));
                	time3[0] &= (~4);
                	time3[0] &= (~8);
                	mRecordTime3_shengyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_3_0));
                }
        		else if ((time3[0] | 4) == time3[0]|| (time3[0] | 8) == time3[0])	{
	                mRecordTime3_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_1_0));
	                time3[0] &= (~2);
        		}
	        }
	    });
        mRecordTime3_renying.setOnClickListener(new Button.OnClickListener()
	    {
	        public void onClick(View v) {

	        	if(time3[0] == 0){
	    			return ;
	        	}
        		if((time3[0] | 4) != time3[0])	{
                	mRecordTime3_renying.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_2_1));
                	time3[0] |= 4;
                	mRecordTime3_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_1_0));
                	time3[0] &= (~2);
                }
        		else if ((time3[0] | 2) == time3[0] || (time3[0] | 8) == time3[0])	{
	                mRecordTime3_renying.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_2_0));
	                time3[0] &= (~4);
        		}
	        }
	    });
        mRecordTime3_shengyin.setOnClickListener(new Button.OnClickListener()
	    {
	        public void onClick(View v) {
	        	
	        	if(time3[0] == 0){
	    			return ;
	        	}
        		if((time3[0] | 8) != time3[0])	{
                	time3[0] |= 8;
                	mRecordTime3_shengyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_3_1));
                	mRecordTime3_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_1_0));
                	time3[0] &= (~2);
                }
        		else if((time3[0] | 2) == time3[0] || (time3[0] | 4) == time3[0])	{
        			time3[0] &= (~8);
	                mRecordTime3_shengyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_3_0));
        		}
	        }
	    });
        // Slot 4's mode buttons apply the same rules to time4[0].
        mRecordTime4_lianxi.setOnClickListener(new Button.OnClickListener()
	    {
	        public void onClick(View v) {

	        	if(time4[0] == 0){
	    			return ;
	        	}
        		if((time4[0] | 2) != time4[0])	{
                	mRecordTime4_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_1_1));
                	time4[0] |= 2;
                	mRecordTime4_renying.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_2_0));
                	time4[0] &= (~4);
                	time4[0] &= (~8);
                	mRecordTime4_shengyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_3_0));
                }
        		else if ((time4[0] | 4) == time4[0]|| (time4[0] | 8) == time4[0])	{
	                mRecordTime4_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_1_0));
	                time4[0] &= (~2);
        		}
	        }
	    });
        mRecordTime4_renying.setOnClickListener(new Button.OnClickListener()
	    {
	        public void onClick(View v) {
	        	
	        	if(time4[0] == 0){
	    			return ;
	        	}
        		if((time4[0] | 4) != time4[0])	{
                	mRecordTime4_renying.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_2_1));
                	time4[0] |= 4;
                	mRecordTime4_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_1_0));
                	time4[0] &= (~2);
                }
        		else if ((time4[0] | 2) == time4[0] || (time4[0] | 8) == time4[0])	{
	                mRecordTime4_renying.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_2_0));
	                time4[0] &= (~4);
        		}
	        }
	    });
        mRecordTime4_shengyin.setOnClickListener(new Button.OnClickListener()
	    {
	        public void onClick(View v) {
	        	if(time4[0] == 0){
	    			return ;
	        	}
        		if((time4[0] | 8) != time4[0])	{
                	time4[0] |= 8;
                	mRecordTime4_shengyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_3_1));
                	mRecordTime4_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_1_0));
                	time4[0] &= (~2);
                }
        		else if((time4[0] | 2) == time4[0] || (time4[0] | 4) == time4[0])	{
        			time4[0] &= (~8);
	                mRecordTime4_shengyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_3_0));
        		}
	        }
	    });
	    
        // Works on copies of camsetting's arrays, so edits made here do not change them. The
        // listeners above read these fields when clicked, so they see the copies.
        time1 = camsetting.time1.clone();
        time2 = camsetting.time2.clone();
        time3 = camsetting.time3.clone();
        time4 = camsetting.time4.clone();
	    
        // Must run after the copies are made, so the buttons show the loaded schedule.
        updateRecordTime();
    }
    /**
     * Draws all four slots: the time texts as HH:MM, the check buttons and the mode images. Off
     * slots get blank texts, and the OK handler's empty-text checks depend on that.
     */
    void updateRecordTime()
    {
        // %02d pads each number to two digits, so hour 8 and minute 5 become "08:05".
        mRecordTime1Button.setText(String.format("%02d:%02d", time1[1], time1[2]));
        mRecordTime2Button.setText(String.format("%02d:%02d", time1[3], time1[4]));
        mRecordTime3Button.setText(String.format("%02d:%02d", time2[1], time2[2]));
        mRecordTime4Button.setText(String.format("%02d:%02d", time2[3], time2[4]));
        mRecordTime5Button.setText(String.format("%02d:%02d", time3[1], time3[2]));
        mRecordTime6Button.setText(String.format("%02d:%02d", time3[3], time3[4]));        
        mRecordTime7Button.setText(String.format("%02d:%02d", time4[1], time4[2]));
        mRecordTime8Button.setText(String.format("%02d:%02d", time4[3], time4[4]));
	    
        // All check buttons are reset to off first; only the enabled slots are switched back on
        // below.
        mRecordTimeCheck1Button.setBackgroundResource(R.drawable.off);
        mRecordTimeCheck2Button.setBackgroundResource(R.drawable.off);
        mRecordTimeCheck3Button.setBackgroundResource(R.drawable.off);
        mRecordTimeCheck4Button.setBackgroundResource(R.drawable.off);
        
        if(time1[0] != 0){
        	// Only the images for set bits are changed. Buttons for clear bits keep whatever
        	// background they already have.
        	if((time1[0] | 2) == time1[0])
        		mRecordTime1_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_1_1));
        	if((time1[0] | 4) == time1[0])
        		mRecordTime1_renying.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_2_1));
        	if((time1[0] | 8) == time1[0])
        		mRecordTime1_shengyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_3_1));      	
        	mRecordTimeCheck1Button.setBackgroundResource(R.drawable.selected1);
        }
        else{
            // Overwrites the "00:00" texts set above, so an off slot shows empty time buttons.
            mRecordTime1Button.setText("");
            mRecordTime2Button.setText("");        	
        }
        Log.v("time2[0]",time2[0]+"");
        if(time2[0] != 0){
        	if((time2[0] | 2) == time2[0])
        		mRecordTime2_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_1_1));
        	if((time2[0] | 4) == time2[0])
        		mRecordTime2_renying.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_2_1));
        	if((time2[0] | 8) == time2[0])
        		mRecordTime2_shengyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_3_1));      	
        	mRecordTimeCheck2Button.setBackgroundResource(R.drawable.selected1);
        }
        else{
            mRecordTime3Button.setText("");
            mRecordTime4Button.setText("");        	
        }
        Log.v("time3[0]",time3[0]+"");
        if(time3[0] != 0){
        	if((time3[0] | 2) == time3[0])
        		mRecordTime3_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_1_1));
        	if((time3[0] | 4) == time3[0])
        		mRecordTime3_renying.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_2_1));
        	if((time3[0] | 8) == time3[0])
        		mRecordTime3_shengyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_3_1));  
        	mRecordTimeCheck3Button.setBackgroundResource(R.drawable.selected1);
        }
        else{
            mRecordTime5Button.setText("");
            mRecordTime6Button.setText("");        	
        }
        Log.v("time4[0]",time4[0]+"");
        if(time4[0] != 0){
        	if((time4[0] | 2) == time4[0])
        		mRecordTime4_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_1_1));
        	if((time4[0] | 4) == time4[0])
        		mRecordTime4_renying.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_2_1));
        	if((time4[0] | 8) == time4[0])
        		mRecordTime4_shengyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_3_1));   
        	mRecordTimeCheck4Button.setBackgroundResource(R.drawable.selected1);
        }
        else{
            mRecordTime7Button.setText("");
            mRecordTime8Button.setText("");        	
        }
    }
    /**
     * Returns 1 when an enabled slot starts later than it ends, comparing the hours first and then
     * the minutes; for example, 10:15–09:50 gives 1. Equal start and end times pass. Slots are
     * tested in order, the first failure is returned, and otherwise the result is 0.
     */
    int checkRecordTime()
    {
        if (time1[0] != 0){
            if (time1[1] > time1[3]
                || (time1[1] == time1[3] && time1[2] > time1[4])){
                return 1;
            }
            if(time1[0] == 0){
                return 2;
            }
        } 
        if (time2[0] != 0){
            if (time2[1] > time2[3]
                || (time2[1] == time2[3] && time2[2] > time2[4])){
                return 1;
            }
            if(time2[0] == 0){
                return 2;
            }
        }  
        if (time3[0] != 0){
            if (time3[1] > time3[3]
                    || (time3[1] == time3[3] && time3[2] > time3[4])){
                    return 1;
                }
                if(time3[0] == 0){
                    return 2;
                }
        }   
        if (time4[0] != 0){
            if (time4[1] > time4[3]
                    || (time4[1] == time4[3] && time4[2] > time4[4])){
                    return 1;
                }
                if(time4[0] == 0){
                    return 2;
                }
        } 
        return 0;
    }
    /**
     * Converts each slot to hour*100+minute for the conflict checks, so 23:59 becomes 2359.
     * Because minutes stay below 100, integer order matches clock order.
     */
    void recalculateSlotTimes()
    {
        slot1StartTime = time1[1]*100+time1[2];
        slot1EndTime = time1[3]*100+time1[4];
        slot2StartTime = time2[1]*100+time2[2];
        slot2EndTime = time2[3]*100+time2[4];
        slot3StartTime = time3[1]*100+time3[2];
        slot3EndTime = time3[3]*100+time3[4];
        slot4StartTime = time4[1]*100+time4[2];
        slot4EndTime = time4[3]*100+time4[4];
        // A slot that is off holds 0-0; -1 to -1 keeps it from counting as a 00:00 slot in the
        // conflict checks, which no time from the picker falls in.
        if(time1[0] == 0) slot1StartTime = slot1EndTime = -1;
        if(time2[0] == 0) slot2StartTime = slot2EndTime = -1;
        if(time3[0] == 0) slot3StartTime = slot3EndTime = -1;
        if(time4[0] == 0) slot4StartTime = slot4EndTime = -1;
    }

    /**
     * Checks a newly picked end time for one slot against the other three, which are passed in as
     * start/end pairs. With a non-zero start, an end not after the start gives -1, an end inside
     * another slot's range gives -2, and a range that encloses another slot gives -3; each failure
     * shows a toast. Example with another slot at 900–1000 and a start of 800: an end of 930 gives
     * -2, and an end of 1100 gives -3.
     */
    int checkEndTimeConflict(int thisStart, int thisEnd,
    		int otherStart1,int otherEnd1,
    		int otherStart2,int otherEnd2,
    		int otherStart3,int otherEnd3)
    {
        if (thisStart != 0){
            if(thisEnd <= thisStart)
            {
                Toast.makeText(getApplicationContext(), R.string.Recording_tip_err1, Toast.LENGTH_SHORT).show();
                return -1;
            }
        	// The ranges include both ends, so an end equal to another slot's start, such as 900
        	// against 900–1000, counts as a clash.
        	if((thisEnd >= otherStart1 && thisEnd <= otherEnd1)
                    || (thisEnd >= otherStart2 && thisEnd <= otherEnd2)
                    || (thisEnd >= otherStart3 && thisEnd <= otherEnd3)){
        		Toast.makeText(getApplicationContext(), R.string.Recording_tip_err2, Toast.LENGTH_SHORT).show();
        		return -2;
        	}
        	// Off slots arrive as -1/-1. thisStart is at least 1 in this branch, so thisStart <=
        	// -1 is false and an off slot is never reported as enclosed.
        	if((thisStart <= otherStart1 && thisEnd >= otherEnd1)
                    || (thisStart <= otherStart2 && thisEnd >= otherEnd2)
                    || (thisStart <= otherStart3 && thisEnd >= otherEnd3)){
        		Toast.makeText(getApplicationContext(), R.string.Recording_tip_err3, Toast.LENGTH_SHORT).show();
        		return -3;
        	}
        }
        else /* start time is 0 */
        {
        	// A start of 00:00 gets only the clash test on its end; the end-after-start test and
        	// the enclosure test are skipped.
        	if(thisStart == 0)
        	{
	        	if((thisEnd >= otherStart1 && thisEnd <= otherEnd1)
                        || (thisEnd >= otherStart2 && thisEnd <= otherEnd2)
                        || (thisEnd >= otherStart3 && thisEnd <= otherEnd3)){
	        		Toast.makeText(getApplicationContext(), R.string.Recording_tip_err2, Toast.LENGTH_SHORT).show();
	        		return -2;
	        	}
        	}
        }
        
    	return 0;
    }
    /**
     * Mirror of checkEndTimeConflict for a newly picked start time; the full set of checks runs
     * only once an end is set (non-zero). Right after a slot is enabled its end is still 0, so
     * only the start's clash with other slots is tested; for example, a start of 930 against
     * 900–1000 gives -2.
     */
    int checkStartTimeConflict(int thisStart, int thisEnd,
    		int otherStart1,int otherEnd1,
    		int otherStart2,int otherEnd2,
    		int otherStart3,int otherEnd3)
    {
        if (thisEnd != 0){
            // A start at or after the existing end fails with -1, for example a start of 1100 with
            // an end of 1000.
            if(thisEnd <= thisStart)
            {
                Toast.makeText(getApplicationContext(), R.string.Recording_tip_err1, Toast.LENGTH_SHORT).show();
                return -1;
            }
        	if((thisStart >= otherStart1 && thisStart <= otherEnd1)
                    || (thisStart >= otherStart2 && thisStart <= otherEnd2)
                    || (thisStart >= otherStart3 && thisStart <= otherEnd3)){
        		Toast.makeText(getApplicationContext(), R.string.Recording_tip_err2, Toast.LENGTH_SHORT).show();
        		return -2;
        	}
        	if((thisStart <= otherStart1 && thisEnd >= otherEnd1)
                    || (thisStart <= otherStart2 && thisEnd >= otherEnd2)
                    || (thisStart <= otherStart3 && thisEnd >= otherEnd3)){
        		Toast.makeText(getApplicationContext(), R.string.Recording_tip_err3, Toast.LENGTH_SHORT).show();
        		return -3;
        	}
        }
        else /* end time is 0 */
        {
        	// With no end yet, only the new start's clash with the other slots is checked.
        	if(thisEnd == 0)
        	{
	        	if((thisStart >= otherStart1 && thisStart <= otherEnd1)
                        || (thisStart >= otherStart2 && thisStart <= otherEnd2)
                        || (thisStart >= otherStart3 && thisStart <= otherEnd3)){
	        		Toast.makeText(getApplicationContext(), R.string.Recording_tip_err2, Toast.LENGTH_SHORT).show();
	        		return -2;
	        	}
        	}
        }
    	return 0;
    }
    /**
     * Opens a 24-hour TimePickerDialog preset to the current time, not to the slot's stored time.
     * The callback writes the picked time into the slot chosen by m_currentSeleteItem_rec, checks
     * it for clashes, and either shows the new text or restores the old hour and minute. The array
     * is written before the check because recalculateSlotTimes reads the arrays.
     */
    void showTimeDlg()
    {
        c.setTimeInMillis(System.currentTimeMillis());
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);

        new TimePickerDialog(Recordings.this, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (m_currentSeleteItem_rec==1) {
                	// The old values are saved so a rejected pick leaves the slot unchanged; the
                	// button text changes only on success.
                	int bakHour=time1[1];
                	int bakMin=time1[2];
                	time1[1] = hourOfDay;
                	time1[2] = minute;
                		recalculateSlotTimes();

                	// The slot being edited goes first and the other three follow, matching the
                	// order of the check method's parameters.
                	if(checkStartTimeConflict(slot1StartTime, slot1EndTime,
                            slot2StartTime, slot2EndTime,
                            slot3StartTime, slot3EndTime,
                            slot4StartTime, slot4EndTime)==0){
                		mRecordTime1Button.setText(String.format("%02d:%02d", time1[1], time1[2]));
                    }
                	else
                	{
                		// Only the array is restored; the slot int fields keep the rejected value
                		// until the next recalculateSlotTimes, which every reader calls first.
                		time1[1] = bakHour;
                		time1[2] = bakMin;
                	}
                    
                } else if (m_currentSeleteItem_rec==2) {
                	int bakHour=time1[3];
                	int bakMin=time1[4];
                	time1[3] = hourOfDay;
                	time1[4] = minute; 
                	
                	recalculateSlotTimes();
                	
                	if(checkEndTimeConflict(slot1StartTime, slot1EndTime,
                            slot2StartTime, slot2EndTime,
                            slot3StartTime, slot3EndTime,
                            slot4StartTime, slot4EndTime)==0){
                		mRecordTime2Button.setText(String.format("%02d:%02d", time1[3], time1[4]));
                    }
                    else
                    {
                    	time1[3] = bakHour;
                		time1[4] = bakMin;
                    }

                } else if (m_currentSeleteItem_rec==3) {
                	int bakHour=time2[1];
                	int bakMin=time2[2];
                	time2[1] = hourOfDay;
                	time2[2] = minute;
                	recalculateSlotTimes();
                	
                	// For slot 2, slot 2's pair moves to the front and slot 1 becomes the first of
                	// the others; passing them in a different order would check the wrong slot.
                	if(checkStartTimeConflict(slot2StartTime, slot2EndTime,
                			slot1StartTime, slot1EndTime,
                			slot3StartTime, slot3EndTime,
                			slot4StartTime, slot4EndTime)==0){
                		mRecordTime3Button.setText(String.format("%02d:%02d", time2[1], time2[2]));
                    }
                	else
                	{
                		time2[1] = bakHour;
                		time2[2] = bakMin; 
                	}

                } else if (m_currentSeleteItem_rec==4) {
                	int bakHour=time2[3];
                	int bakMin=time2[4];
                	time2[3] = hourOfDay;
                	time2[4] = minute; 
                	
                	recalculateSlotTimes();
                	
                	if(checkEndTimeConflict(slot2StartTime, slot2EndTime,
                			slot1StartTime, slot1EndTime,
                			slot3StartTime, slot3EndTime,
                			slot4StartTime, slot4EndTime)==0){
                		mRecordTime4Button.setText(String.format("%02d:%02d", time2[3], time2[4]));
                    }
                	else
                	{
                		time2[3] = bakHour;
                		time2[4] = bakMin;
                	}

                }else if (m_currentSeleteItem_rec==5) {
                	int bakHour=time3[1];
                	int bakMin=time3[2];
                	time3[1] = hourOfDay;
                	time3[2] = minute;         	
                		recalculateSlotTimes();

                	// Slot 3 goes first here, followed by slots 1, 2 and 4; the same order is used
                	// for its end time below.
                	if(checkStartTimeConflict(slot3StartTime, slot3EndTime,
                            slot1StartTime, slot1EndTime,
                            slot2StartTime, slot2EndTime,
                            slot4StartTime, slot4EndTime)==0){
                		mRecordTime5Button.setText(String.format("%02d:%02d", time3[1], time3[2]));
                    }
                	else
                	{
                		time3[1] = bakHour;
                		time3[2] = bakMin;
                	}
                    
                } else if (m_currentSeleteItem_rec==6) {
                	int bakHour=time3[3];
                	int bakMin=time3[4];
                	time3[3] = hourOfDay;
                	time3[4] = minute;  
                	recalculateSlotTimes();
                	
                	if(checkEndTimeConflict(slot3StartTime, slot3EndTime,
                            slot1StartTime, slot1EndTime,
                            slot2StartTime, slot2EndTime,
                            slot4StartTime, slot4EndTime)==0){
                		mRecordTime6Button.setText(String.format("%02d:%02d", time3[3], time3[4]));
                    }
                    else
                    {
                    	time3[3] = bakHour;
                		time3[4] = bakMin;
                    }

                }
                else if (m_currentSeleteItem_rec==7) {
                	int bakHour=time4[1];
                	int bakMin=time4[2];
                	time4[1] = hourOfDay;
                	time4[2] = minute;
                	   
                	recalculateSlotTimes();
                	
                	// Slot 4 goes first here, followed by slots 1–3.
                	if(checkStartTimeConflict(slot4StartTime, slot4EndTime,
                            slot1StartTime, slot1EndTime,
                            slot2StartTime, slot2EndTime,
                            slot3StartTime, slot3EndTime) ==0){
                		mRecordTime7Button.setText(String.format("%02d:%02d", time4[1], time4[2]));
                    }
                     else
                    {
                    	 time4[1] = bakHour;
                 		 time4[2] = bakMin; 
                    }

                } else if (m_currentSeleteItem_rec==8) {
                	
                	int bakHour=time4[3];
                	int bakMin=time4[4];
                	time4[3] = hourOfDay;
                	time4[4] = minute;                 	
                	recalculateSlotTimes();

                	if(checkEndTimeConflict(slot4StartTime, slot4EndTime,
                            slot1StartTime, slot1EndTime,
                            slot2StartTime, slot2EndTime,
                            slot3StartTime, slot3EndTime)==0){
                		mRecordTime8Button.setText(String.format("%02d:%02d", time4[3], time4[4]));
                    }
                	else
                	{
                		time4[3] = bakHour;
                		time4[4] = bakMin;
                	}
                	  

                }
            }
        }, mHour, mMinute, true).show();
    }
    /**
     * Toggles slot 1. Switching it on sets the flag word to 3 (bits 1 and 2) and leaves the times
     * at 0 and the texts blank, so OK rejects the slot until both times are picked. Switching it
     * off zeroes indices 0–4, resets the mode images, and blanks and disables the time buttons.
     */
    void onRecordTime1()
    {	
    	
        if(time1[0]==0)
        {
                // Allows the time buttons to be clicked again; their listeners also check the flag
                // word set just below.
                mRecordTime1Button.setEnabled(true);
                mRecordTime2Button.setEnabled(true);
                mRecordTime1_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_1_1));
                // Bit 1 alone already makes the word non-zero; bit 2 gives the slot a default mode
                // that matches the image set just above.
                time1[0] |= 1;
                time1[0] |= 2;

                mRecordTimeCheck1Button.setBackgroundResource(R.drawable.selected1);
        }
        else if(time1[0] != 0)
        {
                // Zeroing the times means that switching the slot on again starts from 00:00–00:00
                // with blank texts.
                time1[0] = 0;
                time1[1] = 0;
                time1[2] = 0;
                time1[3] = 0;
                time1[4] = 0;
                mRecordTime1_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_1_0));
                mRecordTime1_renying.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_2_0));
                mRecordTime1_shengyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_3_0));
                mRecordTime1Button.setEnabled(false);
                mRecordTime2Button.setEnabled(false);
                mRecordTime1Button.setText(""); 
                mRecordTime2Button.setText("");              
                
                mRecordTimeCheck1Button.setBackgroundResource(R.drawable.off);
            }
        
    }
    /**
     * The same toggle for slot 2, acting on time2 and buttons 3 and 4.
     */
    void onRecordTime2()
    {
    	
        if(time2[0]==0)
        {
                mRecordTime3Button.setEnabled(true);
                mRecordTime4Button.setEnabled(true);
                mRecordTime2_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_1_1));
                time2[0] |= 1;
                time2[0] |= 2;

                mRecordTimeCheck2Button.setBackgroundResource(R.drawable.selected1);
        }
        else if(time2[0] != 0)
        {
                time2[0] = 0;
                time2[1] = 0;
                time2[2] = 0;
                time2[3] = 0;
                time2[4] = 0;
                mRecordTime2_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_1_0));
                mRecordTime2_renying.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_2_0));
                mRecordTime2_shengyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_3_0));
                mRecordTime3Button.setEnabled(false);
        		mRecordTime4Button.setEnabled(false);
        		mRecordTime3Button.setText(""); 
                mRecordTime4Button.setText("");              
                
                mRecordTimeCheck2Button.setBackgroundResource(R.drawable.off);
            }
        
    }
    /**
     * The same toggle for slot 3, acting on time3 and buttons 5 and 6.
     */
    void onRecordTime3()
    {
    	
        if(time3[0]==0)
        {
                mRecordTime5Button.setEnabled(true);
                mRecordTime6Button.setEnabled(true);
                mRecordTime3_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_1_1));
                time3[0] |= 1;
                time3[0] |= 2;

                mRecordTimeCheck3Button.setBackgroundResource(R.drawable.selected1);
        }
        else if(time3[0] != 0)
        {
                time3[0] = 0;
                time3[1] = 0;
                time3[2] = 0;
                time3[3] = 0;
                time3[4] = 0;
                mRecordTime3_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_1_0));
                mRecordTime3_renying.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_2_0));
                mRecordTime3_shengyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_3_0));
                mRecordTime5Button.setEnabled(false);
        		mRecordTime6Button.setEnabled(false);
        		mRecordTime5Button.setText(""); 
                mRecordTime6Button.setText("");              
                
                mRecordTimeCheck3Button.setBackgroundResource(R.drawable.off);
            }
        
    }
    /**
     * The same toggle for slot 4, acting on time4 and buttons 7 and 8.
     */
    void onRecordTime4()
    {
    	
        if(time4[0]==0)
        {
                mRecordTime7Button.setEnabled(true);
                mRecordTime8Button.setEnabled(true);
                mRecordTime4_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_1_1));
                time4[0] |= 1;
                time4[0] |= 2;

                mRecordTimeCheck4Button.setBackgroundResource(R.drawable.selected1);
        }
        else if(time4[0] != 0)
        {
                time4[0] = 0;
                time4[1] = 0;
                time4[2] = 0;
                time4[3] = 0;
                time4[4] = 0;
                mRecordTime4_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_1_0));
                mRecordTime4_renying.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_2_0));
                mRecordTime4_shengyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.record_3_0));
                mRecordTime7Button.setEnabled(false);
        		mRecordTime8Button.setEnabled(false);
        		mRecordTime7Button.setText("");  
                mRecordTime8Button.setText("");              
                
                mRecordTimeCheck4Button.setBackgroundResource(R.drawable.off);
            }
        
    }
    /**
     * Posts msgIndex as msg.what to msgHandler, so any thread, including the upload thread, can
     * trigger overlay and toast updates on the main thread. info goes into arg1, which the handler
     * does not read.
     */
    public void MessageNotification(int msgIndex, int info)
	{
		Message msg = msgHandler.obtainMessage();
		msg.what = msgIndex;
		msg.arg1 = info; 
		msgHandler.sendMessage(msg);
	}
    /**
     * Adds the given layout to the root, filling both dimensions; a view added later draws above
     * one added earlier.
     */
    public void configRelativeLayout(LinearLayout layout,RelativeLayout parentView){
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		parentView.addView(layout, param);
	}
    /**
     * Gets the status bar height through reflection on the platform's internal dimen class. It
     * reads the status_bar_height field as a resource id and converts that to pixels. Any failure
     * is caught, and 0 is returned.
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
    /**
     * Views looked up in onCreate. The numbered time buttons 1–8 form start/end pairs for slots
     * 1–4, the check buttons switch slots on and off, and the _lianxi/_renying/_shengyin buttons
     * of each slot edit bits 2, 4 and 8 of its flag word.
     */
    private Button mRecordReturnButton;
    private Button mRecordingOkButton;
    private Button mRecordingCancelButton;
	private Button mRecordTime1Button;
    private Button mRecordTime2Button;
    private Button mRecordTime3Button;
    private Button mRecordTime4Button;
    private Button mRecordTime5Button;
    private Button mRecordTime6Button;
    private Button mRecordTime7Button;
    private Button mRecordTime8Button;
    private Button mRecordTimeCheck1Button;
    private Button mRecordTimeCheck2Button;
    private Button mRecordTimeCheck3Button;
    private Button mRecordTimeCheck4Button;
    private Button mRecordTime1_lianxi;
    private Button mRecordTime1_renying;
    private Button mRecordTime1_shengyin;
    private Button mRecordTime2_lianxi;
    private Button mRecordTime2_renying;
    private Button mRecordTime2_shengyin;
    private Button mRecordTime3_lianxi;
    private Button mRecordTime3_renying;
    private Button mRecordTime3_shengyin;
    private Button mRecordTime4_lianxi;
    private Button mRecordTime4_renying;
    private Button mRecordTime4_shengyin;
}
