package com.telrenia.module.ptcore.shortcut

import android.os.Bundle

/** Scanned codes that stand for an app link: each known code resolves to the link (and extras) it opens. */
class ShortcutSystem(private val shortcuts: Map<String, Shortcut> = emptyMap()) {

    class Shortcut(private val uri: String, private val bundle: Bundle? = null) {
        fun uri(): String = uri
        fun bundle(): Bundle? = bundle
    }

    fun isShortcut(code: String): Boolean = shortcuts.containsKey(code)

    fun resolve(code: String): Shortcut? = shortcuts[code]
}
