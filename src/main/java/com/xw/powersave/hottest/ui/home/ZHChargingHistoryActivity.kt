/*
 * Parses the stored charge_history text, one session per line, into display rows and adds one
 * TextView per row to the list.
 */
package com.xw.powersave.hottest.ui.home

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.xw.powersave.hottest.R
import com.xw.powersave.hottest.ui.base.ZHBaseActivity
import com.xw.powersave.hottest.util.SJMmkvUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Recorded charging sessions ("charge_history"), newest first. */
class ZHChargingHistoryActivity : ZHBaseActivity() {
    override fun setLayoutId(): Int = R.layout.zh_activity_charging_history

    override fun initView(savedInstanceState: Bundle?) {
        zhBackBar("充电记录")
    }

    override fun initData() {
        val fmt = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
        // Each line holds start millis, start percent, end millis and end percent; lines with
        // unparsable times or fewer than four fields, a blank line for example, are dropped.
        val rows = SJMmkvUtil.getString("charge_history").lines().mapNotNull { line ->
            val f = line.split(",")
            val s = f.getOrNull(0)?.toLongOrNull()
            val e = f.getOrNull(2)?.toLongOrNull()
            if (s == null || e == null || f.size < 4) return@mapNotNull null
            val a = fmt.format(Date(s))
            // In MM-dd HH:mm text, take(5) is the day part and drop(6) is the time part.
            val b = fmt.format(Date(e))
            // The end date is left out when the session ends on the day it started.
            "$a → ${if (a.take(5) == b.take(5)) b.drop(6) else b}  ${f[1]}% → ${f[3]}%"
        }.reversed().ifEmpty { listOf("暂无充电记录") }
        val box = findViewById<LinearLayout>(R.id.ll_history_list)
        // Rows are shown in reversed stored order, and an empty result becomes a single
        // placeholder row.
        for (row in rows) {
            box.addView(TextView(this).apply {
                text = row
                textSize = 16f
                setTextColor(0xFF333333.toInt())
                setPadding(0, 20, 0, 20)
            })
        }
    }
}
