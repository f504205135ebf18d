/*
 * Declares the Retrofit suspend calls to the config-and-feedback server: a config lookup and a
 * feedback submission, each posted as a JSON body.
 */
package com.xw.powersave.hottest.apix

import com.xw.powersave.hottest.bean.ZHFeedbackBean
import com.xw.powersave.hottest.bean.ZHUpdateBean
import com.xw.powersave.hottest.bean.ZHUpdateRequest
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The config-and-feedback server's API.
 */
interface ZHApiService {

    @POST("config/get")
    suspend fun getUpdate(@Body request: ZHUpdateRequest): ZHBaseResponse<ZHUpdateBean>

    @POST("feedback/add")
    suspend fun getFeedResult(@Body bean: ZHFeedbackBean): ZHBaseResponse<String>
}

/**
 * Each reply carries a status code, an optional message and the typed payload.
 */
class ZHBaseResponse<T>(val code: Int, val message: String?, val data: T)
