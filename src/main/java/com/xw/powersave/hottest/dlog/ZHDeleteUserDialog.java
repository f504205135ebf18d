/*
 * Confirmation dialog: the sure button calls the listener's onClickSure and then closes, and the
 * cancel button only closes.
 */
package com.xw.powersave.hottest.dlog;

import android.content.Context;

import com.xw.powersave.hottest.R;

/** Confirms withdrawing the user agreement (撤销协议). */
public class ZHDeleteUserDialog extends ZHBaseDialog {

    /**
     * Must be set with setSureListen before sure is tapped, because the click calls it without
     * checking for null.
     */
    private OnClickListen onClickListen;

    public ZHDeleteUserDialog(Context context) {
        super(context);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.zh_dialog_delete_user;
    }

    @Override
    protected void init() {
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            onClickListen.onClickSure();
            dismiss();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    public void setSureListen(OnClickListen onClickListen) {
        this.onClickListen = onClickListen;
    }

    public interface OnClickListen {
        void onClickSure();
    }
}
