/*
 * Turns flings on one ring screen, the one holding lenses 2 and 3, into moves to its neighbours,
 * to SixthActivity or to MainSeven. The index fields are set before the base class's onCreate
 * runs. A move that goes ahead calls Close, finishes this screen, sleeps 200 ms and starts the
 * next screen with a matching slide animation. Down and up moves pass ref 2 so the screen reached
 * can come back here.
 */
package com.te720.www.usbcamera.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.te720.www.usbcamera.R;

/**
 * Screen for VideoIndex pair 2 and 3; left goes to FourthVideoActivity, right to SecondVideoActivity,
 * down to SixthActivity, up to MainSeven.
 */
public class ThirdVideoActivity extends BaseCameraActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        VideoIndex1 = 2;
        VideoIndex2 = 3;
        // Both indexes are assigned first, so they are already set when the base class's onCreate
        // runs.
        super.onCreate(savedInstanceState);
    }

    /**
     * Only the first matching branch acts, in the order left, right, down, up, so a fling past the
     * threshold on both axes is taken as horizontal. The same verticalMinDistance serves both
     * axes, and velocity is compared by absolute value. A right fling with x going from 100 to 500
     * gives e2.getX() - e1.getX() = 400. The result is false whatever happens.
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
            //切换窗口屏
            try {
                // The calling thread sleeps 200 ms between finish and the next start. An interrupt
                // is swallowed and the move still happens.
                Thread.currentThread().sleep(200);
            } catch (InterruptedException e) {
            }
            Intent mIntent = new Intent();
            mIntent.setClass(ThirdVideoActivity.this, FourthVideoActivity.class);
            startActivity(mIntent);
            //添加动画效果
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else if (e2.getX() - e1.getX() > verticalMinDistance
                && Math.abs(velocityX) > minVelocity) {
            // Fling right
            super.Close();
            finish();
            //切换窗口屏
            try {
                Thread.currentThread().sleep(200);
            } catch (InterruptedException e) {
            }
            Intent mIntent = new Intent();
            mIntent.setClass(ThirdVideoActivity.this, SecondVideoActivity.class);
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
            // ref 2 is this screen's VideoIndex1. SixthActivity uses it to index RING_SCREENS on
            // fling up, and RING_SCREENS[2] is this class.
            Intent mIntent = new Intent();
            //添加标识，用于区分
            mIntent.putExtra("ref", 2);
            mIntent.setClass(ThirdVideoActivity.this, SixthActivity.class);
            startActivity(mIntent);
            //添加动画效果
            overridePendingTransition(R.anim.in_form_top, R.anim.out_to_bottom);
        } else if (e1.getY() - e2.getY() > verticalMinDistance
                && Math.abs(velocityY) > minVelocity) {
            // Fling up
            if (!isSeven) {
                // While isSeven is false, the up fling is ignored and this screen keeps running.
                return false;
            }
            super.Close();
            finish();
            try {
                Thread.currentThread().sleep(200);
            } catch (InterruptedException e) {
            }
            // MainSeven returns on fling down through RING_SCREENS[ref], so ref 2 leads back here.
            Intent mIntent = new Intent();
            //添加标识，用于区分
            mIntent.putExtra("ref", 2);
            mIntent.setClass(ThirdVideoActivity.this, MainSeven.class);

            startActivity(mIntent);
            //添加动画效果
            overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
        }

        return false;
    }

}
