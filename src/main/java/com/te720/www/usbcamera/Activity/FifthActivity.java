/*
 * Shows the camera screen for video indices 4 and 0 and turns swipe gestures into screen changes.
 * onCreate sets the two indices before handing over to the base class. onFling picks a target by
 * direction: left goes to FristVideoActivity, right to FourthVideoActivity, down to SixthActivity,
 * and up to MainSeven only when isSeven is set. Each switch calls Close(), finishes this screen,
 * waits 200 ms, then starts the next screen with a matching slide animation.
 */
package com.te720.www.usbcamera.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.te720.www.usbcamera.R;

public class FifthActivity extends BaseCameraActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the values are already in place while the base class's
        // onCreate runs.
        VideoIndex1 = 4;
        VideoIndex2 = 0;
        super.onCreate(savedInstanceState);
    }

    /**
     * Horizontal tests come first, so a diagonal fling that passes both the horizontal and
     * vertical thresholds is treated as left or right. Example: e1.x 500 and e2.x 300 give a
     * distance of 200, which counts as a left fling if it exceeds verticalMinDistance and the
     * absolute velocityX exceeds minVelocity. The method returns false in every case.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        //velocityX 左右滑动速度
        //velocityY 上下滑动速度
        if (e1.getX() - e2.getX() > verticalMinDistance
                && Math.abs(velocityX) > minVelocity) {
            // Fling left
            super.Close();
            finish();
            //切换第1屏
            try {
                // Blocks the calling thread for 200 ms; an interrupt is swallowed and the switch
                // goes on.
                Thread.currentThread().sleep(200);
            } catch (InterruptedException e) {
            }
            Intent mIntent = new Intent();
            mIntent.setClass(FifthActivity.this, FristVideoActivity.class);
            startActivity(mIntent);
            //添加动画效果
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else if (e2.getX() - e1.getX() > verticalMinDistance
                && Math.abs(velocityX) > minVelocity) {
            // Fling right
            super.Close();
            finish();
            //切换第4屏
            try {
                Thread.currentThread().sleep(200);
            } catch (InterruptedException e) {
            }
            Intent mIntent = new Intent();
            mIntent.setClass(FifthActivity.this, FourthVideoActivity.class);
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
            mIntent.putExtra("ref", 4);
            mIntent.setClass(FifthActivity.this, SixthActivity.class);
            startActivity(mIntent);
            //添加动画效果
            overridePendingTransition(R.anim.in_form_top, R.anim.out_to_bottom);
        } else if (e1.getY() - e2.getY() > verticalMinDistance
                && Math.abs(velocityY) > minVelocity) {
            // Fling up
            if (!isSeven) {
                return false;
            }
            super.Close();
            finish();
            try {
                Thread.currentThread().sleep(200);
            } catch (InterruptedException e) {
            }
            Intent mIntent = new Intent();
            //添加标识，用于区分
            mIntent.putExtra("ref", 4);
            mIntent.setClass(FifthActivity.this, MainSeven.class);

            startActivity(mIntent);
            //添加动画效果
            overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
        }

        return false;
    }

}
