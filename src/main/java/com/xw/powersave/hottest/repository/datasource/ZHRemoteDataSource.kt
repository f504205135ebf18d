/*
 * Sends feedback and update-check requests to a remote service; each public suspend method passes
 * a private request to safeApiCall, and that request maps code 200 to Success with its data and
 * any other code to an Error holding an IOException with the server message.
 */
package com.xw.powersave.hottest.repository.datasource

import com.xw.powersave.hottest.apix.ZHRetrofitClient
import com.xw.powersave.hottest.bean.ZHFeedbackBean
import com.xw.powersave.hottest.bean.ZHUpdateBean
import com.xw.powersave.hottest.bean.ZHUpdateRequest
import com.xw.powersave.hottest.bean.base.ZHResultData
import com.xw.powersave.hottest.util.safeApiCall
import java.io.IOException

class ZHRemoteDataSource {
    suspend fun feedback(bean: ZHFeedbackBean): ZHResultData<String> {
        return safeApiCall(call = {
            requestFeedback(bean)
        })
    }

    /**
     * Builds a new service on every call, so no client is kept between requests.
     */
    private suspend fun requestFeedback(bean: ZHFeedbackBean): ZHResultData<String> {
        val apiService = ZHRetrofitClient(2).getService()
        val result = apiService.getFeedResult(bean)
        // A 500 response, for example, returns Error even when data is present.
        if (result.code == 200) {
            return ZHResultData.Success(result.data)
        }

        return ZHResultData.Error(IOException("Failed to get feedback" + result.message))
    }

    suspend fun getUpdateStatu(request: ZHUpdateRequest): ZHResultData<ZHUpdateBean> {
        return safeApiCall(call = {
            updateStatu(request)
        })
    }

    private suspend fun updateStatu(request: ZHUpdateRequest): ZHResultData<ZHUpdateBean> {
        val apiService = ZHRetrofitClient(2).getService()
        val result = apiService.getUpdate(request)
        if (result.code == 200) {
            return ZHResultData.Success(result.data)
        }

        return ZHResultData.Error(IOException("Failed to a" + result.message))
    }
}
