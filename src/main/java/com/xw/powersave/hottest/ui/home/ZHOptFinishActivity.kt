/*
 * Shows a finishing screen with light status-bar icons, a back button and two links. The back
 * button just finishes the activity. The history and detail links each start their own activity
 * and then finish this one, so pressing back from those screens does not return here.
 */
package com.xw.powersave.hottest.ui.home

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.xw.powersave.hottest.R
import com.xw.powersave.hottest.ui.base.ZHBaseActivity
import com.xw.powersave.hottest.util.SJRxUtils
import com.xw.powersave.hottest.util.SJStatusBarUtil

class ZHOptFinishActivity : ZHBaseActivity() {
    override fun initImmersionBar() {
        super.initImmersionBar()
        // Called after the base setup, so the light status-bar text set here overrides what the
        // base class configured.
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init();
    }

    override fun setLayoutId(): Int {
        return R.layout.zh_activity_opt_finish
    }

    override fun initView(savedInstanceState: Bundle?) {
        SJStatusBarUtil.setPddingSmart(this, findViewById(R.id.rl_com_title))
        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener {
            finish()
        }
        SJRxUtils.doubleClick(findViewById<TextView>(R.id.tv_history), object : SJRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(this@ZHOptFinishActivity, ZHChargingHistoryActivity::class.java))
                finish()
            }
        })
        SJRxUtils.doubleClick(findViewById<TextView>(R.id.tv_detail), object : SJRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(this@ZHOptFinishActivity, ZHPhoneDetailActivity::class.java))
                finish()
            }
        })
    }

    override fun initData() {
    }
}
