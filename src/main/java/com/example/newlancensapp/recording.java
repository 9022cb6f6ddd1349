/*
 * Builds a settings screen entirely in code, with no XML layout, showing start-time and end-time
 * columns. onCreate measures the display, subtracts the status-bar height returned by
 * getStatusBarHeight, and derives a row height from what remains. It then makes a white
 * RelativeLayout the content view and creates a vertical LinearLayout inside it. Thirteen row
 * layouts are configured under that LinearLayout, and each new view is passed to the UI_service
 * calls together with its parent and sizes. Pairs of time buttons with a state button alternate
 * with rows of four small square buttons, followed by two legend rows and an OK/Cancel row; every
 * size comes from integer pixel arithmetic on w and h.
 */
package com.example.newlancensapp;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvovio.brickhouse.R;

import java.lang.reflect.Field;

public class recording extends Activity{
    private RelativeLayout recordTimeLayout;
    private LinearLayout recordTimeTopLinearLayout;
    private TextView recordTimeHeadTextView;

    private LinearLayout recordTimeLinearLayout;// 主布局
    private LinearLayout recordTimeLinearLayout1;
    private LinearLayout recordTimeLinearLayout2;
    private LinearLayout recordTimeLinearLayout3;
    private LinearLayout recordTimeLinearLayout4;
    private LinearLayout recordTimeLinearLayout5;
    private LinearLayout recordTimeLinearLayout6;
    private LinearLayout recordTimeLinearLayout7;
    private LinearLayout recordTimeLinearLayout8;
    private LinearLayout recordTimeLinearLayout9;
    private LinearLayout recordTimeLinearLayout10;
    private LinearLayout recordTimeLinearLayout11;
    private LinearLayout recordTimeLinearLayout12;

    private TextView recordTimeHeadTextView1;
    private TextView recordTimeHeadTextView2;
    private TextView recordTimeHeadTextView3;
    private Button recordTime1Button;
    private Button recordTime1_xunhuan;
    private Button recordTime1_lianxi;
    private Button recordTime1_renying;
    private Button recordTime1_shengyin;
    private Button recordTime2_xunhuan;
    private Button recordTime2_lianxi;
    private Button recordTime2_renying;
    private Button recordTime2_shengyin;
    private Button recordTime3_xunhuan;
    private Button recordTime3_lianxi;
    private Button recordTime3_renying;
    private Button recordTime3_shengyin;
    private Button recordTime4_xunhuan;
    private Button recordTime4_lianxi;
    private Button recordTime4_renying;
    private Button recordTime4_shengyin;
    private Button tishi1;
    private Button tishi2;
    private Button tishi3;
    private Button tishi4;
    private TextView tishi1_txt;
    private TextView tishi2_txt;
    private TextView tishi3_txt;
    private TextView tishi4_txt;
    private Button recordTimeCheck1Button;
    private Button recordTime2Button;
    private Button recordTimeCheck2Button;
    private Button recordTime3Button;
    private Button recordTimeCheck3Button;
    private Button recordTime4Button;
    private Button recordTimeCheck4Button;
    private Button recordTime5Button;
    private Button recordTime6Button;
    private Button recordTime7Button;
    private Button recordTime8Button;
    private Button recordTimeOkButton;
    private Button recordTimeCancelButton;

    private RelativeLayout rootLayout;// 基布局

    /**
     * Static, so it is shared by every instance of this activity. onCreate sets it to h / 14, but
     * the sizes inside onCreate use a local h_linear of h / 15 that hides this field.
     */
    static int h_linear = 0;//,有关设备屏幕高度的一份之一
    static int current_id = 0;
    int h = 0;// 屏幕高度
    int w = 0;// 屏幕宽度

    static String ssid;// 局域网名称
    String WIFISETTINGINFO = "";// 新建WiFi名称

    int is_netword = 0;// 是否可用网络


    /**
     * A new UI_service is created on every onCreate, and every view on this screen is configured
     * through it.
     */
    public UI_service ui;
    /**
     * Order matters here: the window feature is requested first, the metrics and bar height are
     * read next, the root becomes the content view, and only then are views created and
     * configured.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ui = new UI_service();
        // requestWindowFeature must run before setContentView; calling it afterwards throws, so
        // keep it ahead of the setContentView call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // getStatusBarHeight returns 0 if its lookup fails, and then h falls back to the full
        // heightPixels.
        barHeight = getStatusBarHeight();
        h = dm.heightPixels - barHeight;
        w = dm.widthPixels;
        // Example: heightPixels 1920 with a 60-pixel bar gives h = 1860, so this field becomes
        // 1860 / 14 = 132 after integer division.
        recording.h_linear = h / 14;

        // rootLayout and recordTimeLayout are built in code; rootLayout is the content view, and
        // every control below is added under it.
        rootLayout = new RelativeLayout(this);
        recordTimeLayout = new RelativeLayout(this);

        setContentView(rootLayout);

        rootLayout.setBackgroundColor(Color.WHITE);

        // 1. 嵌入内容布局
        ui.configRelativeLayout1(recordTimeLayout, rootLayout);

        // 2. 布局结构
        // 2.1 结构
        recordTimeLinearLayout = new LinearLayout(this);
        // This local hides the static field for the rest of onCreate. With h = 1860 it is 124, and
        // every row height below uses this value.
        int h_linear = h/15;
        recordTimeTopLinearLayout = new LinearLayout(this);
        recordTimeHeadTextView = new TextView(this);
        // recordTimeLayout, which was just configured under rootLayout, becomes the parent of the
        // main vertical LinearLayout.
        ui.configLayout(recordTimeLinearLayout, 0, 0, recordTimeLayout);// 布局结构规定
        recordTimeLinearLayout1 = new LinearLayout(this);
        recordTimeLinearLayout2 = new LinearLayout(this);
        recordTimeLinearLayout3 = new LinearLayout(this);
        recordTimeLinearLayout4 = new LinearLayout(this);
        recordTimeLinearLayout5 = new LinearLayout(this);
        recordTimeLinearLayout6 = new LinearLayout(this);
        recordTimeLinearLayout7 = new LinearLayout(this);
        recordTimeLinearLayout8 = new LinearLayout(this);
        recordTimeLinearLayout9 = new LinearLayout(this);
        recordTimeLinearLayout10 = new LinearLayout(this);
        recordTimeLinearLayout11 = new LinearLayout(this);
        recordTimeLinearLayout12 = new LinearLayout(this);

        // All thirteen rows take recordTimeLinearLayout as their parent, in this call order: top
        // bar, column titles, four pairs of time rows and icon rows, two legend rows, and the
        // OK/Cancel row.
        ui.configLinearLayout(recordTimeTopLinearLayout, 0, 0, recordTimeLinearLayout);// 顶部
        ui.configLinearLayout(recordTimeLinearLayout1, 0, 0, recordTimeLinearLayout);// 标题
        ui.configLinearLayout(recordTimeLinearLayout2, 0, 0, recordTimeLinearLayout);
        // Rows 3 to 9 pass 10 as the second argument, the legend rows pass 40 and 15, and the
        // button row passes 40.
        ui.configLinearLayout(recordTimeLinearLayout3, 10, 0, recordTimeLinearLayout);// 1
        ui.configLinearLayout(recordTimeLinearLayout4, 10, 0, recordTimeLinearLayout);// 2
        ui.configLinearLayout(recordTimeLinearLayout5, 10, 0, recordTimeLinearLayout);// 3
        ui.configLinearLayout(recordTimeLinearLayout6, 10, 0, recordTimeLinearLayout);// 4
        ui.configLinearLayout(recordTimeLinearLayout7, 10, 0, recordTimeLinearLayout);// 5
        ui.configLinearLayout(recordTimeLinearLayout8, 10, 0, recordTimeLinearLayout);// 6
        ui.configLinearLayout(recordTimeLinearLayout9, 10, 0, recordTimeLinearLayout);// 7
        ui.configLinearLayout(recordTimeLinearLayout10, 40, 0, recordTimeLinearLayout);// 提示
        ui.configLinearLayout(recordTimeLinearLayout11,15,0,recordTimeLinearLayout);// 提示
        ui.configLinearLayout(recordTimeLinearLayout12, 40, 0, recordTimeLinearLayout);// 提交按钮

        // 2.2组装
        // 顶部
        ui.configTextView(recordTimeHeadTextView, 0,(w-w/18),h_linear, 0, recordTimeTopLinearLayout,1,18);

        recordTimeTopLinearLayout.setBackgroundColor(getResources().getColor(
                R.color.header_color));
        recordTimeHeadTextView.setText(getText(R.string.luxiangshezhi));
        recordTimeHeadTextView.setGravity(Gravity.CENTER);
        // setHeight takes raw pixels, so the header is fixed at 60 pixels and does not scale with
        // h_linear or screen density.
        recordTimeHeadTextView.setHeight(60);
        // 标题
        recordTimeHeadTextView1 = new TextView(this);
        recordTimeHeadTextView2 = new TextView(this);
        recordTimeHeadTextView3 = new TextView(this);
        // LinearLayout applies its orientation at layout time, so setting it after the rows were
        // configured still stacks them vertically.
        recordTimeLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // Integer division runs left to right. For w = 1080, the first argument is 1080/5/2 - 20 -
        // 20 = 68, and the width is 1080*8/5/5 = 345.
        ui.configTextView(recordTimeHeadTextView1, (w/5/2-20-20),
                (w * 8 / 5 / 5), h_linear, 0, recordTimeLinearLayout1,1,15);
        ui.configTextView(recordTimeHeadTextView2, 10,
                (w * 8 / 5 / 5), h_linear, 0, recordTimeLinearLayout1,1,18);
        ui.configTextView(recordTimeHeadTextView3, 20, (w * 4 / 5 / 3),
                h_linear, 0, recordTimeLinearLayout1,1,18);
        recordTimeHeadTextView1.setText(getText(R.string.starttime));
        recordTimeHeadTextView2.setText(getText(R.string.endtime));
        recordTimeHeadTextView3.setText(getText(R.string.State));
        recordTimeHeadTextView1.setGravity(Gravity.CENTER);
        recordTimeHeadTextView2.setGravity(Gravity.CENTER);
        recordTimeHeadTextView1.setTextColor(Color.BLACK);
        recordTimeHeadTextView2.setTextColor(Color.BLACK);
        recordTimeHeadTextView3.setTextColor(Color.BLACK);
        // 时间按钮
        recordTime1Button = new Button(this);
        recordTime2Button = new Button(this);
        recordTime3Button = new Button(this);
        recordTime4Button = new Button(this);
        recordTime5Button = new Button(this);
        recordTime6Button = new Button(this);
        recordTime7Button = new Button(this);
        recordTime8Button = new Button(this);
        recordTime1Button.setTextColor(Color.BLACK);
        recordTime2Button.setTextColor(Color.BLACK);
        recordTime3Button.setTextColor(Color.BLACK);
        recordTime4Button.setTextColor(Color.BLACK);
        recordTime5Button.setTextColor(Color.BLACK);
        recordTime6Button.setTextColor(Color.BLACK);
        recordTime7Button.setTextColor(Color.BLACK);
        recordTime8Button.setTextColor(Color.BLACK);

        // 状态按钮
        recordTimeCheck1Button = new Button(this);
        recordTimeCheck2Button = new Button(this);
        recordTimeCheck3Button = new Button(this);
        recordTimeCheck4Button = new Button(this);
        recordTime1_xunhuan = new Button(this);
        recordTime1_lianxi = new Button(this);
        recordTime1_renying = new Button(this);
        recordTime1_shengyin = new Button(this);
        recordTime2_xunhuan = new Button(this);
        recordTime2_lianxi = new Button(this);
        recordTime2_renying = new Button(this);
        recordTime2_shengyin = new Button(this);
        recordTime3_xunhuan = new Button(this);
        recordTime3_lianxi = new Button(this);
        recordTime3_renying = new Button(this);
        recordTime3_shengyin = new Button(this);
        recordTime4_xunhuan = new Button(this);
        recordTime4_lianxi = new Button(this);
        recordTime4_renying = new Button(this);
        recordTime4_shengyin = new Button(this);

        tishi1 = new Button(this);
        tishi2 = new Button(this);
        tishi3 = new Button(this);
        tishi4 = new Button(this);

        tishi1_txt = new TextView(this);
        tishi2_txt = new TextView(this);
        tishi3_txt = new TextView(this);
        tishi4_txt = new TextView(this);



        // 1 组装
        ui.configButtonV(recordTime1Button, (w/5/2-20), (w * 8 / 5 / 5), h_linear,
                R.drawable.tbg, recordTimeLinearLayout2,1);
        ui.configButtonV(recordTime2Button, 10, (w * 8 / 5 / 5), h_linear,
                R.drawable.tbg, recordTimeLinearLayout2,1);
        // The state button is a square, h_linear by h_linear pixels.
        ui.configButtonV(recordTimeCheck1Button, 20, h_linear, h_linear,
                R.drawable.off, recordTimeLinearLayout2,1);
        // The four row-3 buttons are given camconfig, while rows 5, 7 and 9 get c1 to c4 in the
        // same order as the legend buttons.
        ui.configButtonV(recordTime1_xunhuan, (w/5/2-20), h_linear * 2 / 3, h_linear * 2 / 3,
                R.drawable.camconfig, recordTimeLinearLayout3,1);
        // Each square button after the first in a row passes (h_linear*2/3)+30 as its first
        // argument. For h_linear = 124, the square side is 124*2/3 = 82, so the argument is 112.
        ui.configButtonV(recordTime1_lianxi, ((h_linear * 2 / 3) + 30), h_linear * 2 / 3,
                h_linear * 2 / 3, R.drawable.camconfig, recordTimeLinearLayout3,1);
        ui.configButtonV(recordTime1_renying, ((h_linear * 2 / 3) + 30), h_linear * 2 / 3,
                h_linear * 2 / 3, R.drawable.camconfig, recordTimeLinearLayout3,1);
        ui.configButtonV(recordTime1_shengyin, ((h_linear * 2 / 3) + 30), h_linear * 2 / 3,
                h_linear * 2 / 3, R.drawable.camconfig, recordTimeLinearLayout3,1);
        ui.configButtonV(recordTime3Button, (w/5/2-20), (w * 8 / 5 / 5), h_linear,
                R.drawable.tbg, recordTimeLinearLayout4,1);
        ui.configButtonV(recordTime4Button, 10, (w * 8 / 5 / 5), h_linear,
                R.drawable.tbg, recordTimeLinearLayout4,1);
        ui.configButtonV(recordTimeCheck2Button, 20, h_linear, h_linear,
                R.drawable.off, recordTimeLinearLayout4,1);
        ui.configButtonV(recordTime2_xunhuan, (w/5/2-20), h_linear * 2 / 3, h_linear * 2 / 3,
                R.drawable.c1, recordTimeLinearLayout5,1);
        ui.configButtonV(recordTime2_lianxi, ((h_linear * 2 / 3) + 30), h_linear * 2 / 3,
                h_linear * 2 / 3, R.drawable.c2, recordTimeLinearLayout5,1);
        ui.configButtonV(recordTime2_renying, ((h_linear * 2 / 3) + 30), h_linear * 2 / 3,
                h_linear * 2 / 3, R.drawable.c3, recordTimeLinearLayout5,1);
        ui.configButtonV(recordTime2_shengyin, ((h_linear * 2 / 3) + 30), h_linear * 2 / 3,
                h_linear * 2 / 3, R.drawable.c4, recordTimeLinearLayout5,1);
        ui.configButtonV(recordTime5Button, (w/5/2-20), (w * 8 / 5 / 5), h_linear,
                R.drawable.tbg, recordTimeLinearLayout6,1);
        ui.configButtonV(recordTime6Button, 10, (w * 8 / 5 / 5), h_linear,
                R.drawable.tbg, recordTimeLinearLayout6,1);
        ui.configButtonV(recordTimeCheck3Button, 20, h_linear, h_linear,
                R.drawable.off, recordTimeLinearLayout6,1);
        ui.configButtonV(recordTime3_xunhuan, (w/5/2-20), h_linear * 2 / 3, h_linear * 2 / 3,
                R.drawable.c1, recordTimeLinearLayout7,1);
        ui.configButtonV(recordTime3_lianxi, ((h_linear * 2 / 3) + 30), h_linear * 2 / 3,
                h_linear * 2 / 3, R.drawable.c2, recordTimeLinearLayout7,1);
        ui.configButtonV(recordTime3_renying, ((h_linear * 2 / 3) + 30), h_linear * 2 / 3,
                h_linear * 2 / 3, R.drawable.c3, recordTimeLinearLayout7,1);
        ui.configButtonV(recordTime3_shengyin, ((h_linear * 2 / 3) + 30), h_linear * 2 / 3,
                h_linear * 2 / 3, R.drawable.c4, recordTimeLinearLayout7,1);
        ui.configButtonV(recordTime7Button, (w/5/2-20), (w * 8 / 5 / 5), h_linear,
                R.drawable.tbg, recordTimeLinearLayout8,1);
        ui.configButtonV(recordTime8Button, 10, (w * 8 / 5 / 5), h_linear,
                R.drawable.tbg, recordTimeLinearLayout8,1);
        ui.configButtonV(recordTimeCheck4Button, 20, h_linear, h_linear,
                R.drawable.off, recordTimeLinearLayout8,1);
        ui.configButtonV(recordTime4_xunhuan, (w/5/2-20), h_linear * 2 / 3, h_linear * 2 / 3,
                R.drawable.c1, recordTimeLinearLayout9,1);
        ui.configButtonV(recordTime4_lianxi, ((h_linear * 2 / 3) + 30), h_linear * 2 / 3,
                h_linear * 2 / 3, R.drawable.c2, recordTimeLinearLayout9,1);
        ui.configButtonV(recordTime4_renying, ((h_linear * 2 / 3) + 30), h_linear * 2 / 3,
                h_linear * 2 / 3, R.drawable.c3, recordTimeLinearLayout9,1);
        ui.configButtonV(recordTime4_shengyin, ((h_linear * 2 / 3) + 30), h_linear * 2 / 3,
                h_linear * 2 / 3, R.drawable.c4, recordTimeLinearLayout9,1);

        tishi1_txt.setText(R.string.xunhuan);
        tishi2_txt.setText(R.string.lianxi);
        tishi3_txt.setText(R.string.shengyin);
        tishi4_txt.setText(R.string.yidong);
        // The two legend rows each pair a c1–c4 square button with a label that is h_linear*3 wide
        // and text size 12. Rows 10 and 11 hold two pairs each.
        ui.configButtonV(tishi1, 30, h_linear * 2 / 3,
                h_linear * 2 / 3, R.drawable.c1, recordTimeLinearLayout10,1);
        ui.configTextView(tishi1_txt,0,h_linear*3,h_linear,0,recordTimeLinearLayout10,1,12);
        ui.configButtonV(tishi2, 30, h_linear * 2 / 3,
                h_linear * 2 / 3, R.drawable.c2, recordTimeLinearLayout10,1);
        ui.configTextView(tishi2_txt,0,h_linear*3,h_linear,0,recordTimeLinearLayout10,1,12);
        ui.configButtonV(tishi3, 30, h_linear * 2 / 3,
                h_linear * 2 / 3, R.drawable.c3, recordTimeLinearLayout11,1);
        ui.configTextView(tishi3_txt,0,h_linear*3,h_linear,0,recordTimeLinearLayout11,1,12);
        ui.configButtonV(tishi4, 30, h_linear * 2 / 3,
                h_linear * 2 / 3, R.drawable.c4, recordTimeLinearLayout11,1);
        ui.configTextView(tishi4_txt,0,h_linear*3,h_linear,0,recordTimeLinearLayout11,1,12);
        // 2 初始化
        recordTime1_xunhuan.setBackgroundDrawable(getResources().getDrawable(R.drawable.c0));
        recordTime1_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.c0));
        recordTime1_renying.setBackgroundDrawable(getResources().getDrawable(R.drawable.c0));
        recordTime1_shengyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.c0));
        recordTime2_xunhuan.setBackgroundDrawable(getResources().getDrawable(R.drawable.c0));
        recordTime2_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.c0));
        recordTime2_renying.setBackgroundDrawable(getResources().getDrawable(R.drawable.c0));
        recordTime2_shengyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.c0));
        recordTime3_xunhuan.setBackgroundDrawable(getResources().getDrawable(R.drawable.c0));
        recordTime3_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.c0));
        recordTime3_renying.setBackgroundDrawable(getResources().getDrawable(R.drawable.c0));
        recordTime3_shengyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.c0));
        recordTime4_xunhuan.setBackgroundDrawable(getResources().getDrawable(R.drawable.c0));
        recordTime4_lianxi.setBackgroundDrawable(getResources().getDrawable(R.drawable.c0));
        recordTime4_renying.setBackgroundDrawable(getResources().getDrawable(R.drawable.c0));
        recordTime4_shengyin.setBackgroundDrawable(getResources().getDrawable(R.drawable.c0));

        recordTimeOkButton = new Button(this);
        recordTimeCancelButton = new Button(this);
        recordTimeOkButton.setText(getText(R.string.ok));
        recordTimeCancelButton.setText(getText(R.string.cancel));
        // For w = 1080, the OK and Cancel buttons are both 1080*3/5/5*2 + 1080*3/5/5/5 = 258 + 25
        // = 283 pixels wide. OK passes w/5 = 216 as its first argument and Cancel passes 25*3 =
        // 75.
        ui.configButtonV(recordTimeOkButton, w/5,
                (w * 3 / 5 / 5 * 2 + (w * 3 / 5 / 5 / 5)),
                h_linear, R.drawable.tbg, recordTimeLinearLayout12,1);
        ui.configButtonV(recordTimeCancelButton,
                w * 3 / 5 / 5 / 5 * 3,
                (w * 3 / 5 / 5 * 2 + (w * 3 / 5 / 5 / 5)), h_linear,
                R.drawable.tbg, recordTimeLinearLayout12,1);



    }

    // 获取通知栏高度
    int barHeight = 0;

    /**
     * The bar height comes from the platform's internal dimension resource, found by reflection.
     * The method returns 0 when the class, the field or the resource cannot be reached.
     */
    public int getStatusBarHeight() {
        int result = 0;
        try {
            // The generated internal R$dimen class holds public static int resource ids. The
            // instance created on the next line is only an argument for field.get.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // field.get boxes the int id, and the toString and parseInt calls turn it back into a
            // plain int.
            int x = Integer.parseInt(field.get(obj).toString());
            // getDimensionPixelSize converts the dimension into whole pixels for the current
            // display density.
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
