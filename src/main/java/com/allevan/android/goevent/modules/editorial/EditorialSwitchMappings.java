/*
 * Holds six lookup tables, each indexed by an EditorialForm constant's ordinal, that turn a form
 * into a small case number. DeezerVipLounge maps to 1, None maps to 2, and every other constant
 * stays 0. All six tables have identical contents and are filled once, when the class is
 * initialised.
 */
package com.allevan.android.goevent.modules.editorial;

public final class EditorialSwitchMappings {
    /**
     * Each table is sized from values().length, so every constant has a slot. This first table is
     * allocated in its declaration, which runs before the static block writes into it.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[EditorialForm.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;
    public static final int[] $EnumSwitchMapping$4;
    public static final int[] $EnumSwitchMapping$5;

    static {
        $EnumSwitchMapping$0[EditorialForm.DeezerVipLounge.ordinal()] = 1;
        $EnumSwitchMapping$0[EditorialForm.None.ordinal()] = 2;
        $EnumSwitchMapping$1 = new int[EditorialForm.values().length];
        $EnumSwitchMapping$1[EditorialForm.DeezerVipLounge.ordinal()] = 1;
        $EnumSwitchMapping$1[EditorialForm.None.ordinal()] = 2;
        $EnumSwitchMapping$2 = new int[EditorialForm.values().length];
        $EnumSwitchMapping$2[EditorialForm.DeezerVipLounge.ordinal()] = 1;
        $EnumSwitchMapping$2[EditorialForm.None.ordinal()] = 2;
        $EnumSwitchMapping$3 = new int[EditorialForm.values().length];
        $EnumSwitchMapping$3[EditorialForm.DeezerVipLounge.ordinal()] = 1;
        $EnumSwitchMapping$3[EditorialForm.None.ordinal()] = 2;
        $EnumSwitchMapping$4 = new int[EditorialForm.values().length];
        $EnumSwitchMapping$4[EditorialForm.DeezerVipLounge.ordinal()] = 1;
        $EnumSwitchMapping$4[EditorialForm.None.ordinal()] = 2;
        $EnumSwitchMapping$5 = new int[EditorialForm.values().length];
        $EnumSwitchMapping$5[EditorialForm.DeezerVipLounge.ordinal()] = 1;
        $EnumSwitchMapping$5[EditorialForm.None.ordinal()] = 2;
    }
}
