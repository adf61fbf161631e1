/*
 * Launch router that opens NavActivity while the isFirstIn preference is unset or true, and
 * ConnectActivity once it is false. It then finishes so it leaves no entry in the back stack.
 */
package com.te720.www.usbcamera.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class MainActivity extends Activity {

    // 是否第一次启动程序
    private Boolean isFirstIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 从SharedPreferences中进行数据读取操作
        SharedPreferences prefs = getSharedPreferences("viewr_pref",
                MODE_PRIVATE);
        // Only read here; it defaults to true, so a fresh install goes to NavActivity.
        isFirstIn = prefs.getBoolean("isFirstIn", true);
        Intent mIntent = null;
        if (!isFirstIn) {// 不是第一次开启，显示到连接界面
            mIntent = new Intent();
            mIntent.setClass(MainActivity.this, ConnectActivity.class);
            startActivity(mIntent);
            finish();
        } else {// 第一次显示引导界面
            mIntent = new Intent();
            mIntent.setClass(MainActivity.this, NavActivity.class);
            startActivity(mIntent);
            finish();
        }

    }
}
