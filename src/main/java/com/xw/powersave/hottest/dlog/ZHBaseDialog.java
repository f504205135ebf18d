/*
 * Base for the app's dialogs. Subclasses supply a layout and an init hook, and may override the
 * width share and the enter and exit animator sets. onCreate sets the layout, a transparent window
 * background and the window width before calling init, so init can already find views. onStart
 * plays the enter set on the decor view, and dismiss plays the exit set first and closes the
 * dialog only when that set ends.
 */
package com.xw.powersave.hottest.dlog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.xw.powersave.hottest.R;

/** Base dialog: sized to a share of the screen width, with optional enter / exit animations. */
public abstract class ZHBaseDialog extends Dialog {

    public ZHBaseDialog(Context context) {
        super(context, R.style.UpdateDialog);
    }

    protected abstract int getContentViewId();

    /**
     * For example, 0.8 on a screen 1080 pixels wide gives a window 864 pixels wide.
     */
    protected float setWidthScale() {
        return 0.8f;
    }

    protected AnimatorSet setEnterAnim() {
        return null;
    }

    protected AnimatorSet setExitAnim() {
        return null;
    }

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        Window window = getWindow();
        // The window is transparent so that only the layout's own drawing shows around the
        // content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * setWidthScale()),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnimatorSet enter = setEnterAnim();
        if (enter != null) {
            enter.setTarget(getWindow().getDecorView());
            enter.start();
        }
    }

    @Override
    public void dismiss() {
        AnimatorSet exit = setExitAnim();
        // With no exit set, the dialog closes at once.
        if (exit == null) {
            super.dismiss();
            return;
        }
        exit.setTarget(getWindow().getDecorView());
        // The real dismiss waits for onAnimationEnd, which also fires if the set is cancelled.
        exit.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ZHBaseDialog.super.dismiss();
            }
        });
        exit.start();
    }
}
