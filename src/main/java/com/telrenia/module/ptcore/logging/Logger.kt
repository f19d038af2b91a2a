/*
 * Logging back end contract with five levels, where only warn and error accept an optional
 * throwable.
 */
package com.telrenia.module.ptcore.logging

interface Logger {
  fun info(tag: String, msg: String)
  fun warn(tag: String, msg: String, t: Throwable? = null)
  fun debug(tag: String, msg: String)
  fun error(tag: String, msg: String, t: Throwable? = null)
  fun verbose(tag: String, msg: String)
}
