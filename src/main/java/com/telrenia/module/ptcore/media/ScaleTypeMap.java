/*
 * Gives each ScaleType a case number found by ordinal, 1 to 4 in declaration order: CIRCULAR maps
 * to 1, CENTER_INSIDE to 4.
 */
package com.telrenia.module.ptcore.media;

/**
 * Maps [ScaleType] ordinals to switch case indices.
 */
public final class ScaleTypeMap {
    /**
     * Sized from values(), so a new ScaleType gets a slot reading 0 until set.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[ScaleType.values().length];

    static {
        $EnumSwitchMapping$0[ScaleType.CIRCULAR.ordinal()] = 1;
        $EnumSwitchMapping$0[ScaleType.FIT_CENTER.ordinal()] = 2;
        $EnumSwitchMapping$0[ScaleType.CENTER_CROP.ordinal()] = 3;
        $EnumSwitchMapping$0[ScaleType.CENTER_INSIDE.ordinal()] = 4;
    }
}
