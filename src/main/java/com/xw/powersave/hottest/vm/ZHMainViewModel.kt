/*
 * Asks the remote source for update info on the IO dispatcher, then resumes on the scope's main
 * dispatcher to publish it.
 */
package com.xw.powersave.hottest.vm

import androidx.lifecycle.MutableLiveData
import com.xw.powersave.hottest.bean.ZHUpdateBean
import com.xw.powersave.hottest.bean.ZHUpdateRequest
import com.xw.powersave.hottest.bean.base.ZHResultData
import com.xw.powersave.hottest.repository.datasource.ZHRemoteDataSource
import com.xw.powersave.hottest.vm.base.ZHBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ZHMainViewModel(private val remoteDataSource: ZHRemoteDataSource) : ZHBaseViewModel() {

    val versionLiveData = MutableLiveData<ZHUpdateBean>()

    fun requestVersion(request: ZHUpdateRequest) = launch {
        val data = withContext(Dispatchers.IO) {
            remoteDataSource.getUpdateStatu(request)
        }
        // Anything other than a Success leaves versionLiveData untouched, so observers receive
        // nothing on failure.
        if (data is ZHResultData.Success)
            versionLiveData.value = data.data
    }
}
