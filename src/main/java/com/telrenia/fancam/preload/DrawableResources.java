/*
 * Holds public int identifiers for drawable resources, one static final field per name, with no
 * methods and no instance state. Most fields have a literal initializer and are constant
 * variables; the last thirteen are blank finals that get their values in the static initializer at
 * the end. The two kinds behave differently for the classes that read them, as the comments at
 * each group explain. Nothing here checks that values are distinct, so two fields given the same
 * number would be indistinguishable to callers.
 */
package com.telrenia.fancam.preload;

/**
 * Every member is static, so callers go through the class name rather than an instance.
 */
public final class DrawableResources {

    /**
     * A field with a literal initializer like this one is a constant variable: each class that
     * reads it has the number copied in when it is compiled, so changing a value here only reaches
     * callers once they are recompiled too. Such fields may also serve as switch case labels and
     * annotation values.
     */
    public static final int abc_vector_test = 2131165306;

    /**
     * Values in this first run rise with declaration order, though not by one each time:
     * 2131165306 above is followed by 2131165334, leaving the 27 numbers between them unused by
     * this class.
     */
    public static final int avd_hide_password = 2131165334;

    public static final int avd_show_password = 2131165335;

    public static final int background_black_circle = 2131165336;

    /**
     * The static block later assigns 2131165338 to 2131165340, directly after background_bubble's
     * 2131165337, so the two groups interleave in value.
     */
    public static final int background_bubble = 2131165337;

    /**
     * These four checkbox entries take the consecutive values 2131165356 to 2131165359, and the
     * four radio entries that follow continue at 2131165360 to 2131165363.
     */
    public static final int btn_checkbox_checked_mtrl = 2131165356;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165357;

    public static final int btn_checkbox_unchecked_mtrl = 2131165358;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165359;

    public static final int btn_radio_off_mtrl = 2131165360;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131165361;

    public static final int btn_radio_on_mtrl = 2131165362;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131165363;

    /**
     * The run jumps here to 2131165369; no field in this class holds any of 2131165364 to
     * 2131165368.
     */
    public static final int cameraview_focus_marker_fill = 2131165369;

    public static final int cameraview_focus_marker_outline = 2131165370;

    /**
     * The common_ group fills 2131165400 to 2131165418 with no gaps, nineteen fields in all.
     */
    public static final int common_full_open_on_phone = 2131165400;

    public static final int common_google_signin_btn_icon_dark = 2131165401;

    public static final int common_google_signin_btn_icon_dark_focused = 2131165402;

    public static final int common_google_signin_btn_icon_dark_normal = 2131165403;

    public static final int common_google_signin_btn_icon_dark_normal_background = 2131165404;

    public static final int common_google_signin_btn_icon_disabled = 2131165405;

    public static final int common_google_signin_btn_icon_light = 2131165406;

    public static final int common_google_signin_btn_icon_light_focused = 2131165407;

    public static final int common_google_signin_btn_icon_light_normal = 2131165408;

    public static final int common_google_signin_btn_icon_light_normal_background = 2131165409;

    public static final int common_google_signin_btn_text_dark = 2131165410;

    public static final int common_google_signin_btn_text_dark_focused = 2131165411;

    public static final int common_google_signin_btn_text_dark_normal = 2131165412;

    public static final int common_google_signin_btn_text_dark_normal_background = 2131165413;

    public static final int common_google_signin_btn_text_disabled = 2131165414;

    public static final int common_google_signin_btn_text_light = 2131165415;

    public static final int common_google_signin_btn_text_light_focused = 2131165416;

    public static final int common_google_signin_btn_text_light_normal = 2131165417;

    public static final int common_google_signin_btn_text_light_normal_background = 2131165418;

    /**
     * design_ values jump from 2131165442 to 2131165481 between the visibility icons and the
     * password eye, so related names need not sit next to each other numerically.
     */
    public static final int design_bottom_navigation_item_background = 2131165436;

    public static final int design_fab_background = 2131165437;

    public static final int design_ic_visibility = 2131165441;

    public static final int design_ic_visibility_off = 2131165442;

    public static final int design_password_eye = 2131165481;

    public static final int design_snackbar_background = 2131165482;

    /**
     * googleg_ values 2131165643 and 2131165644 are the first in this run above 2131165500 and
     * come just before hamburger at 2131165646.
     */
    public static final int googleg_disabled_color_18 = 2131165643;

    public static final int googleg_standard_color_18 = 2131165644;

    /**
     * hamburger at 2131165646 and openhamburger at 2131165791 are far apart in value despite the
     * shared name.
     */
    public static final int hamburger = 2131165646;

    /**
     * The ic_ entries here share their range with blank finals below: ic_arrow_back_24px
     * 2131165649 and ic_camera 2131165651 come just before ic_camera_front_24px 2131165652, and
     * ic_close, ic_delete and ic_done take 2131165654 to 2131165656, between ic_camera_rear_24px
     * and ic_fan_cam.
     */
    public static final int ic_camera_front_24px = 2131165652;

    public static final int ic_camera_rear_24px = 2131165653;

    public static final int ic_fan_cam = 2131165657;

    /**
     * ic_flash_off_24px and ic_flash_on_24px take 2131165659 and 2131165660, one past ic_flash at
     * 2131165658 from the static block.
     */
    public static final int ic_flash_off_24px = 2131165659;

    public static final int ic_flash_on_24px = 2131165660;

    public static final int ic_gallery_placeholder = 2131165662;

    public static final int ic_gallery_style = 2131165663;

    public static final int ic_grid = 2131165664;

    public static final int ic_mtrl_checked_circle = 2131165667;

    public static final int ic_mtrl_chip_checked_black = 2131165668;

    public static final int ic_mtrl_chip_checked_circle = 2131165669;

    public static final int ic_mtrl_chip_close_circle = 2131165670;

    /**
     * ic_wall 2131165681 directly follows ic_take_photo 2131165680 from the static block.
     */
    public static final int ic_wall = 2131165681;

    public static final int ic_callaro = 2131165682;

    /**
     * The mtrl_ entries are consecutive from 2131165759 to 2131165767.
     */
    public static final int mtrl_dialog_background = 2131165759;

    public static final int mtrl_dropdown_arrow = 2131165760;

    public static final int mtrl_ic_arrow_drop_down = 2131165761;

    public static final int mtrl_ic_arrow_drop_up = 2131165762;

    public static final int mtrl_ic_cancel = 2131165763;

    public static final int mtrl_ic_error = 2131165764;

    public static final int mtrl_popupmenu_background = 2131165765;

    public static final int mtrl_popupmenu_background_dark = 2131165766;

    public static final int mtrl_tabs_default_indicator = 2131165767;

    public static final int navigation_empty_icon = 2131165770;

    /**
     * The notification_ and notify_ entries run on without gaps from 2131165771 to 2131165782,
     * right after navigation_empty_icon at 2131165770.
     */
    public static final int notification_action_background = 2131165771;

    public static final int notification_bg = 2131165772;

    public static final int notification_bg_low = 2131165773;

    public static final int notification_bg_low_normal = 2131165774;

    public static final int notification_bg_low_pressed = 2131165775;

    public static final int notification_bg_normal = 2131165776;

    public static final int notification_bg_normal_pressed = 2131165777;

    public static final int notification_icon_background = 2131165778;

    public static final int notification_template_icon_bg = 2131165779;

    public static final int notification_template_icon_low_bg = 2131165780;

    public static final int notification_tile_bg = 2131165781;

    public static final int notify_panel_notification_icon_bg = 2131165782;

    /**
     * openhamburger at 2131165791 leaves 2131165783 to 2131165790 unused after
     * notify_panel_notification_icon_bg.
     */
    public static final int openhamburger = 2131165791;

    /**
     * The places_ entries take 2131165817 to 2131165819 and the quantum_ entries 2131165825 to
     * 2131165828, each group consecutive.
     */
    public static final int places_autocomplete_toolbar_shadow = 2131165817;

    public static final int places_powered_by_google_dark = 2131165818;

    public static final int places_powered_by_google_light = 2131165819;

    public static final int quantum_ic_arrow_back_grey600_24 = 2131165825;

    public static final int quantum_ic_clear_grey600_24 = 2131165826;

    public static final int quantum_ic_cloud_off_vd_theme_24 = 2131165827;

    public static final int quantum_ic_search_grey600_24 = 2131165828;

    /**
     * test_custom_background 2131165950 and the two tooltip_ values above 2131166000 are the
     * highest numbers in the class.
     */
    public static final int test_custom_background = 2131165950;

    public static final int tooltip_frame_dark = 2131166023;

    public static final int tooltip_frame_light = 2131166024;

    /**
     * The abc_ run restarts below every value declared before it, at 2131165221, and climbs by
     * exactly one per field to 2131165305, one less than abc_vector_test at the top of the class.
     * Declaration order is therefore not numeric order across the whole file.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165221;

    public static final int abc_action_bar_item_background_material = 2131165222;

    public static final int abc_btn_borderless_material = 2131165223;

    public static final int abc_btn_check_material = 2131165224;

    public static final int abc_btn_check_material_anim = 2131165225;

    public static final int abc_btn_check_to_on_mtrl_000 = 2131165226;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131165227;

    public static final int abc_btn_colored_material = 2131165228;

    public static final int abc_btn_default_mtrl_shape = 2131165229;

    public static final int abc_btn_radio_material = 2131165230;

    public static final int abc_btn_radio_material_anim = 2131165231;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165232;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165233;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165234;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165235;

    public static final int abc_cab_background_internal_bg = 2131165236;

    public static final int abc_cab_background_top_material = 2131165237;

    public static final int abc_cab_background_top_mtrl_alpha = 2131165238;

    public static final int abc_control_background_material = 2131165239;

    public static final int abc_dialog_material_background = 2131165240;

    public static final int abc_edit_text_material = 2131165241;

    public static final int abc_ic_ab_back_material = 2131165242;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165243;

    public static final int abc_ic_clear_material = 2131165244;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165245;

    public static final int abc_ic_go_search_api_material = 2131165246;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165247;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165248;

    public static final int abc_ic_menu_overflow_material = 2131165249;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165250;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165251;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131165252;

    public static final int abc_ic_search_api_material = 2131165253;

    public static final int abc_ic_star_black_16dp = 2131165254;

    public static final int abc_ic_star_black_36dp = 2131165255;

    public static final int abc_ic_star_black_48dp = 2131165256;

    public static final int abc_ic_star_half_black_16dp = 2131165257;

    public static final int abc_ic_star_half_black_36dp = 2131165258;

    public static final int abc_ic_star_half_black_48dp = 2131165259;

    public static final int abc_ic_voice_search_api_material = 2131165260;

    public static final int abc_item_background_holo_dark = 2131165261;

    public static final int abc_item_background_holo_light = 2131165262;

    public static final int abc_list_divider_material = 2131165263;

    public static final int abc_list_divider_mtrl_alpha = 2131165264;

    public static final int abc_list_focused_holo = 2131165265;

    public static final int abc_list_longpressed_holo = 2131165266;

    public static final int abc_list_pressed_holo_dark = 2131165267;

    public static final int abc_list_pressed_holo_light = 2131165268;

    public static final int abc_list_selector_background_transition_holo_dark = 2131165269;

    public static final int abc_list_selector_background_transition_holo_light = 2131165270;

    public static final int abc_list_selector_disabled_holo_dark = 2131165271;

    public static final int abc_list_selector_disabled_holo_light = 2131165272;

    public static final int abc_list_selector_holo_dark = 2131165273;

    public static final int abc_list_selector_holo_light = 2131165274;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165275;

    public static final int abc_popup_background_mtrl_mult = 2131165276;

    public static final int abc_ratingbar_indicator_material = 2131165277;

    public static final int abc_ratingbar_material = 2131165278;

    public static final int abc_ratingbar_small_material = 2131165279;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165280;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165281;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165282;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131165283;

    public static final int abc_scrubber_track_mtrl_alpha = 2131165284;

    public static final int abc_seekbar_thumb_material = 2131165285;

    public static final int abc_seekbar_tick_mark_material = 2131165286;

    public static final int abc_seekbar_track_material = 2131165287;

    public static final int abc_spinner_mtrl_am_alpha = 2131165288;

    public static final int abc_spinner_textfield_background_material = 2131165289;

    public static final int abc_switch_thumb_material = 2131165290;

    public static final int abc_switch_track_mtrl_alpha = 2131165291;

    public static final int abc_tab_indicator_material = 2131165292;

    public static final int abc_tab_indicator_mtrl_alpha = 2131165293;

    public static final int abc_text_cursor_material = 2131165294;

    public static final int abc_text_select_handle_left_mtrl_dark = 2131165295;

    public static final int abc_text_select_handle_left_mtrl_light = 2131165296;

    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165297;

    public static final int abc_text_select_handle_middle_mtrl_light = 2131165298;

    public static final int abc_text_select_handle_right_mtrl_dark = 2131165299;

    public static final int abc_text_select_handle_right_mtrl_light = 2131165300;

    public static final int abc_textfield_activated_mtrl_alpha = 2131165301;

    public static final int abc_textfield_default_mtrl_alpha = 2131165302;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165303;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131165304;

    public static final int abc_textfield_search_material = 2131165305;

    /**
     * From here on the fields are blank finals. They are not constant variables, so readers load
     * the value at run time after DrawableResources is initialized, and these fields cannot be
     * switch case labels. Java requires each to be definitely assigned exactly once in the static
     * block, so removing or duplicating an assignment there stops compilation.
     */
    public static final int ic_retry;

    public static final int ic_select_filter;

    public static final int ic_arrow_back_24px;

    public static final int ic_done;

    public static final int ic_flash;

    public static final int ic_take_photo;

    public static final int ic_share_android;

    public static final int ic_camera;

    public static final int ic_close;

    public static final int ic_delete;

    /**
     * The three background_ blank finals take 2131165338 to 2131165340, and the static block
     * assigns them first.
     */
    public static final int background_grey_circle_border;

    public static final int background_grey_rect;

    public static final int background_white_circle_border;

    static {
        // Assignments run in text order when the class is initialized. Their order differs from
        // the declarations but changes nothing, since each statement stores only a literal.
        background_grey_circle_border = 2131165338;
        background_grey_rect = 2131165339;
        background_white_circle_border = 2131165340;
        ic_arrow_back_24px = 2131165649;
        ic_camera = 2131165651;
        ic_close = 2131165654;
        ic_delete = 2131165655;
        ic_done = 2131165656;
        ic_flash = 2131165658;
        // ic_retry, ic_select_filter and ic_share_android take the consecutive values 2131165673
        // to 2131165675.
        ic_retry = 2131165673;
        ic_select_filter = 2131165674;
        ic_share_android = 2131165675;
        ic_take_photo = 2131165680;
    }

}
