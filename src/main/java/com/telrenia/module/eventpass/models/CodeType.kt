/*
 * Lists the barcode symbologies this module supports, each tied to a ZXing format and an aspect
 * ratio, and maps ZXing formats back to them.
 */
package com.telrenia.module.eventpass.models

import com.google.zxing.BarcodeFormat

enum class CodeType(val barcodeFormat: BarcodeFormat, val aspectRatio : Double) {
    QR(barcodeFormat = BarcodeFormat.QR_CODE, aspectRatio = 1.0),
    EAN_8(barcodeFormat = BarcodeFormat.EAN_8, aspectRatio = 1.0),
    UPC_A(barcodeFormat = BarcodeFormat.UPC_A, aspectRatio = 1.0),
    CODE_39(barcodeFormat = BarcodeFormat.CODE_39, aspectRatio = 1.0),
    CODE_93(barcodeFormat = BarcodeFormat.CODE_93, aspectRatio = 1.0),
    CODE_128(barcodeFormat = BarcodeFormat.CODE_128, aspectRatio = 1.0),
    AZTEC(barcodeFormat = BarcodeFormat.AZTEC, aspectRatio = 1.0),
    ;

    companion object {
        /**
         * This is the reverse of barcodeFormat, and any ZXing format with no constant here, such
         * as PDF_417, yields null, so callers must handle unsupported formats.
         */
        fun fromBarcodeFormat(zFormat : BarcodeFormat) : CodeType? = when(zFormat) {
            BarcodeFormat.QR_CODE -> QR
            BarcodeFormat.EAN_8 -> EAN_8
            BarcodeFormat.UPC_A -> UPC_A
            BarcodeFormat.CODE_39 -> CODE_39
            BarcodeFormat.CODE_93 -> CODE_93
            BarcodeFormat.CODE_128 -> CODE_128
            BarcodeFormat.AZTEC -> AZTEC
            else -> null
        }
    }


}
