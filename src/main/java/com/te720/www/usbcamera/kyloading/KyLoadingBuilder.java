/*
 * Wraps a Dialog built from the loading layout, without a title and not cancelable. setIcon and
 * setText change its two views, before or after showing. show() displays it and starts the icon
 * turning, and dismiss() stops the turn and hides the dialog.
 */
package com.te720.www.usbcamera.kyloading;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.te720.www.usbcamera.R;

/**
 * A small modal loading dialog: an icon that turns, with a text under it.
 */
public class KyLoadingBuilder {
    private final Dialog mDialog;
    private final ImageView mIcon;
    private final TextView mText;

    public KyLoadingBuilder(Context context) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_loading);
        // Back and touches outside cannot close the dialog; only dismiss() does.
        mDialog.setCancelable(false);
        mIcon = mDialog.findViewById(R.id.loading_icon);
        mText = mDialog.findViewById(R.id.loading_text);
    }

    public void setIcon(int drawableId) {
        mIcon.setImageResource(drawableId);
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void show() {
        mDialog.show();
        // A new animation is built on every show: one turn per second about the icon's centre, at
        // constant speed, repeated until dismiss clears it.
        RotateAnimation turn = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(1000);
        turn.setRepeatCount(Animation.INFINITE);
        turn.setInterpolator(new LinearInterpolator());
        mIcon.startAnimation(turn);
    }

    /** May be called again once dismissed. */
    public void dismiss() {
        mIcon.clearAnimation();
        mDialog.dismiss();
    }
}
