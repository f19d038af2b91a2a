/*
 * Represents one notification opt-in with an id, a label and a checked flag. It can be read from a
 * database cursor row or passed through a Parcel.
 */
package com.allevan.android.goevent.goframework.optins.model

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.allevan.android.goevent.gcframework.database.CursorUtils

data class NotificationOptIns(val id: Int, val label: String, val isChecked: Boolean) : Parcelable {

    /**
     * Reads the "Id" and "Label" columns; rows built from a cursor always start unchecked.
     */
    constructor(cursor: Cursor) : this(CursorUtils.getInt(cursor, "Id"), CursorUtils.getString(cursor, "Label"), false)

    override fun describeContents() = 0
    /**
     * The write order (id, label, then the flag as 1 or 0) must match the read order in
     * createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(label)
        dest.writeInt(if (isChecked) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotificationOptIns> = NotificationOptInsCreator()
    }

    class NotificationOptInsCreator : Parcelable.Creator<NotificationOptIns> {
        /**
         * Any non-zero int read back for the flag becomes true.
         */
        override fun createFromParcel(source: Parcel) = NotificationOptIns(source.readInt(), source.readString(), source.readInt() != 0)

        override fun newArray(size: Int) = arrayOfNulls<NotificationOptIns>(size)
    }

}
