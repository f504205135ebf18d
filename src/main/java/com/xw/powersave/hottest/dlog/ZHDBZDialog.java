/*
 * Shows a dialog with a close icon and a confirm button whose label depends on typeTS. The confirm
 * button calls an optional listener and then dismisses, while the close icon only dismisses. The
 * layout, the 80% width scale and the absence of enter and exit animations are given to
 * ZHBaseDialog through overrides.
 */
package com.xw.powersave.hottest.dlog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.xw.powersave.hottest.R;

public class ZHDBZDialog extends ZHBaseDialog {

    /**
     * 1 labels the confirm button 去设置; any other value labels it 知道了.
     */
    private int typeTS;


    public ZHDBZDialog(Context context,int typeTS) {
        super(context);
        this.typeTS = typeTS;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.zh_dialog_bz;
    }

    @Override
    protected float setWidthScale() {
        return 0.8f;
    }

    @Override
    protected AnimatorSet setEnterAnim() {
        return null;
    }

    @Override
    protected AnimatorSet setExitAnim() {
        return null;
    }

    @Override
    protected void init() {

        // A touch outside the dialog closes it without calling the listener.
        setCanceledOnTouchOutside(true);

        ((TextView)findViewById(R.id.tv_pre_set)).setText(typeTS == 1 ? "去设置":"知道了");

        findViewById(R.id.iv_pre_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.tv_pre_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener may be set after construction or never; when it is null the dialog
                // still dismisses.
                if(onBZClickLisenter != null){
                    onBZClickLisenter.onBzClick();
                }

                dismiss();
            }
        });
    }


    public interface OnBZClickLisenter{
        void onBzClick();
    }


    private  OnBZClickLisenter onBZClickLisenter;

    public void setOnBZClickLisenter(OnBZClickLisenter onBZClickLisenter) {
        this.onBZClickLisenter = onBZClickLisenter;
    }
}
