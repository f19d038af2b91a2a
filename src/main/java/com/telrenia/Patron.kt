package com.telrenia

/**
 * On/off switch of the PT modules, turned on by the main screen when it resumes.
 */
object Patron {

    @JvmStatic
    var enabled: Boolean = false
}
