package com.example.newlancensapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvovio.brickhouse.R;

/**
 * Download progress dialog on the layout common_progress_dialog: message, horizontal bar,
 * percent, "done/max" and a time-left line. The values are kept here and pushed to the views
 * whenever they exist, so values set before show() appear once it is shown. Call the setters
 * on the UI thread.
 */
public class CommonProgressDialog extends ProgressDialog {

	private ProgressBar mProgress;
	private TextView mMessageView;
	private TextView mPercentView;
	private TextView mNumberView;
	private TextView mTimeView;
	private CharSequence mMessage = "";
	private String mTMessage = "";
	private int mMax = 100;
	private int mProgressVal = 0;

	public CommonProgressDialog(Context context) {
		super(context);
	}

	// ProgressDialog's own onCreate is not called: it would lay out its own views.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_progress_dialog);
		mProgress = (ProgressBar) findViewById(R.id.progress);
		mMessageView = (TextView) findViewById(R.id.progress_message);
		mPercentView = (TextView) findViewById(R.id.progress_percent);
		mNumberView = (TextView) findViewById(R.id.progress_number);
		mTimeView = (TextView) findViewById(R.id.time_message);
		update();
	}

	@Override
	public void setMessage(CharSequence message) {
		mMessage = message;
		update();
	}

	@Override
	public void setMax(int max) {
		mMax = max;
		update();
	}

	@Override
	public void setProgress(int value) {
		mProgressVal = value;
		update();
	}

	/**
	 * Shows the estimated time left, e.g. "01:20".
	 */
	public void setTMessage(String message) {
		mTMessage = message;
		update();
	}

	private void update() {
		if (mProgress == null)
			return;
		mProgress.setMax(mMax);
		mProgress.setProgress(mProgressVal);
		mMessageView.setText(mMessage);
		// long arithmetic: sizes in bytes reach 100 MB and more
		mPercentView.setText((mMax > 0 ? mProgressVal * 100L / mMax : 0) + "%");
		mNumberView.setText(mProgressVal + "/" + mMax);
		mTimeView.setText(mTMessage);
	}
}
