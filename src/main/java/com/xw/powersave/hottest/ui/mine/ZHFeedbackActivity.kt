/*
 * Feedback form. submit checks the content, builds a ZHFeedbackBean and hands it to the view
 * model; any value posted to the view model's result LiveData shows a success toast and closes the
 * screen.
 */
package com.xw.powersave.hottest.ui.mine

import android.os.Bundle
import android.widget.EditText
import androidx.lifecycle.Observer
import com.xw.powersave.hottest.R
import com.xw.powersave.hottest.bean.ZHFeedbackBean
import com.xw.powersave.hottest.ui.base.ZHBaseActivity
import com.xw.powersave.hottest.util.SJRxUtils
import com.xw.powersave.hottest.util.SJToastUtils
import com.xw.powersave.hottest.vm.ZHFeedbackViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class ZHFeedbackActivity : ZHBaseActivity() {
    /**
     * Resolved lazily by Koin from the module's viewModel entry and scoped to this activity.
     */
    private val viewModel: ZHFeedbackViewModel by viewModel()

    override fun setLayoutId(): Int = R.layout.zh_activity_feedback

    override fun initView(savedInstanceState: Bundle?) {
        zhBackBar("意见反馈")
        SJRxUtils.doubleClick(findViewById(R.id.tv_submit), object : SJRxUtils.OnEvent {
            override fun onEventClick() {
                submit()
            }
        })
    }

    override fun initData() {
        viewModel.result.observe(this, Observer<String> {
            SJToastUtils.showShort("提交成功")
            finish()
        })
    }

    private fun submit() {
        val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
        // Text made only of whitespace counts as empty after trim, so nothing is sent and a hint
        // is shown instead.
        if (content.isEmpty()) {
            SJToastUtils.showShort("请输入反馈内容")
            return
        }
        val bean = ZHFeedbackBean()
        bean.content = content
        // The contact may stay empty; only the content is required.
        bean.contact = findViewById<EditText>(R.id.et_contact).text.toString().trim()
        viewModel.getFeedback(bean)
    }
}
