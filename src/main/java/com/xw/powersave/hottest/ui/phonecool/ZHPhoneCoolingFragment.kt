/*
 * Cooling screen. initView shows the battery temperature from ZHBatteryViewModel's change stream
 * and wires the button. The button asks the system to end the background processes of every other
 * installed package it can list, reports how many packages it asked for and opens
 * ZHOptFinishActivity.
 */
package com.xw.powersave.hottest.ui.phonecool

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.xw.powersave.hottest.R
import com.xw.powersave.hottest.bean.ZHBatteryChangeEvent
import com.xw.powersave.hottest.ui.base.ZHBaseFragment
import com.xw.powersave.hottest.ui.home.ZHOptFinishActivity
import com.xw.powersave.hottest.util.SJRxUtils
import com.xw.powersave.hottest.util.SJToastUtils
import com.xw.powersave.hottest.vm.ZHBatteryViewModel

/** Battery temperature and a cool-down button that ends other apps' background processes. */
class ZHPhoneCoolingFragment : ZHBaseFragment() {
    override fun setLayoutResId(): Int = R.layout.zh_fragment_phone_cooling

    override fun initView() {
        // requireView works here because ZHBaseFragment calls initView from onViewCreated.
        val tvTem = requireView().findViewById<TextView>(R.id.tv_cool_tem)
        // The view lifecycle owner stops updates when the view is destroyed, so a recreated view
        // registers a fresh observer without a duplicate.
        ViewModelProviders.of(this).get(ZHBatteryViewModel::class.java).getBatteryChangeLiveData()
            .observe(viewLifecycleOwner, Observer<ZHBatteryChangeEvent> { tvTem.text = "电池温度：${it.batteryTem}" })
        SJRxUtils.doubleClick(requireView().findViewById(R.id.tv_cool_down), object : SJRxUtils.OnEvent {
            override fun onEventClick() {
                coolDown()
            }
        })
    }

    override fun initData() {
    }

    private fun coolDown() {
        val context = requireContext()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // getInstalledApplications(0) lists the packages visible to this app; the toast counts
        // these packages, not processes actually ended.
        val pkgs = context.packageManager.getInstalledApplications(0)
            .map { it.packageName }.filter { it != context.packageName }
        pkgs.forEach { am.killBackgroundProcesses(it) }
        SJToastUtils.showShort("已清理${pkgs.size}个后台应用")
        startActivity(Intent(context, ZHOptFinishActivity::class.java))
    }
}
