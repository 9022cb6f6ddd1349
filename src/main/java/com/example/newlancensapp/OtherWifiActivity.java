package com.example.newlancensapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovio.brickhouse.R;

/**
 * Screen for a network that is not in wifisetting's list: the user types its name, picks the
 * security (open, WEP, WPA/WPA2) and a password, and confirm writes them into addlan's fields the
 * way wifisetting does for a tapped network.
 */
public class OtherWifiActivity extends Activity {

	EditText et_wifi_name;
	RadioGroup et_wifi_mode;
	EditText et_wifi_pwd;
	LinearLayout passwd_layout;
	TextView tv_cancel;
	TextView tv_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acticity_other_wifi);
		et_wifi_name = (EditText) findViewById(R.id.et_wifi_name);
		et_wifi_mode = (RadioGroup) findViewById(R.id.et_wifi_mode);
		et_wifi_pwd = (EditText) findViewById(R.id.et_wifi_pwd);
		passwd_layout = (LinearLayout) findViewById(R.id.passwd_layout);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);

		// An open network has no password, so its row is hidden.
		et_wifi_mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				passwd_layout.setVisibility(checkedId == R.id.wifi_mode_open ? View.GONE : View.VISIBLE);
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = et_wifi_name.getText().toString();
				if (name.length() == 0) {
					Toast.makeText(getApplicationContext(), R.string.otherNameEmpty, Toast.LENGTH_SHORT).show();
					return;
				}
				addlan.ssid_edit.setText(name);
				addlan.sta_password_edit.setEnabled(true);
				int mode = et_wifi_mode.getCheckedRadioButtonId();
				if (mode == R.id.wifi_mode_open) {
					// pwd_jiami is also the minimum key length addlan checks: 0 open, 5 WEP, 8 WPA.
					addlan.pwd_jiami = 0;
					addlan.sta_password_edit.setText(getText(R.string.selete_WiFi_open));
					addlan.sta_password_edit.setEnabled(false);
				} else {
					addlan.sta_password_edit.setText(et_wifi_pwd.getText().toString());
					addlan.pwd_jiami = (mode == R.id.wifi_mode_wep) ? 5 : 8;
				}
				finish();
			}
		});
	}
}
