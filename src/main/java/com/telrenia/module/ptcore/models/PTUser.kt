/*
 * Inline value class that gives a qrCode string its own type.
 */
package com.telrenia.module.ptcore.models

@JvmInline
value class PTUser(val qrCode: String)
