/*
 * Describes a vendor at a venue, with optional location and images, a menu of items keyed by
 * string, and two map Bundles, and writes itself to a Parcel. Nullable doubles and the item map
 * are each preceded by an int flag of 1 or 0, and the reader checks that flag before reading the
 * value. writeToParcel and CREATOR must keep the same field order, since the Parcel holds no field
 * names.
 */
package com.allevan.android.goevent.modules.ordering.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

data class Vendor(
    val id: String,
    val venueId: String,
    val title: String,
    val subtitle: String? = null,
    val imageUrl: String? = null,
    val imageSuffix: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    var items: HashMap<String, VendorItem>? = hashMapOf(),
    val isActive: Boolean = false,
    val mapBundle: Bundle? = null,
    val pickupMapBundle: Bundle? = null
) : Parcelable {

    val image: String
        get() = imageUrl ?: imageSuffix ?: "ordering_vendor_placeholder"

    fun getItem(id: String): VendorItem? {
        // Returns null both when the map is null and when the id is absent.
        return items?.get(id)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(venueId)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(imageUrl)
        parcel.writeString(imageSuffix)

        // Parcel has no nullable double, so a 1 flag precedes the value and a 0 flag stands alone.
        if (latitude != null) {
            parcel.writeInt(1)
            parcel.writeDouble(latitude)
        } else {
            parcel.writeInt(0)
        }

        if (longitude != null) {
            parcel.writeInt(1)
            parcel.writeDouble(longitude)
        } else {
            parcel.writeInt(0)
        }

        // Copying the var into a local lets the compiler smart-cast it to non-null.
        val items = this.items
        if (items != null) {
            parcel.writeInt(1)
            parcel.writeInt(items.size)

            // Each entry is its key followed by the VendorItem fields written inline, with no
            // class name.
            for ((k, v) in items) {
                parcel.writeString(k)
                v.writeToParcel(parcel, 0)
            }

        } else {
            parcel.writeInt(0)
        }

        // The boolean is stored as a 1 or 0 int.
        parcel.writeInt(if (isActive) 1 else 0)

        // writeBundle accepts null, and readBundle returns null for it.
        parcel.writeBundle(mapBundle)
        parcel.writeBundle(pickupMapBundle)
    }

    companion object VendorCompanion {
        @JvmField
        val CREATOR: Parcelable.Creator<Vendor> = object : Parcelable.Creator<Vendor> {

            override fun createFromParcel(parcel: Parcel): Vendor {
                // Null strings for required fields become empty, while optional strings stay null.
                val id = parcel.readString() ?: ""
                val venueId = parcel.readString() ?: ""
                val title = parcel.readString() ?: ""
                val subtitle = parcel.readString()
                val imageUrl = parcel.readString()
                val imageSuffix = parcel.readString()
                // Flag 0 means null, and any nonzero flag means a double follows.
                val latitude = if (parcel.readInt() != 0) parcel.readDouble() else null
                val longitude = if (parcel.readInt() != 0) parcel.readDouble() else null

                val items: HashMap<String, VendorItem>?
                val hasItems = parcel.readInt()

                // A 0 flag yields a null map rather than an empty one, unlike the constructor
                // default.
                if (hasItems != 0) {
                    val itemsSize = parcel.readInt()
                    items = HashMap(itemsSize)
                    repeat(itemsSize) {
                        val k = parcel.readString() ?: ""
                        val vendorItem = VendorItem.CREATOR.createFromParcel(parcel)
                        items[k] = vendorItem
                    }
                } else {
                    items = null
                }

                val isActive = parcel.readInt() != 0

                val mapBundle = parcel.readBundle()
                val pickupMapBundle = parcel.readBundle()

                return Vendor(
                    id,
                    venueId,
                    title,
                    subtitle,
                    imageUrl,
                    imageSuffix,
                    latitude,
                    longitude,
                    items,
                    isActive,
                    mapBundle,
                    pickupMapBundle
                )
            }

            override fun newArray(size: Int): Array<Vendor?> = arrayOfNulls(size)
        }
    }
}
