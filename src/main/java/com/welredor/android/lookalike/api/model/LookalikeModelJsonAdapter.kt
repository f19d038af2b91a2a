/*
 * Reads and writes LookalikeModel as a JSON object with the keys id, data_preference and weights.
 * fromJson stores each field in a nullable local as keys arrive in any order, then builds the
 * model once the object is closed. Both a null value and an absent key therefore end in
 * JsonDataException. toJson writes all three keys and reuses one string adapter for both text
 * fields.
 */
package com.welredor.android.lookalike.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class LookalikeModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LookalikeModel>() {
    /**
     * The option order sets the selectName indexes: 0 is id, 1 is data_preference and 2 is
     * weights. The Kotlin name dataPreference is never matched as a key.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "data_preference", "weights")

    /**
     * Shared by id and dataPreference, since both are non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Map values use the boxed Double class. For example, {"a": 0.4} parses to a map with one
     * entry.
     */
    private val mapOfStringDoubleAdapter: JsonAdapter<Map<String, Double>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
        Double::class.javaObjectType), emptySet(), "weights")

    override fun fromJson(reader: JsonReader): LookalikeModel {
        var id: String? = null
        var dataPreference: String? = null
        var weights: Map<String, Double>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If a key repeats, its branch reassigns the local, so the last value read wins.
                0 -> id = stringAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'id' was null at " + reader.path)
                1 -> dataPreference = stringAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'dataPreference' was null at " + reader.path)
                2 -> weights = mapOfStringDoubleAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'weights' was null at " + reader.path)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Fields are checked in the order id, dataPreference, weights, so only the first missing
        // one is reported.
        return LookalikeModel(
            id = id ?: throw JsonDataException("Required property 'id' missing at " + reader.path),
            dataPreference = dataPreference ?: throw JsonDataException(
                    "Required property 'dataPreference' missing at " + reader.path),
            weights = weights ?: throw JsonDataException("Required property 'weights' missing at " + reader.path)
        )
    }

    override fun toJson(writer: JsonWriter, value: LookalikeModel?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output key order is fixed, whatever order the keys had when they were read.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("data_preference")
        stringAdapter.toJson(writer, value.dataPreference)
        writer.name("weights")
        mapOfStringDoubleAdapter.toJson(writer, value.weights)
        writer.endObject()
    }

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("LookalikeModel").append(')')
    }
}
