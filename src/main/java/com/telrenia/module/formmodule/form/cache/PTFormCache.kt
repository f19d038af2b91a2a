/*
 * Saves a form's answers as strings in a key-value store and later writes them back into the
 * matching form items. The store is taken from the core storage provider for the given namespace.
 * `cacheForm` writes one entry per answer. `fillFromCache` looks up each item by its identifier
 * and decodes the string according to the item's type.
 */
package com.telrenia.module.formmodule.form.cache

import com.google.gson.JsonParser
import com.telrenia.module.formmodule.form.types.PTForm
import com.telrenia.module.formmodule.form.types.PTFormItem
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.logging.error
import com.telrenia.module.ptcore.storage.CacheStore

internal class PTFormCache(private val namespace: String) {

    private val cache: CacheStore = PTCore.getInstance().storageProvider.create(namespace)
    private val jsonParser = JsonParser()

    /**
     * Expects a JSON array of strings. The LinkedHashSet keeps array order and drops repeats, so
     * ["a","b","a"] becomes {a, b}. A non-array value is logged and gives an empty set.
     */
    private fun parseMultiAnswer(serialized: String): LinkedHashSet<String> {
        val element = jsonParser.parse(serialized)
        return if (element.isJsonArray) {
            LinkedHashSet<String>().also { hashSet ->
                element.asJsonArray.forEach { jsonElement -> hashSet.add(jsonElement.asString) }
            }
        } else {
            this.error("Serialized Multi Answer is invalid: '$serialized'")
            LinkedHashSet()
        }
    }


    /**
     * Fills the [form] form items with data from [cache]
     */
    suspend fun fillFromCache(form: PTForm): PTForm = form.also {
        val formItems = form.formItems
        formItems.forEach { formItem ->
            val identifier = formItem.getIdentifier()

            // Items with no cached entry keep their current answer, and item types not matched
            // below are left unchanged.
            if (cache.hasKey(identifier)) {
                val serialized = cache.getString(identifier)

                if (formItem is PTFormItem.Text) {
                    formItem.getAnswer().setValue(serialized)
                } else if (formItem is PTFormItem.Date) {
                    // Dates are cached as three '/'-separated numbers
                    val split = serialized.split('/')
                    // `require` throws IllegalArgumentException unless there are exactly three
                    // parts. For "12/3/2020" the day is 12, the month 3 and the year 2020. A
                    // non-numeric part makes `toInt` throw NumberFormatException.
                    require(split.size == 3)

                    formItem.getAnswer().setDay(split[0].toInt())
                    formItem.getAnswer().setMonth(split[1].toInt())
                    formItem.getAnswer().setYear(split[2].toInt())
                } else if (formItem is PTFormItem.Multi) {
                    formItem.getAnswer().setValue(parseMultiAnswer(serialized))
                } else if (formItem is PTFormItem.Dropdown) {
                    formItem.getAnswer().setValue(serialized)
                } else if (formItem is PTFormItem.Scale) {
                    // Scale answers must be stored as an integer string, or `toInt` throws.
                    formItem.getAnswer().setValue(serialized.toInt())
                }
            }
        }

    }

    /**
     * Writes every key and value from `getAnswers` into the store and returns the same form
     * instance.
     */
    suspend fun cacheForm(form: PTForm): PTForm = form.also {
        form.getAnswers().forEach { answer ->
            cache.putString(answer.key, answer.value)
        }
    }
}
