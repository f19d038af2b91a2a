package com.allevan.android.goevent.modules.ordering.model

import android.os.Parcel
import android.os.Parcelable

/**
 * An item offered by a vendor
 */
data class VendorItem(

    /** Id of the item */
    val id: String,
    /** External id of the item */
    val externalId: String?,

    /** Name of the item */
    val title: String,

    /** Subtitle of the item */
    val subtitle: String?,

    /** Image Url */
    val imageUrl: String?,

    /** Image suffix */
    val imageSuffix: String?,

    /** VendorItem price */
    val price: Money?,

    /**
     * The variations that can be applied to the item, by key.
     */
    var variations: HashMap<String, ItemVariation>

) : Parcelable {

    /** Image url, else the image suffix, else the placeholder image name */
    val image: String
        get() = imageUrl ?: imageSuffix ?: "ordering_vendor_item_placeholder"

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int = 0

    /**
     * Write order must match createFromParcel field for field; any change to one side must be
     * mirrored in the other.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(externalId)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(imageUrl)
        parcel.writeString(imageSuffix)
        // A 1/0 flag comes before the price so a null price can be read back as null.
        price?.let {
            parcel.writeInt(1)
            price.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        // The entry count is written first, then each key followed by its variation, so the reader
        // knows how many pairs to read.
        parcel.writeInt(variations.size)
        variations.forEach {
            parcel.writeString(it.key)
            it.value.writeToParcel(parcel, 0)
        }
    }

    /** Reads a [VendorItem] from a parcel */
    class VendorItemCreator : Parcelable.Creator<VendorItem> {
        override fun createFromParcel(parcel: Parcel): VendorItem {
            // Reads the strings in the same order writeToParcel wrote them: id, externalId, title,
            // subtitle, imageUrl, imageSuffix.
            return VendorItem(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0)
                        Money.CREATOR.createFromParcel(parcel)
                    else null,
                    hashMapOf<String, ItemVariation>().also { map ->
                        var i = parcel.readInt()
                        // Reads exactly the written count of key/variation pairs; a count of 0
                        // gives an empty map.
                        while (i != 0) {
                            map[parcel.readString()] = ItemVariation.CREATOR.createFromParcel(parcel)
                            i--
                        }
                    }
            )
        }

        override fun newArray(size: Int): Array<VendorItem?> = arrayOfNulls(size)
    }

    companion object {
        /** Creator used to read items from a parcel */
        @JvmField
        val CREATOR: Parcelable.Creator<VendorItem> = VendorItemCreator()
    }

}
