/*
 * Result type: either a Success holding data or an Error holding the exception.
 */
package com.xw.powersave.hottest.bean.base

sealed class ZHResultData<out T : Any> {

    data class Success<out T : Any>(val data: T) : ZHResultData<T>()

    data class Error(val exception: Exception) : ZHResultData<Nothing>()
}
