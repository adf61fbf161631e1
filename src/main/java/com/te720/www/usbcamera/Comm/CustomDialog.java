/*
 * Builds the tips dialog through its nested Builder. create() makes a dialog without a title,
 * fills it from the tips layout and wires its button to dismiss it. Showing the dialog is left to
 * the caller.
 */
package com.te720.www.usbcamera.Comm;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.te720.www.usbcamera.R;

/**
 * The one-time tips over the first camera screen: the gestures the screens offer, and a button
 * that dismisses them.
 */
public class CustomDialog extends Dialog {
    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // requestWindowFeature must come before setContentView, or the platform throws once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_tips);
            dialog.findViewById(R.id.btn_know).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }
}
