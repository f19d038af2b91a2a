package com.welredor.android.common.room.converters

/** Stores segment id lists as comma separated text in Room. */
object IntegerListConverter {
    @JvmStatic
    fun fromList(list: List<Int>?): String? = list?.joinToString(",")

    @JvmStatic
    fun toList(text: String?): List<Int>? = text?.split(',')?.filter { it.isNotEmpty() }?.map { it.toInt() }
}
