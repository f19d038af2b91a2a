package com.telrenia.fancam.preload;

import com.allevan.signalfestival.R;

/** The FanCam string resources, by their names in R. */
public final class StringResources {
    public static final int _1_1 = R.string._1_1;
    public static final int cancel = R.string.cancel;
    public static final int delete = R.string.delete;
    public static final int delete_prompt = R.string.delete_prompt;
    public static final int delete_title = R.string.delete_title;
    public static final int dont_allow = R.string.dont_allow;
    public static final int ok_dont_prompt_again = R.string.ok_dont_prompt_again;
    public static final int photo_was_deleted = R.string.photo_was_deleted;
    public static final int pt_share_msg = R.string.pt_share_msg;
    public static final int share_photo = R.string.share_photo;
    public static final int share_publically = R.string.share_publically;
    public static final int tall = R.string.tall;
}
