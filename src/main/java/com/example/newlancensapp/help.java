package com.example.newlancensapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.renvovio.brickhouse.R;

/**
 * Help screen opened by the main screen's "?" button: the help texts and a return button.
 */
public class help extends Activity {

	Button return_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);
		return_btn = (Button) findViewById(R.id.help_return);
		return_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				help.this.finish();
			}
		});
	}
}
