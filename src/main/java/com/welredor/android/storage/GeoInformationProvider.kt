package com.welredor.android.storage

/** The geo information source under the name the SDK's classes use. */
typealias GeoInformationProvider = GeoIspSource
