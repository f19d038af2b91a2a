/*
 * Holds public int identifiers for string resources as static final fields, with no methods or
 * instance state. Every field except appDeepLinkScheme has a literal initializer and is a constant
 * variable, so reading classes copy its number in when they are compiled. appDeepLinkScheme is a
 * blank final assigned in the static initializer at the end, so it is read at run time instead.
 */
package com.telrenia.g.eventpass;

public final class StringResources {

    /**
     * Declared first although its value, 2131755324, is the highest in the class; the run that
     * follows starts again at 2131755011.
     */
    public static final int zxing_msg_default_status = 2131755324;

    /**
     * The abc_ entries run without gaps from 2131755011 to 2131755037, one value per field.
     */
    public static final int abc_action_bar_home_description = 2131755011;

    public static final int abc_action_bar_up_description = 2131755012;

    public static final int abc_action_menu_overflow_description = 2131755013;

    public static final int abc_action_mode_done = 2131755014;

    public static final int abc_activity_chooser_view_see_all = 2131755015;

    public static final int abc_activitychooserview_choose_application = 2131755016;

    public static final int abc_capital_off = 2131755017;

    public static final int abc_capital_on = 2131755018;

    public static final int abc_menu_alt_shortcut_label = 2131755019;

    public static final int abc_menu_ctrl_shortcut_label = 2131755020;

    public static final int abc_menu_delete_shortcut_label = 2131755021;

    public static final int abc_menu_enter_shortcut_label = 2131755022;

    public static final int abc_menu_function_shortcut_label = 2131755023;

    public static final int abc_menu_meta_shortcut_label = 2131755024;

    public static final int abc_menu_shift_shortcut_label = 2131755025;

    public static final int abc_menu_space_shortcut_label = 2131755026;

    public static final int abc_menu_sym_shortcut_label = 2131755027;

    public static final int abc_prepend_shortcut_label = 2131755028;

    public static final int abc_search_hint = 2131755029;

    public static final int abc_searchview_description_clear = 2131755030;

    public static final int abc_searchview_description_query = 2131755031;

    public static final int abc_searchview_description_search = 2131755032;

    public static final int abc_searchview_description_submit = 2131755033;

    public static final int abc_searchview_description_voice = 2131755034;

    public static final int abc_shareactionprovider_share_with = 2131755035;

    public static final int abc_shareactionprovider_share_with_application = 2131755036;

    public static final int abc_toolbar_collapse_description = 2131755037;

    public static final int appbar_scrolling_view_behavior = 2131755041;

    public static final int bottom_sheet_behavior = 2131755042;

    /**
     * The character_counter_ values skip 2131755068, going from 2131755067 to 2131755069.
     */
    public static final int character_counter_content_description = 2131755067;

    public static final int character_counter_pattern = 2131755069;

    public static final int fab_transformation_scrim_behavior = 2131755126;

    public static final int fab_transformation_sheet_behavior = 2131755127;

    public static final int hide_bottom_view_on_scroll_behavior = 2131755135;

    public static final int mtrl_chip_close_icon_content_description = 2131755182;

    public static final int navigation_drawer_close = 2131755218;

    public static final int navigation_drawer_open = 2131755219;

    public static final int password_toggle_content_description = 2131755224;

    public static final int path_password_eye = 2131755225;

    public static final int path_password_eye_mask_strike_through = 2131755226;

    public static final int path_password_eye_mask_visible = 2131755227;

    public static final int path_password_strike_through = 2131755228;

    public static final int search_menu_title = 2131755279;

    public static final int status_bar_notification_info_overflow = 2131755308;

    /**
     * The zxing_ entries 2131755321 to 2131755323 end one below zxing_msg_default_status at the
     * top, so the four form one consecutive block split across the file.
     */
    public static final int zxing_app_name = 2131755321;

    public static final int zxing_button_ok = 2131755322;

    public static final int zxing_msg_camera_framework_bug = 2131755323;

    /**
     * app_name 2131755040 sits one above appDeepLinkScheme's 2131755039 from the static block, and
     * no field here uses 2131755038, just past the abc_ run.
     */
    public static final int app_name = 2131755040;

    /**
     * Not a constant variable, so callers read it at run time and cannot use it as a switch case
     * label; Java requires the static block to assign it exactly once.
     */
    public static final int appDeepLinkScheme;

    /**
     * pt_brand_id, pt_endpoint and pt_event_id take the consecutive values 2131755267 to
     * 2131755269.
     */
    public static final int pt_brand_id = 2131755267;

    public static final int pt_endpoint = 2131755268;

    public static final int pt_event_id = 2131755269;

    static {
        appDeepLinkScheme = 2131755039;
    }

}
