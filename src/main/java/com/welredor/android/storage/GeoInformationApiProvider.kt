package com.welredor.android.storage

import com.welredor.android.event.api.EventApi
import com.welredor.android.event.api.model.GeoIspInformation
import io.reactivex.Single

/** Geo and ISP information from the geo endpoint. */
internal class GeoInformationApiProvider(private val eventApi: EventApi) : GeoIspSource {
    override fun getGeoIsp(): Single<GeoIspInformation> = eventApi.getGeoInformation()
}
