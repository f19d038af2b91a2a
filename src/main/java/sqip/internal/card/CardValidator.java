/*
 * Contract shared by the card number and security code validators: a validity check and a length
 * check.
 */
package sqip.internal.card;

public interface CardValidator {
  boolean isValid(String number);
  boolean hasValidLength(String number);
}
