/*
 * Adds the cooling fragment to its container on first creation only.
 */
package com.xw.powersave.hottest.ui.phonecool

import android.os.Bundle
import com.xw.powersave.hottest.R
import com.xw.powersave.hottest.ui.base.ZHBaseActivity

/** Hosts ZHPhoneCoolingFragment under a back bar. */
class ZHPhoneCoolingActivity : ZHBaseActivity() {
    override fun setLayoutId(): Int = R.layout.zh_activity_phone_cooling

    override fun initView(savedInstanceState: Bundle?) {
        zhBackBar("手机降温")
        // Skipped on recreation because the fragment manager restores the existing fragment;
        // adding it again would stack two copies.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_cool_container, ZHPhoneCoolingFragment()).commit()
        }
    }

    override fun initData() {
    }
}
