/*
 * One step of account cancellation: the message depends on step, sure reports to the listener and
 * closes, and cancel only closes.
 */
package com.xw.powersave.hottest.dlog;

import android.content.Context;
import android.widget.TextView;

import com.xw.powersave.hottest.R;

/** Account cancellation: step 0 first confirmation, step 1 final warning. */
public class ZHUnRegistAccountDialog extends ZHBaseDialog {

    /**
     * A value of 0 shows the first question; any other value shows the final warning that settings
     * cannot be restored.
     */
    private final int step;
    /**
     * Set through setSurekListen before sure is tapped, because the click calls it directly.
     */
    private OnClickListen onClickListen;

    public ZHUnRegistAccountDialog(Context context, int step) {
        super(context);
        this.step = step;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.zh_dialog_unregist_account;
    }

    @Override
    protected void init() {
        ((TextView) findViewById(R.id.tv_unregist_msg)).setText(step == 0
                ? "确定要注销账号吗？"
                : "注销后将清除您的全部设置且无法恢复，确定继续注销吗？");
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            onClickListen.onClickAgree();
            dismiss();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    public void setSurekListen(OnClickListen onClickListen) {
        this.onClickListen = onClickListen;
    }

    public interface OnClickListen {
        void onClickAgree();
    }
}
