package com.allevan.android.goevent.goframework.database

/** The content database provider, also imported from this package. */
typealias GOSQLiteProvider = com.allevan.android.goevent.goframework.data.GOSQLiteProvider
