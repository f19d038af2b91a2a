/*
 * Pairs a nullable title and a nullable origin string, one per source of a music recommendation,
 * and parcels them as two strings in that order. The creator reads them back in the same order, so
 * swapping either side would swap the fields.
 */
package com.allevan.android.goevent.modules.recommender

import android.os.Parcel
import android.os.Parcelable

data class RecommendationOrigin(val title: String?, val origin: String?) : Parcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<RecommendationOrigin> = RecommendationOriginCreator()
    }

    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(origin)
    }

    class RecommendationOriginCreator: Parcelable.Creator<RecommendationOrigin> {
        override fun newArray(size: Int): Array<out RecommendationOrigin?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(source: Parcel): RecommendationOrigin {
            return RecommendationOrigin(source.readString(), source.readString())
        }
    }
}
