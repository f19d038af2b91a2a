package com.telrenia.fancam.preload;

import com.allevan.signalfestival.R;

/** The FanCam color resources, by their names in R. */
public final class ColorResources {
    public static final int quantum_black_100 = R.color.quantum_black_100;
}
