/*
 * Converts between the JSON object with a models key and LookalikeData, using Moshi's streaming
 * reader and writer. Parsing matches each key against a prebuilt options table and hands the array
 * to a list adapter taken from the same Moshi instance. Unknown keys are skipped. Writing emits
 * only the models key.
 */
package com.welredor.android.lookalike.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class LookalikeDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LookalikeData>() {
    /**
     * In selectName results, index 0 means "models" and -1 means any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("models")

    private val listOfLookalikeModelAdapter: JsonAdapter<List<LookalikeModel>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, LookalikeModel::class.java),
        emptySet(), "models")

    override fun fromJson(reader: JsonReader): LookalikeData {
        var models: List<LookalikeModel>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for models fails here, before the object is finished.
                0 -> models = listOfLookalikeModelAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'models' was null at " + reader.path)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object with no models key fails here, after it has been fully consumed.
        return LookalikeData(
            models = models ?: throw JsonDataException("Required property 'models' missing at " + reader.path)
        )
    }

    override fun toJson(writer: JsonWriter, value: LookalikeData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("models")
        listOfLookalikeModelAdapter.toJson(writer, value.models)
        writer.endObject()
    }

    /**
     * The capacity of 44 only presizes the builder; the text itself is fixed.
     */
    override fun toString(): String = buildString(44) {
            append("GeneratedJsonAdapter(").append("LookalikeData").append(')')
        }
}
