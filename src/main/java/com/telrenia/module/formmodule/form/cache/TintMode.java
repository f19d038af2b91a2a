package com.telrenia.module.formmodule.form.cache;

import android.graphics.BlendMode;
import android.graphics.PorterDuff;

/** How a tint colour is laid over a drawable, as a blend mode (API 29+) or a Porter-Duff mode. */
public enum TintMode {
    SRC_IN(PorterDuff.Mode.SRC_IN);

    private final PorterDuff.Mode porterDuffMode;

    TintMode(PorterDuff.Mode porterDuffMode) {
        this.porterDuffMode = porterDuffMode;
    }

    public BlendMode getBlendMode() {
        return BlendMode.valueOf(porterDuffMode.name());
    }

    public PorterDuff.Mode getPorterDuffMode() {
        return porterDuffMode;
    }
}
