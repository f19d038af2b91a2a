package com.welredor.android.thirdparty.db.model

import java.util.Date

/** A use of third-party data, kept in the `tpd_usage` table until reported. */
data class Usage(val id: Long = 0L, val name: String, val date: Date, val data: Map<String, Any>)
