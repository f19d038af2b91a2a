package com.telrenia.g.eventpass;

import com.allevan.signalfestival.R;

public final class BadgeResources {

    public static final int badgeqr_bg = R.drawable.badgeqr_bg;

    public static final int badgeqr_frame = R.drawable.badgeqr_frame;

    public static final int ic_flashlight = R.drawable.ic_flashlight;

    public static final int qrscanneroverlay = R.drawable.qrscanneroverlay;
}
