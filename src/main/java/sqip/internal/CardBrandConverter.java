/*
 * Declares a static helper that takes a CardBrandInfo receiver, returns a CardBrand and first
 * reads the receiver's card brand.
 */
package sqip.internal;

import card.CardBrand;

public final class CardBrandConverter {
    public static final CardBrand toCardBrand(CardBrandInfo $this$toCardBrand) {
        $this$toCardBrand.getCard_brand();
        throw null;
    }
}
