/*
 * Copies view id values from the generated R class into public int constants of the preload
 * package, each field holding the same value as the R.id field of the same name.
 */
package com.telrenia.fancam.preload;

import com.allevan.signalfestival.R;

/** The FanCam id resources, by their names in R. */
public final class ViewIds {
    /**
     * Each field is set once from its R.id counterpart and cannot be reassigned, so it always
     * equals the id the resource build gave that view.
     */
    public static final int btn_delete = R.id.btn_delete;
    public static final int btn_done = R.id.btn_done;
    public static final int btn_flash = R.id.btn_flash;
    public static final int btn_overlay_list = R.id.btn_overlay_list;
    public static final int btn_share = R.id.btn_share;
    public static final int btn_switch_camera = R.id.btn_switch_camera;
    public static final int btn_switch_ratio = R.id.btn_switch_ratio;
    public static final int btn_take_pic = R.id.btn_take_pic;
    public static final int camera_toolbar = R.id.camera_toolbar;
    public static final int camera_view = R.id.camera_view;
    public static final int content = R.id.content;
    public static final int header = R.id.header;
    public static final int image_view = R.id.image_view;
    /**
     * The field names match the R.id names exactly, camelCase included, so renaming an id in the
     * layouts means renaming it on both sides of its line.
     */
    public static final int overlayList = R.id.overlayList;
    public static final int overlay_view = R.id.overlay_view;
    public static final int photo_container = R.id.photo_container;
    public static final int photo_details = R.id.photo_details;
    public static final int progress_view = R.id.progress_view;
    public static final int switch_share = R.id.switch_share;
    public static final int toolbar = R.id.toolbar;
    public static final int tutorial_overlay = R.id.tutorial_overlay;
    public static final int tutorial_review = R.id.tutorial_review;
}
