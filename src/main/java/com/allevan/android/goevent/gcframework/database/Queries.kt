package com.allevan.android.goevent.gcframework.database

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/** A query of the content database, as the Kotlin callers import it: [DateFormatter.rawQuery]. */
fun rawQuery(db: SQLiteDatabase?, query: String?): Cursor? = DateFormatter.rawQuery(db, query)
