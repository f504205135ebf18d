/*
 * Asks the user to confirm a mode switch. The message names the mode, and sure hands the same mode
 * number back to the listener before closing.
 */
package com.xw.powersave.hottest.dlog;

import android.app.Activity;
import android.widget.TextView;

import com.xw.powersave.hottest.R;

/** Asks to switch to power mode 2, 3 or 4. */
public class ZHModeSwitchDialog extends ZHBaseDialog {

    private final int mode;
    /**
     * Set through setOnClickListen before sure is tapped, because the click calls it directly.
     */
    private OnClickListen onClickListen;

    public ZHModeSwitchDialog(Activity activity, int mode) {
        super(activity);
        this.mode = mode;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.zh_dialog_mode_switch;
    }

    @Override
    protected void init() {
        // Modes 2 and 3 have their own names; any other value, 4 included, gets the last name.
        String name = mode == 2 ? "智能省电" : mode == 3 ? "超级省电" : "极限省电";
        ((TextView) findViewById(R.id.tv_mode_msg)).setText("确定切换到" + name + "模式吗？");
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            onClickListen.onClickAgree(mode);
            dismiss();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    public void setOnClickListen(OnClickListen onClickListen) {
        this.onClickListen = onClickListen;
    }

    public interface OnClickListen {
        void onClickAgree(int i);
    }
}
