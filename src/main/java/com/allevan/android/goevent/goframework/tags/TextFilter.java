/*
 * Declares one transformation from an input text to an output string.
 */
package com.allevan.android.goevent.goframework.tags;

public interface TextFilter {

    String transform(String text);

}
