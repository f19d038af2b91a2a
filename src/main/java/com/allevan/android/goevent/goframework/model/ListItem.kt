package com.allevan.android.goevent.goframework.model

import com.google.gson.annotations.SerializedName

/** A friend's favourite as the detail screens list it. */
typealias FavoriteItem = ListItem

/** An entry of a list: a friend with the objects he marked favourite, or a titled link. */
open class ListItem(
    @SerializedName("name") var title: String? = null,
    @SerializedName("picture") var imageUrl: String? = null,
    @SerializedName("link") var description: String? = null,
    @SerializedName("favorites") var objectKeys: List<ObjectKey>? = null
)
