package com.xw.powersave.hottest.ui.base

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.xw.powersave.hottest.util.SJActivityUtil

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

    override fun onDestroy() {
        SJActivityUtil.getInstance().removeActivity(this)
        super.onDestroy()
    }
}
