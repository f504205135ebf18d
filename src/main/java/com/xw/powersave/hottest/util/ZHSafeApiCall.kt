package com.xw.powersave.hottest.util

import com.xw.powersave.hottest.bean.base.ZHResultData
import java.io.IOException

/**
 * Runs the call and turns a thrown exception into ZHResultData.Error.
 */
suspend fun <T : Any> safeApiCall(call: suspend () -> ZHResultData<T>, errorMessage: String = "Network error"): ZHResultData<T> {
    return try {
        call()
    } catch (e: Exception) {
        ZHResultData.Error(IOException(errorMessage, e))
    }
}
