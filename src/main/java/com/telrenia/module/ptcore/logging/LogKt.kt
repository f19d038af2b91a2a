/*
 * Logging shortcuts for any object that forward to the shared PTCore logger, using the receiver's
 * runtime simple class name as the default tag.
 */
package com.telrenia.module.ptcore.logging

import com.telrenia.module.ptcore.PTCore

fun Any.info(msg: String, tag: String = javaClass.simpleName) {
    PTCore.instance.logger.info(tag, msg)
}

/**
 * The message defaults to empty, so a throwable can be logged without any text.
 */
fun Any.error(t: Throwable?, msg: String = "", tag: String = javaClass.simpleName) {
    PTCore.instance.logger.error(tag, msg, t)
}

fun Any.error(msg: String, tag: String = javaClass.simpleName) {
    PTCore.instance.logger.error(tag, msg)
}

fun Any.warn(t: Throwable?, msg: String = "", tag: String = javaClass.simpleName) {
    PTCore.instance.logger.warn(tag, msg, t)
}

fun Any.warn(msg: String, tag: String = javaClass.simpleName) {
    PTCore.instance.logger.warn(tag, msg)
}

fun Any.verbose(msg: String, tag: String = javaClass.simpleName) {
    PTCore.instance.logger.verbose(tag, msg)
}

fun Any.debug(msg: String, tag: String = javaClass.simpleName) {
    PTCore.instance.logger.debug(tag, msg)
}
