package com.xw.powersave.hottest.ui.web

import android.content.Context
import android.content.Intent

object ZHWebHelper {
    /** Opens ZHWebActivity on assets/<key>.html with the given title. */
    @JvmStatic
    fun showWeb1(context: Context, key: String, title: String) {
        context.startActivity(Intent(context, ZHWebActivity::class.java)
            .putExtra("url", "file:///android_asset/$key.html")
            .putExtra("title", title))
    }
}
