package com.te720.www.usbcamera.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.te720.www.usbcamera.R;

/**
 * The sixth lens (VideoIndex 5) beside the lens of the ring screen it came from (extra "ref"),
 * reached by fling down; fling up goes back to that screen.
 */
public class SixthActivity extends BaseCameraActivity {
    /** The ring screens, by their VideoIndex1. */
    static final Class<?>[] RING_SCREENS = {FristVideoActivity.class, SecondVideoActivity.class,
            ThirdVideoActivity.class, FourthVideoActivity.class, FifthActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        VideoIndex1 = 5;
        // ref picks both the second lens and the screen to return to. ref 3 shows lens 5 with lens
        // 3 and returns to FourthVideoActivity. A missing ref means 0.
        VideoIndex2 = getIntent().getIntExtra("ref", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if (e1.getY() - e2.getY() > verticalMinDistance
                && Math.abs(velocityY) > minVelocity) {
            // Fling up
            super.Close();
            finish();
            try {
                Thread.currentThread().sleep(200);
            } catch (InterruptedException e) {
            }
            Intent mIntent = new Intent();
            // RING_SCREENS is indexed by VideoIndex1, so its order must match the ring screens'
            // values 0 to 4. A ref outside 0 to 4 throws here.
            mIntent.setClass(SixthActivity.this, RING_SCREENS[VideoIndex2]);
            startActivity(mIntent);
            //添加动画效果
            overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
        }
        return false;
    }
}
