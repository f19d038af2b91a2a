/*
 * Given the old and new text, returns the text to keep after an edit.
 */
package sqip.internal.card;

public interface NumberLimiter {
  String limitLength(String oldInput, String newInput);
}
