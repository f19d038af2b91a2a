package com.telrenia.module.ptcore

import android.content.Context

/** What the module factories (Hub extension functions) build their screens from. */
class Hub(val context: Context)
