/*
 * Builds an SJGuideView over an activity's decor view through chained calls. appendView registers
 * targets by position, listenter makes the overlay handle its own clicks, dismiss sets the closing
 * callback, and show adds the overlay after the next layout pass, once the target views have been
 * measured.
 */
package com.xw.powersave.hottest.ui.guide;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SJGuideViewHelper {
    private ViewGroup rootView;
    private Context context;
    private SJGuideView guideView;

    public SJGuideViewHelper(Activity activity) {
        rootView = (ViewGroup) activity.getWindow().getDecorView();
        context = activity;
        guideView = new SJGuideView(context);
    }

    public void show(){
        // The listener removes itself on its first call so the overlay is added only once; older
        // APIs use the earlier method name.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                showAll();
            }
        });
    }

    private void showAll(){
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootView.addView(guideView,lp);
    }

    public SJGuideViewHelper appendView(View view,int postion){
        guideView.setView(view,postion);

        return this;
    }

    public SJGuideViewHelper appendView(int  id,int postion){
        // findViewById returns null for an id that isn't in the hierarchy, and onDraw then skips
        // that step.
        View v = rootView.findViewById(id);
        guideView.setView(v,postion);
        return this;
    }

    public SJGuideViewHelper listenter(){
        // Without this call clicks never reach onClick, so the guide neither advances nor closes.
        guideView.setOnClickListener(guideView);
        return this;
    }

    public SJGuideViewHelper dismiss(SJGuideView.OnDismissListener listener){
        guideView.setOnDismissListener(listener);
        return this;
    }


}
