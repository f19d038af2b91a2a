/*
 * Builds music recommendations from JSON with a Gson deserializer that also looks up each artist's
 * photo suffix in a SQLite database, and carries them across Android parcels. The deserializer
 * reads the scalar fields by their JSON keys, queries the Artists table by id, and maps the "from"
 * array into RecommendationOrigin values. writeToParcel and
 * MusicRecommendationCreator.createFromParcel must handle the fields in the same order, with the
 * origin list sent as a count followed by each origin's strings.
 */
package com.allevan.android.goevent.modules.recommender

import android.database.sqlite.SQLiteDatabase
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.allevan.android.goevent.gcframework.database.CursorUtils
import com.allevan.android.goevent.gcframework.database.DateFormatter
import java.lang.reflect.Type
import java.util.Locale

data class MusicRecommendation(
        val id: Long,
        val perfectMatch: Boolean,
        val score: Double,
        val type: Int,
        val title: String,
        val from: List<RecommendationOrigin>,
        val photoSuffix: String?) : Parcelable {

    /**
     * The held database is queried once per deserialized item, so it must stay open for as long as
     * Gson uses this deserializer.
     */
    class CustomDeserializer(private val database: SQLiteDatabase) : JsonDeserializer<MusicRecommendation> {
        /**
         * Maps each property to its JSON key; only perfectMatch and fromArray differ from their
         * key names.
         */
        private enum class Keys(val value: String){
            id("id"),
            type("type"),
            title("title"),
            score("score"),
            perfectMatch("perfect_match"),
            fromArray("from")
        }

        override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): MusicRecommendation? {
            // A null element yields null, while each of the five scalar keys must be present,
            // since calling asLong, asInt and the like on a missing element throws.
            return json?.asJsonObject?.let {
                val id = it.get(Keys.id.value).asLong
                val type = it.get(Keys.type.value).asInt
                val title = it.get(Keys.title.value).asString
                val score = it.get(Keys.score.value).asDouble
                val perfectMatch = it.get(Keys.perfectMatch.value).asBoolean
                var photoSuffix: String? = null
                // For id 42 the query ends with WHERE Artists._id = 42.
                val query = String.format(Locale.US,
                        "SELECT Artists.photo_suffix AS PhotoSuffix FROM Artists WHERE Artists._id = %1\$s",
                        id)
                var cursor = DateFormatter.rawQuery(database, query)

                if (cursor != null) {
                    // Only the first row is read; if no artist matches, photoSuffix stays null.
                    val firstRow = cursor.moveToFirst()

                    if (firstRow) {
                        photoSuffix = CursorUtils.getString(cursor, "PhotoSuffix")
                    } else if (firstRow) {
                        throw NoWhenBranchMatchedException()
                    }
                }

                // Closing here keeps each deserialized item from leaving a cursor open.
                cursor?.close()

                var recommendationOrigins: List<RecommendationOrigin> = emptyList()
                it.get(Keys.fromArray.value).asJsonArray?.let {
                    val mappedArray = it.map { origin ->
                        val originObject = Gson().fromJson<RecommendationOrigin>(origin, RecommendationOrigin::class.java)
                        return@map originObject
                    }
                    // Only the first three origins are kept
                    recommendationOrigins = mappedArray.take(3)
                }

                MusicRecommendation(id, perfectMatch, score, type, title, recommendationOrigins, photoSuffix)
            }
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<MusicRecommendation> = MusicRecommendationCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        // The Boolean is sent as 1 or 0, and createFromParcel treats any nonzero value as true.
        dest.writeInt((if (perfectMatch) 1 else 0))
        dest.writeDouble(score)
        dest.writeInt(type)
        dest.writeString(title)
        // The count comes first so the creator knows how many origins to read; for example, 2 is
        // followed by two title and origin string pairs.
        dest.writeInt(from.size)
        from.forEach {
            it.writeToParcel(dest, 0)
        }
        dest.writeString(photoSuffix)
    }

    class MusicRecommendationCreator: Parcelable.Creator<MusicRecommendation> {
        override fun newArray(size: Int): Array<out MusicRecommendation?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(source: Parcel): MusicRecommendation {
            val id = source.readLong()
            val perfectMatch = source.readInt() != 0
            val score = source.readDouble()
            val type = source.readInt()
            val title = source.readString()!!
            // The loop counts down from the written size and reads one origin per pass, so a size
            // of 0 gives an empty list.
            var size = source.readInt()
            val origins = ArrayList<RecommendationOrigin>(size)
            while (size != 0) {
                origins.add(RecommendationOrigin.CREATOR.createFromParcel(source))
                size -= 1
            }
            val photoSuffix: String? = source.readString()
            return MusicRecommendation(id, perfectMatch, score, type, title, origins, photoSuffix)
        }
    }
}
