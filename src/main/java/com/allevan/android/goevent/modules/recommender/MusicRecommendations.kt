/*
 * Wraps the list of music recommendations found under the JSON key "recommendations" and parcels
 * it as a count followed by each item's fields, written inline. The creator reads the count and
 * then rebuilds that many items through MusicRecommendation.CREATOR, so its read order must mirror
 * writeToParcel.
 */
package com.allevan.android.goevent.modules.recommender

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MusicRecommendations(
        @SerializedName("recommendations") val recommendations: List<MusicRecommendation>) : Parcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<MusicRecommendations> = MusicRecommendationsCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(recommendations.size)
        recommendations.forEach {
            it.writeToParcel(dest, 0)
        }
    }

    class MusicRecommendationsCreator: Parcelable.Creator<MusicRecommendations> {
        override fun newArray(size: Int): Array<out MusicRecommendations?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(source: Parcel): MusicRecommendations {
            var size = source.readInt()
            var recommendations = ArrayList<MusicRecommendation>(size)
            // A count of 0 skips the loop and yields an empty wrapper.
            while (size != 0) {
                recommendations.add(MusicRecommendation.CREATOR.createFromParcel(source))
                size -= 1
            }
            return MusicRecommendations(recommendations)
        }
    }
}
