/*
 * Validates a security code only by exact length for the current brand; isValid accepts any
 * content.
 */
package sqip.internal.card;

import com.squareup.Card;

import sqip.internal.CardNumberUtils;

public final class ExactLengthValidator implements CardValidator {
  private Card.Brand brand = Card.Brand.UNKNOWN;

  public final void setBrand(Card.Brand brand) {
    this.brand = brand;
  }

  @Override public boolean hasValidLength(String number) {
    // The raw length is compared, so non-digit characters count toward it.
    return number.length() == CardNumberUtils.securityCodeLength(brand);
  }

  @Override public boolean isValid(String number) {
    return true;
  }
}
