package com.example.newlancensapp;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.renvovio.brickhouse.R;

/**
 * On/off switch for layouts: a CompoundButton of the size given by the SwitchButton attributes
 * bmWidth and bmHeight, green (switch_btn_bg_green) when on and white (switch_btn_bg_white) when
 * off. A tap toggles it.
 */
public class UISwitchButton extends CompoundButton {

	private int bmWidth;
	private int bmHeight;

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
		bmWidth = a.getDimensionPixelSize(R.styleable.SwitchButton_bmWidth, 0);
		bmHeight = a.getDimensionPixelSize(R.styleable.SwitchButton_bmHeight, 0);
		a.recycle();
		setClickable(true);
	}

	// Also called by CompoundButton's constructor, which sets the first background.
	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		setBackgroundResource(checked ? R.drawable.switch_btn_bg_green : R.drawable.switch_btn_bg_white);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(bmWidth, bmHeight);
	}
}
