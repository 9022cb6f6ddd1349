/*
 * Adds a new device entry or edits an existing one in the parallel static lists held by
 * MainActivity. onCreate reads the caller's "current" index and "isadd" flag, and for an edit it
 * fills the four fields from that index. OK rejects an ID already held by another entry, starts a
 * Client for the slot if none exists, and requires all four fields to be filled. It then writes
 * the values into the lists, passes them to that slot's client and closes. Every list is indexed
 * by the same position, so adds and edits must keep them aligned.
 */
package com.example.newlancensapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renvovio.brickhouse.R;

public class manualAdd extends Activity{
	String ss,s,name,uid,user,password;  
	int isfirst=1;
	/**
	 * Slot in MainActivity's lists and m_client that this screen works on; the screen closes at
	 * once when the caller passes -1.
	 */
	int current=-1;
	EditText mingcheng_edit,uuid_edit,user_edit,password_edit;
	LinearLayout head_layout,manual;
	Button returnbtn,ok,cancel;
	/**
	 * Chooses in the OK handler between appending a new entry (1) and replacing the entry at
	 * current in place (0).
	 */
	int uuid_flag=0;
	int num=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addmanual);
		mingcheng_edit=(EditText)findViewById(R.id.manual_edit_mingcheng);
		uuid_edit=(EditText)findViewById(R.id.manual_edit_uuid);
		user_edit=(EditText)findViewById(R.id.manual_edit_user);
		password_edit=(EditText)findViewById(R.id.manual_edit_password);
		head_layout=(LinearLayout)findViewById(R.id.manual_head_layout);
		manual=(LinearLayout)findViewById(R.id.manual_layout);
		returnbtn=(Button)findViewById(R.id.addlan_return);
		ok=(Button)findViewById(R.id.manual_btn_ok);
		cancel=(Button)findViewById(R.id.manual_btn_cancel);
		head_layout.setBackgroundColor(getResources().getColor(R.color.header_color));
		//uuid_flag=0;是修改设备   uuid_flag=1是增加设备
		
		Bundle bundle = this.getIntent().getExtras();
		current = bundle.getInt("current");
		if (current == -1) {
			finish();

			return;
		}
		// Only "1" and "0" are accepted; "0" prefills the fields from slot current, and any other
		// value closes the screen.
		if (bundle.getString("isadd").equals("1")){
			uuid_flag=1;		
		}
		else if (bundle.getString("isadd").equals("0")){
			uuid_flag=0;
			mingcheng_edit.setText(MainActivity.strIPArray.get(current));
			uuid_edit.setText(MainActivity.deviceIDArray.get(current));
			user_edit.setText(MainActivity.strAccoutArray.get(current));
			password_edit.setText(MainActivity.devicePasswdArray.get(current));
		}
		else{
			finish();
		}
		
		// Touching the background hides the soft keyboard for each of the four fields, and
		// returning true consumes the touch.
		manual.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				((InputMethodManager)manualAdd.this.
						getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(mingcheng_edit.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				((InputMethodManager)manualAdd.this.
						getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(uuid_edit.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				((InputMethodManager)manualAdd.this.
						getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(user_edit.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				((InputMethodManager)manualAdd.this.
						getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(password_edit.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				return true;
			}
		});
		
		ok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The duplicate check skips the entry being edited (current), whose own
				// existing ID would always match itself; when adding, current is past the end.
				for(int j=0;j<MainActivity.deviceIDArray.size();j++){
					if(j!=current&&uuid_edit.getText().toString().equals(MainActivity.deviceIDArray.get(j).toString())){
						showDialog(4);
						return;
					}
				}
				// The client for this slot is made on first use, and its parent is set before
				// start() so the running client has it.
				if(MainActivity.m_client[current]==null){
					MainActivity.m_client[current]=new Client();
					MainActivity.m_client[current].parent=MainActivity.context_main;
					MainActivity.m_client[current].start();
				}
				
				
				name=mingcheng_edit.getText().toString();
				uid=uuid_edit.getText().toString();
				user=user_edit.getText().toString();
				password=password_edit.getText().toString();
				// All four fields must be non-empty; otherwise a toast is shown and no list is
				// changed.
				if(name.equals("")||uid.equals("")||user.equals("")||password.equals("")) {
				    Toast.makeText(getApplicationContext(), getResources().getString(R.string.xgbuhefa), Toast.LENGTH_SHORT).show();
				    Log.v("2333334444", "0");
				    return;
				}
				else{
					// The eight lists each grow by one, with blank Wi-Fi values and "p2p" mode, so
					// index positions stay matched.
					if(uuid_flag==1){
						MainActivity.strIPArray.add(name);
						MainActivity.deviceIDArray.add(uid);
						MainActivity.strAccoutArray.add(user);
						MainActivity.devicePasswdArray.add(password);
						MainActivity.ssidArray.add("");
						MainActivity.ssidpwdArray.add("");
						MainActivity.wifiArray.add("");
						MainActivity.modeArray.add("p2p");
					}
					else{
						// Removing and then re-adding at current replaces the value in place: with
						// lists of size 3 and current 1, remove leaves 2 entries and add(1, ...)
						// restores 3 with the new value at 1. The SSID, Wi-Fi and mode lists are
						// left as they were.
						MainActivity.strIPArray.remove(current);
						MainActivity.deviceIDArray.remove(current);
						MainActivity.strAccoutArray.remove(current);
						MainActivity.devicePasswdArray.remove(current);
						MainActivity.strIPArray.add(current,name);
						MainActivity.deviceIDArray.add(current,uid);
						MainActivity.strAccoutArray.add(current,user);
						MainActivity.devicePasswdArray.add(current,password);
					}
					
					// The client for this slot gets the new ID, account and password.
					MainActivity.m_client[current].setConnectInfo(current,uid,user,password);
					finish();
					return;
				}
			}
		});
		
		returnbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Runs the OK button's duplicate-ID check over every entry (skipping none), showing dialog 4
	 * on the first match.
	 */
	public void textuid(){
		for(int j=0;j<MainActivity.deviceIDArray.size();j++){
			if(uuid_edit.getText().toString().equals(MainActivity.deviceIDArray.get(j).toString())){
				showDialog(4);
				break;
			}
		}
	}
	
	/**
	 * Only id 4 builds a dialog; any other id returns null. Android keeps a dialog made here, so
	 * its title holds the ID entered when it was first shown.
	 */
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
	
		switch(id)
		{
			
			case 4:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
			    builder.setTitle(getText(R.string.camcunzai)+"\n"+uuid_edit.getText().toString());			
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
							// Confirming the duplicate-ID dialog closes the screen with
							// RESULT_CANCELED, and no list is changed.
							setResult(RESULT_CANCELED);
							finish();
						}
					});
				
				                
				// The back key cannot dismiss the dialog, but a touch outside it can, and that
				// leaves the form open for editing.
				builder.setCancelable(false);
				dialog=builder.create();
				dialog.setCanceledOnTouchOutside(true);
				break;
				
			
		}
		return(dialog);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so the menu has no entries.
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without saving; returning false still lets the default key
		// handling run.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;

	}

}
