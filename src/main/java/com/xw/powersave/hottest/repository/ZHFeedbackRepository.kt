/*
 * Passes feedback straight to the remote data source and returns its ZHResultData, which is either
 * a Success with a string or an Error with an exception.
 */
package com.xw.powersave.hottest.repository

import com.xw.powersave.hottest.bean.ZHFeedbackBean
import com.xw.powersave.hottest.bean.base.ZHResultData
import com.xw.powersave.hottest.repository.datasource.ZHRemoteDataSource

class ZHFeedbackRepository(private val remoteDataSource: ZHRemoteDataSource) {

    suspend fun getFeedback(bean: ZHFeedbackBean): ZHResultData<String> = remoteDataSource.feedback(bean)
}
