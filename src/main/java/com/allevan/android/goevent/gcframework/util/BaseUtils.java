/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.allevan.android.goevent.gcframework.util;

public abstract class BaseUtils {
}
