/*
 * The constructor centres the image in a window with a transparent background that Back and
 * outside taps cannot close. show starts one linear full turn per second, repeated without end,
 * and dismiss stops it before closing, so the animation runs only while the dialog is visible.
 */
package com.lorrenex.chefdesk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A borderless progress indicator: the given image spinning on a transparent, modal dialog.
 */
public class TransparentProgressDialog extends Dialog {

    private final ImageView spinner;

    public TransparentProgressDialog(Context context, int resourceIdOfImage) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getWindow can return null, so the transparent background is set only when a window
        // exists.
        if (getWindow() != null)
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setTitle(null);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        spinner = new ImageView(context);
        // An id of 0 means no image, which leaves the spinner empty.
        if (resourceIdOfImage != 0)
            spinner.setImageResource(resourceIdOfImage);
        layout.addView(spinner, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    @Override
    public void show() {
        super.show();
        // Pivoting at half the image's width and height turns it about its centre; each show
        // starts a fresh animation.
        RotateAnimation rotation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setDuration(1000);
        spinner.startAnimation(rotation);
    }

    @Override
    public void dismiss() {
        spinner.clearAnimation();
        super.dismiss();
    }
}
