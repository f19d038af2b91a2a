package com.telrenia.g.eventpass;

import com.allevan.signalfestival.R;

public final class IdIds {

    public static final int layout = R.id.layout;

    public static final int eventpassView = R.id.eventpassView;

    public static final int scannerButton = R.id.scannerButton;

    public static final int progressView = R.id.progressView;

    public static final int barCodeView = R.id.barCodeView;

    public static final int overlay = R.id.overlay;

    public static final int flashBtn = R.id.flashBtn;

    public static final int content = R.id.content;
}
