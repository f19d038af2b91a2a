package com.allevan.android.goevent.modules.editorial;

public final class EditorialSwitchMappings {
    public static final int[] $EnumSwitchMapping$0 = new int[EditorialType.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;
    public static final int[] $EnumSwitchMapping$4;
    public static final int[] $EnumSwitchMapping$5;

    static {
        $EnumSwitchMapping$0[EditorialType.DeezerVipLounge.ordinal()] = 1;
        $EnumSwitchMapping$0[EditorialType.None.ordinal()] = 2;
        $EnumSwitchMapping$1 = new int[EditorialType.values().length];
        $EnumSwitchMapping$1[EditorialType.DeezerVipLounge.ordinal()] = 1;
        $EnumSwitchMapping$1[EditorialType.None.ordinal()] = 2;
        $EnumSwitchMapping$2 = new int[EditorialType.values().length];
        $EnumSwitchMapping$2[EditorialType.DeezerVipLounge.ordinal()] = 1;
        $EnumSwitchMapping$2[EditorialType.None.ordinal()] = 2;
        $EnumSwitchMapping$3 = new int[EditorialType.values().length];
        $EnumSwitchMapping$3[EditorialType.DeezerVipLounge.ordinal()] = 1;
        $EnumSwitchMapping$3[EditorialType.None.ordinal()] = 2;
        $EnumSwitchMapping$4 = new int[EditorialType.values().length];
        $EnumSwitchMapping$4[EditorialType.DeezerVipLounge.ordinal()] = 1;
        $EnumSwitchMapping$4[EditorialType.None.ordinal()] = 2;
        $EnumSwitchMapping$5 = new int[EditorialType.values().length];
        $EnumSwitchMapping$5[EditorialType.DeezerVipLounge.ordinal()] = 1;
        $EnumSwitchMapping$5[EditorialType.None.ordinal()] = 2;
    }
}
