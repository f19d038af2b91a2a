/*
 * Holds a friends list and a share_favorites value that Gson maps from the named JSON keys.
 */
package com.allevan.android.goevent.goframework.model

import com.google.gson.annotations.SerializedName

data class FriendList(
    @SerializedName("friends")
    var friends: List<ListItem>?,
    @SerializedName("share_favorites")
    var shareFavorites: String?

)
