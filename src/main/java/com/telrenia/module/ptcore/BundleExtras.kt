/*
 * Packs key-value pairs into Android carriers. One helper merges them into a fragment's arguments
 * Bundle. The other writes each pair into an Intent through the putExtra overload that matches the
 * value's runtime type. Both return their receiver for chaining, and unsupported values throw.
 */
package com.telrenia.module.ptcore

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import java.io.Serializable

/**
 * Installs the Bundle built from the pairs as the fragment's arguments when it has none, and
 * otherwise merges it in, where a pair replaces any existing value under the same key.
 */
fun <T : Fragment> T.withArguments(vararg pairs: Pair<String, Any?>) = apply {
    val bundle = bundleOf(*pairs)
    val args = arguments
    if (args == null) arguments = bundle
    else args.putAll(bundle)
}

fun Intent.putExtras(vararg elements: Pair<String, Any?>): Intent {
    val intent = this
    // A null value matches no branch and reaches the else, where value!! throws
    // NullPointerException.
    for ((key, value) in elements) {
        // Order matters because the types overlap: Bundle is Parcelable, String is both
        // CharSequence and Serializable, and primitive arrays are Serializable, so Serializable is
        // tried last.
        when (value) {
            is Array<*> -> {
                val componentType = value::class.java.componentType!!
                // arrayOf("a", "b") has component type String and takes the String[] overload,
                // which is tested before CharSequence so it is not widened; an element type such
                // as Any matches nothing and throws.
                when {
                    Parcelable::class.java.isAssignableFrom(componentType) -> {
                        @Suppress("UNCHECKED_CAST")
                        intent.putExtra(key, value as Array<Parcelable>)
                    }
                    String::class.java.isAssignableFrom(componentType) -> {
                        @Suppress("UNCHECKED_CAST")
                        intent.putExtra(key, value as Array<String>)
                    }
                    CharSequence::class.java.isAssignableFrom(componentType) -> {
                        @Suppress("UNCHECKED_CAST")
                        intent.putExtra(key, value as Array<CharSequence>)
                    }
                    Serializable::class.java.isAssignableFrom(componentType) -> {
                        intent.putExtra(key, value as Serializable)
                    }
                    else -> {
                        throw IllegalArgumentException("Illegal value array type ${componentType.canonicalName} for key \"$key\"")
                    }
                }
            }
            is Boolean -> intent.putExtra(key, value)
            is Byte -> intent.putExtra(key, value)
            is Char -> intent.putExtra(key, value)
            is Short -> intent.putExtra(key, value)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is Bundle -> intent.putExtra(key, value)
            is CharSequence -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is BooleanArray -> intent.putExtra(key, value)
            is ByteArray -> intent.putExtra(key, value)
            is CharArray -> intent.putExtra(key, value)
            is ShortArray -> intent.putExtra(key, value)
            is IntArray -> intent.putExtra(key, value)
            is LongArray -> intent.putExtra(key, value)
            is FloatArray -> intent.putExtra(key, value)
            is DoubleArray -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Illegal value type ${value!!.javaClass.canonicalName} for key \"$key\"")
        }
    }
    return intent
}
