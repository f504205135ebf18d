/*
 * Base for the app's activities. onCreate sets the layout, registers the activity with
 * SJActivityUtil, then runs the immersion hook, initView and initData in that order, and onDestroy
 * unregisters it. Screens with the shared back bar call zhBackBar from initView.
 */
package com.xw.powersave.hottest.ui.base

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.xw.powersave.hottest.R
import com.xw.powersave.hottest.util.SJActivityUtil
import com.xw.powersave.hottest.util.SJStatusBarUtil

abstract class ZHBaseActivity : FragmentActivity() {

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    open fun initImmersionBar() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        SJActivityUtil.getInstance().addActivity(this)
        initImmersionBar()
        initView(savedInstanceState)
        initData()
    }

    /** Sets up the shared back bar (layout zh_back_bar) with its title. */
    fun zhBackBar(title: String) {
        // The layout must contain rl_com_title, tv_com_title and iv_com_back; if any is missing,
        // findViewById returns null and this code throws.
        SJStatusBarUtil.setPddingSmart(this, findViewById(R.id.rl_com_title))
        findViewById<TextView>(R.id.tv_com_title).text = title
        findViewById<View>(R.id.iv_com_back).setOnClickListener { finish() }
    }

    override fun onDestroy() {
        SJActivityUtil.getInstance().removeActivity(this)
        super.onDestroy()
    }
}
