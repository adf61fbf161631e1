/*
 * Shows the camera screen for video indices 0 and 1, shows a one-time tips dialog, and switches
 * screens on swipes. The dialog builder is made in onCreate and used by onWindowFocusChanged. That
 * method checks the shared preference isFirstTips, so the dialog appears only until the flag has
 * been written false. onFling goes left to SecondVideoActivity, right to FifthActivity, down to
 * SixthActivity, and up to MainSeven when isSeven is set. Each time it closes and finishes this
 * screen, pauses 200 ms and starts the target with a slide animation.
 */
package com.te720.www.usbcamera.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;

import com.te720.www.usbcamera.Comm.CustomDialog;
import com.te720.www.usbcamera.R;

import java.util.Timer;

public class FristVideoActivity extends BaseCameraActivity {
    private Timer timer;
    private CustomDialog.Builder builder;
    /**
     * Guards onWindowFocusChanged so its body, including the super call, runs for the first focus
     * change only.
     */
    private Boolean isShowDialog = false;
    /**
     * Cleared while onFling handles a gesture and set back when the handling ends.
     */
    private Boolean isOnFling = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        VideoIndex1 = 0;
        VideoIndex2 = 1;
        // Built here and reused when the tips dialog is created on the first focus change.
        builder = new CustomDialog.Builder(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!isShowDialog) {
            isShowDialog = true;
            super.onWindowFocusChanged(hasFocus);
            SharedPreferences settings = getSharedPreferences("viewr_pref",
                    Context.MODE_PRIVATE);
            // Defaults to true, so on a fresh install the dialog shows; commit then writes false
            // synchronously, so later launches skip it.
            boolean isFirstTips = settings.getBoolean("isFirstTips", true);
            if (isFirstTips) {
                CustomDialog dialog = builder.create();
                dialog.show();
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("isFirstTips", false);
                editor.commit();
            }
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        //velocityX 左右滑动速度
        //velocityY 上下滑动速度
        if (isOnFling) {
            // The flag is reset at the end of this same call, so it is false only while the
            // branches below run.
            isOnFling = false;

            if (e1.getX() - e2.getX() > verticalMinDistance
                    && Math.abs(velocityX) > minVelocity) {
                // Fling left
                super.Close();
                finish();
                //切换第2屏
                try {
                    Thread.currentThread().sleep(200);
                } catch (InterruptedException e) {
                }
                Intent mIntent = new Intent();
                mIntent.setClass(FristVideoActivity.this, SecondVideoActivity.class);
                startActivity(mIntent);
                //添加动画效果
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else if (e2.getX() - e1.getX() > verticalMinDistance
                    && Math.abs(velocityX) > minVelocity) {
                // Fling right
                super.Close();
                finish();
                //切换第5屏
                try {
                    Thread.currentThread().sleep(200);
                } catch (InterruptedException e) {
                }
                Intent mIntent = new Intent();
                mIntent.setClass(FristVideoActivity.this, FifthActivity.class);
                startActivity(mIntent);
                //添加动画效果
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            } else if (e2.getY() - e1.getY() > verticalMinDistance
                    && Math.abs(velocityY) > minVelocity) {
                // Fling down
                super.Close();
                finish();
                //切换标题屏
                try {
                    Thread.currentThread().sleep(200);
                } catch (InterruptedException e) {
                }
                Intent mIntent = new Intent();
                //添加标识，用于区分
                mIntent.putExtra("ref", 0);
                mIntent.setClass(FristVideoActivity.this, SixthActivity.class);
                startActivity(mIntent);
                //添加动画效果
                overridePendingTransition(R.anim.in_form_top, R.anim.out_to_bottom);
            } else if (e1.getY() - e2.getY() > verticalMinDistance
                    && Math.abs(velocityY) > minVelocity && isSeven) {
                // Fling up
                super.Close();
                finish();
                try {
                    Thread.currentThread().sleep(200);
                } catch (InterruptedException e) {
                }
                Intent mIntent = new Intent();
                //添加标识，用于区分
                mIntent.putExtra("ref", 0);
                mIntent.setClass(FristVideoActivity.this, MainSeven.class);

                startActivity(mIntent);
                //添加动画效果
                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
            }
            isOnFling = true;
        }
        return false;
    }

}
