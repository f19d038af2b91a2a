/*
 * Gives access to a started request's result, by callback subscription or by suspending until
 * completion.
 */
package com.telrenia.module.ptcore.media

/**
 * 在请求开始后可访问请求结果。
 */
interface ImageRequest<T> {
    /**
     * 请求回调
     */
    fun subscribe(success: (T) -> Unit, error: ((Exception) -> Unit)? = null)

    fun subscribe(success: (T) -> Unit) = subscribe(success, null)

    /**
     * 等待，直到请求加载完成或者失败后返回
     */
    suspend fun await(): T?
}
