/*
 * Exposes the card brand accessor that CardBrandConverter reads from its receiver.
 */
package sqip.internal;

public final class CardBrandInfo {
    public final String getCard_brand() {
        throw null;
    }
}
