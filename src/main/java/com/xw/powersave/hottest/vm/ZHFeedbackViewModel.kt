/*
 * Sends a feedback bean to the repository on the IO dispatcher and posts the returned string to
 * result only when the call succeeds.
 */
package com.xw.powersave.hottest.vm

import androidx.lifecycle.MutableLiveData
import com.xw.powersave.hottest.bean.ZHFeedbackBean
import com.xw.powersave.hottest.bean.base.ZHResultData
import com.xw.powersave.hottest.repository.ZHFeedbackRepository
import com.xw.powersave.hottest.vm.base.ZHBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ZHFeedbackViewModel(private val repository: ZHFeedbackRepository) : ZHBaseViewModel() {




    val result = MutableLiveData<String>()
    fun getFeedback(bean: ZHFeedbackBean) = launch {
        val data = withContext(Dispatchers.IO) {
            repository.getFeedback(bean)
        }
        // Other results are dropped, so result keeps its last value and observers get no update.
        if (data is ZHResultData.Success)
            result.value = data.data
    }

}
