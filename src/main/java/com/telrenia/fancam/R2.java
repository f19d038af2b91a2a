package com.telrenia.fancam;

import com.allevan.signalfestival.R;

/** The resources of the FanCam gallery, by their names in R. */
public final class R2 {

    public static final class LayoutIds {
        public static final int item_detailed_photo = R.layout.item_detailed_photo;
    }

    public static final class ViewIds {
        public static final int image_view = R.id.image_view;
        public static final int photo_details = R.id.photo_details;
    }
}
