package com.example.newlancensapp;

import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Layout helpers for screens built in code: each adds a view to its parent (or only re-lays it)
 * with a fixed size and margins. Same rules as MainActivity's helpers of the same names; there is
 * no Context, so background resources come from the view itself.
 */
public class UI_service {

	public void configRelativeLayout(RelativeLayout layout, RelativeLayout parentView) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		parentView.addView(layout, param);
	}

	public void configRelativeLayout1(RelativeLayout layout, RelativeLayout parentView) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		parentView.addView(layout, param);
	}

	public void configRelativeLayout2(RelativeLayout layout, int topMargin, int leftMargin, int w, int h,
			RelativeLayout parentView) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, h);
		param.topMargin = topMargin;
		param.leftMargin = leftMargin;
		parentView.addView(layout, param);
	}

	/**
	 * Adds an overlay (e.g. the loading view) filling the whole parent; added last, it is drawn on
	 * top.
	 */
	public void configRelativeLayout33(LinearLayout layout, RelativeLayout parentView) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		parentView.addView(layout, param);
	}

	/**
	 * Adds a full-width, wrap-height layout at topMargin; resID is ignored.
	 */
	public void configLayout(LinearLayout layout, int topMargin, int resID, RelativeLayout parentView) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		param.topMargin = topMargin;
		parentView.addView(layout, param);
	}

	/**
	 * Only replaces the params (fill in both directions, with a top margin).
	 */
	public void configLayout2(LinearLayout layout, int topMargin, int resID, RelativeLayout parentView) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		param.topMargin = topMargin;
		layout.setLayoutParams(param);
	}

	/**
	 * Only replaces the params (full width, wrap height, with a left margin).
	 */
	public void configLayout3(LinearLayout layout, int leftMargin, int resID, RelativeLayout parentView) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		param.leftMargin = leftMargin;
		layout.setLayoutParams(param);
	}

	/**
	 * Full width, wrap height and a top margin; the background is set only for a non-zero resID.
	 */
	public void configLinearLayout(LinearLayout layout, int topMargin, int resID, LinearLayout parentView) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		param.topMargin = topMargin;
		if (resID != 0)
			layout.setBackgroundResource(resID);
		parentView.addView(layout, param);
	}

	/**
	 * As configLinearLayout, with the height h instead of wrap.
	 */
	public void configLinearLayout_h(LinearLayout layout, int topMargin, int h, int resID,
			LinearLayout parentView) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);
		param.topMargin = topMargin;
		if (resID != 0)
			layout.setBackgroundResource(resID);
		parentView.addView(layout, param);
	}

	/**
	 * Places a text view in a RelativeLayout at fixed offsets and with a fixed size.
	 */
	public void configTextView(TextView textView, int topMargin, int leftMargin, int w, int h,
			RelativeLayout parentView) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, h);
		param.topMargin = topMargin;
		param.leftMargin = leftMargin;
		parentView.addView(textView, param);
	}

	/**
	 * With add == 1 the view is appended to parentView, otherwise only its params are replaced.
	 * resID is ignored; size is the text size in scaled pixels.
	 */
	public void configTextView(TextView textView, int leftMargin, int w, int h, int resID,
			LinearLayout parentView, int add, int size) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
		param.leftMargin = leftMargin;
		textView.setTextSize(size);
		if (add == 1)
			parentView.addView(textView, param);
		else
			textView.setLayoutParams(param);
	}

	/**
	 * Same add rule as configTextView; the background is set only for a non-zero resID.
	 */
	public void configButtonV(Button button, int leftMargin, int w, int h, int resID,
			LinearLayout parentView, int add) {
		if (resID != 0)
			button.setBackgroundResource(resID);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
		param.leftMargin = leftMargin;
		if (add == 1)
			parentView.addView(button, param);
		else
			button.setLayoutParams(param);
	}

	/**
	 * As configButtonV, with both a left and a top margin.
	 */
	public void configButtonV_33(Button button, int leftMargin, int topMargin, int w, int h, int resID,
			LinearLayout parentView, int add) {
		if (resID != 0)
			button.setBackgroundResource(resID);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
		param.leftMargin = leftMargin;
		param.topMargin = topMargin;
		if (add == 1)
			parentView.addView(button, param);
		else
			button.setLayoutParams(param);
	}

	public void configButtonV_333(Button button, int leftMargin, int topMargin, int w, int h, int resID,
			LinearLayout parentView, int add) {
		configButtonV_33(button, leftMargin, topMargin, w, h, resID, parentView, add);
	}

	/**
	 * Appends a full-width divider line of height h showing the image resID.
	 */
	public void configImageView_xian(ImageView imageView, int resID, int h, LinearLayout parentView) {
		if (resID != 0)
			imageView.setImageResource(resID);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);
		parentView.addView(imageView, param);
	}

	/**
	 * Adds the video view to parentView with a fixed size and top and left offsets.
	 */
	public void configVedio(GL2JNIView view, int topMargin, int leftMargin, int w, int h,
			RelativeLayout parentView) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, h);
		param.topMargin = topMargin;
		param.leftMargin = leftMargin;
		parentView.addView(view, param);
	}

	/**
	 * Changes the size and position of a video view that is already in a layout.
	 */
	public void configVedio2(GL2JNIView view, int topMargin, int leftMargin, int w, int h,
			RelativeLayout parentView) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, h);
		param.topMargin = topMargin;
		param.leftMargin = leftMargin;
		view.setLayoutParams(param);
	}

	/**
	 * Sets the background only for a non-zero resID, then appends the button with the given size
	 * and left margin.
	 */
	public void createButton2(Button button, int leftMargin, int w, int h, int resID,
			LinearLayout parentView) {
		if (resID != 0)
			button.setBackgroundResource(resID);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
		param.leftMargin = leftMargin;
		parentView.addView(button, param);
	}

	/**
	 * Appends the button in a row with a left margin; resID is ignored, so the background stays.
	 */
	public void createButton3(Button button, int leftMargin, int w, int h, int resID, LinearLayout parentView) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
		param.leftMargin = leftMargin;
		parentView.addView(button, param);
	}

	/**
	 * Appends the button in a column with a top margin; resID is ignored, so the background stays.
	 */
	public void createButton4(Button button, int topMargin, int w, int h, int resID, LinearLayout parentView) {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
		param.topMargin = topMargin;
		parentView.addView(button, param);
	}
}
