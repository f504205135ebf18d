package com.xw.powersave.hottest.ui.web

import android.os.Bundle
import android.webkit.WebView
import com.xw.powersave.hottest.R
import com.xw.powersave.hottest.ui.base.ZHBaseActivity

/** Shows a local page (extras "url", "title") under a back bar. */
class ZHWebActivity : ZHBaseActivity() {
    override fun setLayoutId(): Int = R.layout.zh_activity_web

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra becomes "", so a bare intent shows an empty title and loads an empty
        // URL.
        zhBackBar(intent.getStringExtra("title") ?: "")
        findViewById<WebView>(R.id.web_view).loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun initData() {
    }
}
