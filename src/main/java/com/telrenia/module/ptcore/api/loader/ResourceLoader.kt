package com.telrenia.module.ptcore.api.loader

interface ResourceLoader<T> {
    suspend fun load(): T
}
