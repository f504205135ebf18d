package com.xw.powersave.hottest.util;

import android.content.Context;
import android.view.View;

public class SJStatusBarUtil {

    /**
     * Adds the status bar's height to the view's top padding, so its content sits below the bar.
     */
    public static void setPddingSmart(Context context, View view) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        // The height is added rather than set, so calling this twice on one view doubles the gap.
        // A missing resource adds 0.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height,
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
