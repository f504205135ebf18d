/*
 * About screen that shows the app version name under the shared back bar; it loads no data, so
 * initData stays empty.
 */
package com.xw.powersave.hottest.ui.mine

import android.os.Bundle
import android.widget.TextView
import com.xw.powersave.hottest.R
import com.xw.powersave.hottest.ui.base.ZHBaseActivity
import com.xw.powersave.hottest.util.SJAppUtils

class ZHAboutUsActivity : ZHBaseActivity() {
    override fun setLayoutId(): Int = R.layout.zh_activity_about_us

    override fun initView(savedInstanceState: Bundle?) {
        zhBackBar("关于我们")
        findViewById<TextView>(R.id.tv_about_version).text = "版本号 V${SJAppUtils.getAppVersionName()}"
    }

    override fun initData() {
    }
}
