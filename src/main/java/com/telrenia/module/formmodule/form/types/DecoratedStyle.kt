/*
 * Base for parcelable styles that carry an optional background image. Equality and hash use only
 * that background, so the shown subclasses override both to include their own fields.
 */
package com.telrenia.module.formmodule.form.types

import android.os.Parcelable
import com.telrenia.module.ptcore.models.PTImage

abstract class DecoratedStyle : Parcelable {
    abstract val background: PTImage?

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DecoratedStyle) return false

        if (this.background != other.background) return false

        return true
    }

    override fun hashCode(): Int {
        var result = background?.hashCode() ?: 0
        result = 31 * result

        return result
    }
}
