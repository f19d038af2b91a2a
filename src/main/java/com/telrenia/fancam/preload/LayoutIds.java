package com.telrenia.fancam.preload;

import com.allevan.signalfestival.R;

/** The FanCam layout resources, by their names in R. */
public final class LayoutIds {
    public static final int activity_container = R.layout.activity_container;
    public static final int activity_review = R.layout.activity_review;
    public static final int fragment_camera = R.layout.fragment_camera;
    public static final int fragment_overlay_list = R.layout.fragment_overlay_list;
    public static final int item_overlay_list = R.layout.item_overlay_list;
}
