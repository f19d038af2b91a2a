/*
 * Holds the look of an event pass screen (background, QR code frame, swipe-down dismissal) and an
 * optional scanner setup, and writes both into an Android Parcel by hand. The outer writeToParcel
 * writes its own fields, then a 1 or 0 marker, then the nested scanner fields inline. The outer
 * CREATOR reads them back in that same order and calls the nested CREATOR directly when the marker
 * is nonzero. Reads and writes must stay matched field by field, or later fields decode from the
 * wrong bytes.
 */
package com.telrenia.module.eventpass.models

import android.os.Parcel
import android.os.Parcelable
import com.telrenia.g.eventpass.BadgeResources
import com.telrenia.module.ptcore.models.PTButton
import com.telrenia.module.ptcore.models.PTImage

data class PTEventPassTemplate(
    val background: PTImage?,
    val qrCodeFrame: PTImage?,
    val allowSwipeDownToDismiss: Boolean = false,
    val scannerTemplate: PTScannerTemplate? = null
) : Parcelable {
    /**
     * True only when a scanner template exists and it has a scan button; a template with only a
     * flashlight button gives false.
     */
    internal fun hasScanner(): Boolean = scannerTemplate?.scanButton != null

    data class PTScannerTemplate(
        val scanButton: PTButton? = null,
        val flashlightButton: PTButton? = PTButton(PTImage.Local(BadgeResources.ic_flashlight)),
        val formatFilter: CodeType = CodeType.QR,
        val overlay: PTImage? = null,
        val allowBackNavigation: Boolean = true
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.run {
                writeParcelable(scanButton, flags)
                writeParcelable(flashlightButton, flags)
                // The enum is stored by name, and createFromParcel rebuilds it with valueOf, which
                // throws if the name matches no CodeType constant.
                writeString(formatFilter.name)
                writeParcelable(overlay, flags)
                // Stored as 1 or 0; reading treats any nonzero int as true.
                writeInt(if (allowBackNavigation) 1 else 0)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PTScannerTemplate> {
                // Reads scan button, flashlight button, format name, overlay and back-navigation
                // flag, the same order writeToParcel wrote them.
                override fun createFromParcel(parcel: Parcel): PTScannerTemplate = parcel.run {
                    PTScannerTemplate(
                        readParcelable(PTScannerTemplate::class.java.classLoader),
                        readParcelable(PTScannerTemplate::class.java.classLoader),
                        CodeType.valueOf(readString()!!),
                        readParcelable(PTScannerTemplate::class.java.classLoader),
                        readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<PTScannerTemplate?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeParcelable(background, flags)
            writeParcelable(qrCodeFrame, flags)
            writeInt(if (allowSwipeDownToDismiss) 1 else 0)
            // The marker lets a null scanner be written as a single int; the reader checks it
            // before calling the nested CREATOR.
            if (scannerTemplate != null) {
                writeInt(1)
                scannerTemplate.writeToParcel(parcel, 0)
            } else {
                writeInt(0)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PTEventPassTemplate> {
            override fun createFromParcel(parcel: Parcel): PTEventPassTemplate = parcel.run {
                PTEventPassTemplate(
                    readParcelable(PTEventPassTemplate::class.java.classLoader),
                    readParcelable(PTEventPassTemplate::class.java.classLoader),
                    readInt() != 0,
                    if (readInt() != 0) PTScannerTemplate.CREATOR.createFromParcel(parcel) else null
                )
            }

            override fun newArray(size: Int): Array<PTEventPassTemplate?> = arrayOfNulls(size)
        }
    }
}
