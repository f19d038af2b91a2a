/*
 * Checks card numbers against the current brand, ignoring non-digit characters; the UNKNOWN brand
 * applies until setBrand is called.
 */
package sqip.internal.card;

import com.squareup.Card;

import sqip.internal.CardNumberUtils;

public final class CardNumberValidator implements CardValidator {
  private Card.Brand brand = Card.Brand.UNKNOWN;

  public final void setBrand(Card.Brand brand) {
    this.brand = brand;
  }

  @Override public boolean hasValidLength(String number) {
    // Only digits are counted, so "4111 1111" has length 8.
    return brand.isValidNumberLength(CardNumberUtils.stripNonDigits(number).length());
  }

  @Override public boolean isValid(String number) {
    // Numbers of an unrecognized brand are not rejected here.
    return brand.validateLuhnIfRequired(CardNumberUtils.stripNonDigits(number)) || brand == Card.Brand.UNKNOWN;
  }
}
