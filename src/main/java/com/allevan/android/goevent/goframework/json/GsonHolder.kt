package com.allevan.android.goevent.goframework.json

import com.google.gson.Gson

/** The Gson instance shared by the readers of stored JSON. */
object GsonHolder {
    val gson: Gson = Gson()
}
