/*
 * Two-button dialog that relabels its buttons as refuse and agree, reports the choice to the
 * listener and closes after either one.
 */
package com.xw.powersave.hottest.dlog;

import android.content.Context;
import android.widget.TextView;

import com.xw.powersave.hottest.R;

/** Explains why the app needs the "modify system settings" permission. */
public class ZHSettingPermissionDialog extends ZHBaseDialog {

    /**
     * Needed before either button is tapped, because both clicks call it without checking for
     * null.
     */
    private OnClickListen onClickListen;

    public ZHSettingPermissionDialog(Context context) {
        super(context);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.zh_dialog_setting_permission;
    }

    @Override
    protected void init() {
        TextView refuse = findViewById(R.id.tv_cancel);
        TextView agree = findViewById(R.id.tv_sure);
        // The texts are set in code, so they replace whatever the shared tv_cancel and tv_sure
        // views show in the layout.
        refuse.setText("拒绝");
        agree.setText("同意");
        agree.setOnClickListener(v -> {
            onClickListen.onClickAgree();
            dismiss();
        });
        refuse.setOnClickListener(v -> {
            onClickListen.onClickRefuse();
            dismiss();
        });
    }

    public void setOnClickListen(OnClickListen onClickListen) {
        this.onClickListen = onClickListen;
    }

    public interface OnClickListen {
        void onClickAgree();

        void onClickRefuse();
    }
}
