/*
 * Extension-style helpers on Money that scale amounts and add up sequences, keeping the receiver's
 * currency and rounding each scaled result to a whole amount.
 */
package com.allevan.android.goevent.modules.ordering.model;

import java.util.Iterator;

import kotlin.math.MathKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class MoneyKt {
    public static final Money zero(Money $this$zero) {
        // Multiplies by zero rather than building a zero directly, so the result keeps the
        // receiver's currency.
        return new Money(MathKt.roundToInt(($this$zero.getAmount() * ((float) 0))), $this$zero.getCurrency());
    }

    /**
     * roundToInt rounds to the nearest integer, with ties going upward: an amount of 3 times 0.5
     * gives 1.5, stored as 2; 250 times 1.5 gives 375.
     */
    public static final Money times(Money $this$times, float number) {
        return new Money(MathKt.roundToInt(($this$times.getAmount() * number)), $this$times.getCurrency());
    }

    public static final Money sum(Sequence<Money> $this$sum) {
        // The sequence is walked once to count and again to reduce; an empty sequence yields null
        // instead of the reduce exception.
        if (SequencesKt.count($this$sum) == 0) {
            return null;
        } else {
            Iterator<Money> it = $this$sum.iterator();
            if (!it.hasNext()) {
                throw new UnsupportedOperationException("Empty sequence can't be reduced.");
            } else {
                // Starts from the first element and folds the rest in with plus, so a single
                // element is returned as is.
                Object accumulator = it.next();
                while (it.hasNext()) {
                    Money element = it.next();
                    accumulator = ((Money) accumulator).plus(element);
                }

                return (Money) accumulator;
            }
        }
    }
}
