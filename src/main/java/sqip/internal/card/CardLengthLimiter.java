/*
 * Caps input at the brand's security code length; the brand stays UNKNOWN until setBrand is
 * called.
 */
package sqip.internal.card;

import com.squareup.Card;

import sqip.internal.CardNumberUtils;

public final class CardLengthLimiter implements NumberLimiter {
  private Card.Brand brand = Card.Brand.UNKNOWN;

  public final void setBrand(Card.Brand brand) {
    this.brand = brand;
  }

  @Override
  public String limitLength(String previous, String newInput) {
    // With a limit of 3, "1234" is rejected and previous is returned instead.
    return newInput.length() <= CardNumberUtils.securityCodeLength(brand) ? newInput : previous;
  }
}
