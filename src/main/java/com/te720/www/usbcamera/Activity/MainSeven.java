package com.te720.www.usbcamera.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.te720.www.usbcamera.R;

/**
 * The seventh lens (VideoIndex 6) beside the lens of the ring screen it came from (extra "ref"),
 * reached by fling up when more than six cameras are attached; fling down goes back to that screen.
 */
public class MainSeven extends BaseCameraActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The indexes are set before super.onCreate, so the base class sees them from its first
        // step.
        VideoIndex1 = 6;
        // ref defaults to 0. It must be 0 to 4: from SecondVideoActivity (ref 1) this shows lens 6
        // with lens 1, and fling down returns to RING_SCREENS[1].
        VideoIndex2 = getIntent().getIntExtra("ref", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Y grows downward, so e2 below e1 is a downward fling.
        if (e2.getY() - e1.getY() > verticalMinDistance
                && Math.abs(velocityY) > minVelocity) {
            // Fling down
            super.Close();
            finish();
            try {
                Thread.currentThread().sleep(200);
            } catch (InterruptedException e) {
            }
            Intent mIntent = new Intent();
            mIntent.setClass(MainSeven.this, SixthActivity.RING_SCREENS[VideoIndex2]);
            startActivity(mIntent);
            //添加动画效果
            overridePendingTransition(R.anim.in_form_top, R.anim.out_to_bottom);
        }
        // Returns false even when the fling was handled.
        return false;
    }
}
