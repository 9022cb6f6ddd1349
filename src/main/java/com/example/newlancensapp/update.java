/*
 * Shows the update screen from its XML layout. The return button finishes the activity, and
 * onPause also finishes it, so moving away from the screen closes it rather than keeping it in the
 * back stack.
 */
package com.example.newlancensapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.renvovio.brickhouse.R;

public class update  extends Activity {

    Button return_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update);
        return_btn = (Button) findViewById(R.id.addlan_return);
        return_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update.this.finish();
            }
        });
    }

    /**
     * Calling finish on every pause means the screen is never resumed, and returning to it always
     * creates a new instance.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }
}
