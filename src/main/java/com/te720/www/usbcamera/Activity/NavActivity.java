/*
 * Shows the guide layout and waits for its start button. Pressing the button stores isFirstIn as
 * false in the viewr_pref preferences, opens ConnectActivity and finishes this screen, so Back
 * does not return to the guide.
 */
package com.te720.www.usbcamera.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.te720.www.usbcamera.R;

/**
 * 引导界面: shown on the first run; its button records that the guide was seen and opens
 * ConnectActivity.
 */
public class NavActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("viewr_pref", MODE_PRIVATE).edit();
                editor.putBoolean("isFirstIn", false);
                // commit() writes the flag synchronously, before ConnectActivity is started.
                editor.commit();
                Intent mIntent = new Intent();
                mIntent.setClass(NavActivity.this, ConnectActivity.class);
                startActivity(mIntent);
                finish();
            }
        });
    }
}
