package com.telrenia.module.ptcore.api.device

interface TokenSource {
    suspend fun getToken(): String
}
