/*
 * Result wrapper holding either a loaded value or the throwable that stopped it.
 */
package com.telrenia.module.ptcore.models

sealed class DataResult<out T> {

    class Failure(val error: Throwable) : DataResult<Nothing>()

    data class Data<T>(val data: T) : DataResult<T>()

}
