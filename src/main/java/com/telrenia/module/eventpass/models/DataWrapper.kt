/*
 * Carries either a result or the error that prevented it.
 */
package com.telrenia.module.eventpass.models

data class DataWrapper<T>(val data: T?, val error: Throwable? = null) {

    constructor(error: Throwable?) : this(null, error)

    val isSuccessful : Boolean
        get() = error == null

}
