/*
 * Mutable holder for an image URL and its hash, both starting null.
 */
package com.telrenia.module.fancammodule.types

class RawPhoto {
    var ImageUrl: String? = null
    var ImageUrlHash: String? = null
}
