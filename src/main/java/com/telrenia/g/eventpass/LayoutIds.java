package com.telrenia.g.eventpass;

import com.allevan.signalfestival.R;

public final class LayoutIds {

    public static final int fragment_eventpass = R.layout.fragment_eventpass;

    public static final int fragment_scanner = R.layout.fragment_scanner;
}
