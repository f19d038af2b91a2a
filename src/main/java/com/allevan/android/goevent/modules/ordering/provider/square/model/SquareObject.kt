/*
 * Base class holding the catalog id, image and location fields shared by the Square models that
 * extend it.
 */
package com.allevan.android.goevent.modules.ordering.provider.square.model

import com.google.gson.annotations.SerializedName

/**
 * General object shared by the Square catalog models.
 * */
abstract class SquareObject {

    @SerializedName("id")
    var id: String? = null
        /**
         * The private setters keep these fields read-only to callers, while Gson still fills the
         * backing fields by reflection.
         */
        private set

    @SerializedName("present_at_all_locations")
    val presentAtAllLocation: Boolean? = false

    @SerializedName("image_id")
    var imageID: String? = null
        private set

    @SerializedName("present_at_location_ids")
    var presentAtLocations: List<String>? = null
        private set
}
