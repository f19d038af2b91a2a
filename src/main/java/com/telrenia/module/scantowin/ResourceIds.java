/*
 * Gives names to fixed int ids. Fields with an inline value are compile-time constants, so each
 * class using one has the number copied in when it is compiled and keeps that number until it is
 * recompiled. scanToWin and scanToWinLayout are instead set in the static block, so they are read
 * at run time, and reading either one first runs this class's initialization. Fields are listed in
 * character-code order of their names, digits and uppercase before underscore before lowercase,
 * and each value is larger than the one above it, so no two ids are equal.
 */
package com.telrenia.module.scantowin;

/**
 * Declares no constructor, so Java supplies a public no-argument one; the class carries no
 * instance state and every member is static.
 */
public final class ResourceIds {
    
    /**
     * Smallest id in the table, 2131296268; it and the 32 accessibility_custom_action fields below
     * take 33 consecutive values ending at 2131296300.
     */
    public static final int accessibility_action_clickable_span = 2131296268;
    
    public static final int accessibility_custom_action_0 = 2131296269;
    
    public static final int accessibility_custom_action_1 = 2131296270;
    
    /**
     * String order puts _10 directly after _1, so it gets the next value, 2131296271; the numeric
     * suffix is not an offset from _0.
     */
    public static final int accessibility_custom_action_10 = 2131296271;
    
    public static final int accessibility_custom_action_11 = 2131296272;
    
    public static final int accessibility_custom_action_12 = 2131296273;
    
    public static final int accessibility_custom_action_13 = 2131296274;
    
    public static final int accessibility_custom_action_14 = 2131296275;
    
    public static final int accessibility_custom_action_15 = 2131296276;
    
    public static final int accessibility_custom_action_16 = 2131296277;
    
    public static final int accessibility_custom_action_17 = 2131296278;
    
    public static final int accessibility_custom_action_18 = 2131296279;
    
    public static final int accessibility_custom_action_19 = 2131296280;
    
    /**
     * _2 comes after _19 and holds 2131296281, so adding 2 to _0's 2131296269 would give
     * 2131296271, which belongs to _10; look ids up through these fields.
     */
    public static final int accessibility_custom_action_2 = 2131296281;
    
    public static final int accessibility_custom_action_20 = 2131296282;
    
    public static final int accessibility_custom_action_21 = 2131296283;
    
    public static final int accessibility_custom_action_22 = 2131296284;
    
    public static final int accessibility_custom_action_23 = 2131296285;
    
    public static final int accessibility_custom_action_24 = 2131296286;
    
    public static final int accessibility_custom_action_25 = 2131296287;
    
    public static final int accessibility_custom_action_26 = 2131296288;
    
    public static final int accessibility_custom_action_27 = 2131296289;
    
    public static final int accessibility_custom_action_28 = 2131296290;
    
    public static final int accessibility_custom_action_29 = 2131296291;
    
    public static final int accessibility_custom_action_3 = 2131296292;
    
    public static final int accessibility_custom_action_30 = 2131296293;
    
    public static final int accessibility_custom_action_31 = 2131296294;
    
    public static final int accessibility_custom_action_4 = 2131296295;
    
    public static final int accessibility_custom_action_5 = 2131296296;
    
    public static final int accessibility_custom_action_6 = 2131296297;
    
    public static final int accessibility_custom_action_7 = 2131296298;
    
    public static final int accessibility_custom_action_8 = 2131296299;
    
    /**
     * Last of the consecutive run: _9 sorts after _8 and _31 and takes 2131296300, after which
     * action_bar skips 2131296301.
     */
    public static final int accessibility_custom_action_9 = 2131296300;
    
    public static final int action_bar = 2131296302;
    
    public static final int action_bar_activity_content = 2131296303;
    
    /**
     * Jumps from 2131296303 to 2131296311; gaps like this mean a field's value can't be computed
     * from its neighbour's.
     */
    public static final int action_bar_container = 2131296311;
    
    public static final int action_bar_root = 2131296327;
    
    public static final int action_bar_spinner = 2131296330;
    
    public static final int action_bar_subtitle = 2131296332;
    
    public static final int action_bar_title = 2131296333;
    
    public static final int action_container = 2131296334;
    
    public static final int action_context_bar = 2131296335;
    
    public static final int action_divider = 2131296336;
    
    public static final int action_image = 2131296337;
    
    public static final int action_menu_divider = 2131296338;
    
    public static final int action_menu_presenter = 2131296339;
    
    public static final int action_mode_bar = 2131296340;
    
    public static final int action_mode_bar_stub = 2131296341;
    
    public static final int action_mode_close_button = 2131296342;
    
    public static final int action_text = 2131296343;
    
    public static final int actionbar_textview = 2131296344;
    
    public static final int actions = 2131296345;
    
    public static final int activity_chooser_view_content = 2131296347;
    
    public static final int add = 2131296353;
    
    public static final int alertTitle = 2131296358;
    
    public static final int async = 2131296384;
    
    public static final int auto = 2131296407;
    
    public static final int blocking = 2131296421;
    
    public static final int bottom = 2131296423;
    
    public static final int buttonPanel = 2131296457;
    
    public static final int center = 2131296492;
    
    public static final int centerCrop = 2131296493;
    
    public static final int centerInside = 2131296494;
    
    public static final int checkbox = 2131296503;
    
    public static final int chronometer = 2131296515;
    
    public static final int container = 2131296539;
    
    public static final int content = 2131296540;
    
    public static final int contentPanel = 2131296541;
    
    public static final int coordinator = 2131296543;
    
    public static final int custom = 2131296552;
    
    public static final int customPanel = 2131296553;
    
    public static final int decor_content_parent = 2131296564;
    
    public static final int default_activity_button = 2131296566;
    
    /**
     * The five design_ fields take the consecutive values 2131296570 through 2131296574.
     */
    public static final int design_bottom_sheet = 2131296570;
    
    public static final int design_menu_item_action_area = 2131296571;
    
    public static final int design_menu_item_action_area_stub = 2131296572;
    
    public static final int design_menu_item_text = 2131296573;
    
    public static final int design_navigation_view = 2131296574;
    
    public static final int dialog_button = 2131296583;
    
    public static final int edit_query = 2131296597;
    
    public static final int end = 2131296614;
    
    public static final int expand_activities_button = 2131296633;
    
    public static final int expanded_menu = 2131296634;
    
    public static final int fill = 2131296647;
    
    public static final int filled = 2131296651;
    
    public static final int fixed = 2131296659;
    
    public static final int forever = 2131296669;
    
    public static final int ghost_view = 2131296694;
    
    public static final int glide_custom_view_target_tag = 2131296698;
    
    public static final int gone = 2131296702;
    
    public static final int group_divider = 2131296704;
    
    public static final int home = 2131296721;
    
    public static final int icon = 2131296728;
    
    public static final int icon_group = 2131296730;
    
    public static final int image = 2131296733;
    
    public static final int info = 2131296743;
    
    public static final int invisible = 2131296749;
    
    public static final int italic = 2131296751;
    
    public static final int item_touch_helper_previous_elevation = 2131296762;
    
    public static final int labeled = 2131296764;
    
    public static final int largeLabel = 2131296776;
    
    public static final int left = 2131296780;
    
    public static final int line1 = 2131296789;
    
    public static final int line3 = 2131296790;
    
    public static final int listMode = 2131296796;
    
    public static final int list_item = 2131296797;
    
    public static final int masked = 2131296815;
    
    public static final int message = 2131296852;
    
    public static final int mini = 2131296855;
    
    public static final int mtrl_child_content_container = 2131296876;
    
    public static final int mtrl_internal_children_alpha_tag = 2131296877;
    
    public static final int multiply = 2131296888;
    
    public static final int navigation_header_container = 2131296894;
    
    public static final int none = 2131296900;
    
    public static final int normal = 2131296901;
    
    public static final int notification_background = 2131296902;
    
    public static final int notification_main_column = 2131296903;
    
    public static final int notification_main_column_container = 2131296904;
    
    public static final int outline = 2131296963;
    
    public static final int packed = 2131296967;
    
    public static final int parallax = 2131296972;
    
    public static final int parent = 2131296973;
    
    /**
     * parentPanel sorts before parent_matrix because 'P' comes before '_' in character order, and
     * its value, 2131296974, is one lower.
     */
    public static final int parentPanel = 2131296974;
    
    public static final int parent_matrix = 2131296975;
    
    public static final int percent = 2131296979;
    
    public static final int pin = 2131296998;
    
    public static final int progress_circular = 2131297036;
    
    public static final int progress_horizontal = 2131297037;
    
    public static final int radio = 2131297068;
    
    public static final int right = 2131297087;
    
    public static final int right_icon = 2131297090;
    
    public static final int right_side = 2131297091;
    
    public static final int save_non_transition_alpha = 2131297101;
    
    /**
     * Blank final with no inline value: it is not a constant expression, so unlike the
     * inline-valued fields it cannot serve as a switch case label, and each read goes through the
     * field at run time.
     */
    public static final int scanToWin;
    
    /**
     * Same kind of blank final as scanToWin; its value, set in the static block, is one above
     * scanToWin's.
     */
    public static final int scanToWinLayout;
    
    public static final int screen = 2131297108;
    
    /**
     * 'I' sorts before 'V' and 'V' before 'a', which places scrollIndicatorDown,
     * scrollIndicatorUp, scrollView and scrollable in that order with values 2131297110 to
     * 2131297113.
     */
    public static final int scrollIndicatorDown = 2131297110;
    
    public static final int scrollIndicatorUp = 2131297111;
    
    public static final int scrollView = 2131297112;
    
    public static final int scrollable = 2131297113;
    
    public static final int search_badge = 2131297114;
    
    public static final int search_bar = 2131297115;
    
    public static final int search_button = 2131297116;
    
    public static final int search_close_btn = 2131297117;
    
    public static final int search_edit_frame = 2131297119;
    
    public static final int search_go_btn = 2131297120;
    
    public static final int search_mag_icon = 2131297121;
    
    public static final int search_plate = 2131297122;
    
    public static final int search_src_text = 2131297123;
    
    public static final int search_voice_btn = 2131297124;
    
    public static final int select_dialog_listview = 2131297129;
    
    public static final int selected = 2131297130;
    
    public static final int shortcut = 2131297141;
    
    public static final int smallLabel = 2131297149;
    
    public static final int snackbar_action = 2131297150;
    
    public static final int snackbar_text = 2131297151;
    
    public static final int spacer = 2131297155;
    
    public static final int split_action_bar = 2131297158;
    
    public static final int spread = 2131297160;
    
    public static final int spread_inside = 2131297161;
    
    public static final int src_atop = 2131297162;
    
    public static final int src_in = 2131297163;
    
    public static final int src_over = 2131297164;
    
    public static final int start = 2131297166;
    
    public static final int stretch = 2131297180;
    
    public static final int submenuarrow = 2131297182;
    
    public static final int submit_area = 2131297184;
    
    public static final int tabMode = 2131297209;
    
    /**
     * The four tag_accessibility fields hold 2131297213 to 2131297216 in a row;
     * tag_screen_reader_focusable then skips 2131297217.
     */
    public static final int tag_accessibility_actions = 2131297213;
    
    public static final int tag_accessibility_clickable_spans = 2131297214;
    
    public static final int tag_accessibility_heading = 2131297215;
    
    public static final int tag_accessibility_pane_title = 2131297216;
    
    public static final int tag_screen_reader_focusable = 2131297218;
    
    public static final int tag_transition_group = 2131297220;
    
    public static final int tag_unhandled_key_event_manager = 2131297221;
    
    public static final int tag_unhandled_key_listeners = 2131297222;
    
    public static final int text = 2131297236;
    
    /**
     * text2 sorts after text as a longer string with the same start, and its value is one higher,
     * 2131297237.
     */
    public static final int text2 = 2131297237;
    
    public static final int textSpacerNoButtons = 2131297239;
    
    public static final int textSpacerNoTitle = 2131297240;
    
    public static final int textinput_counter = 2131297254;
    
    public static final int textinput_error = 2131297255;
    
    public static final int textinput_helper_text = 2131297256;
    
    public static final int time = 2131297268;
    
    public static final int title = 2131297276;
    
    public static final int titleDividerNoCustom = 2131297277;
    
    public static final int title_template = 2131297279;
    
    public static final int top = 2131297282;
    
    public static final int topPanel = 2131297283;
    
    public static final int touch_outside = 2131297292;
    
    /**
     * The five transition_ fields from transition_current_scene to transition_transform hold
     * consecutive values 2131297294 through 2131297298.
     */
    public static final int transition_current_scene = 2131297294;
    
    public static final int transition_layout_save = 2131297295;
    
    public static final int transition_position = 2131297296;
    
    public static final int transition_scene_layoutid_cache = 2131297297;
    
    public static final int transition_transform = 2131297298;
    
    public static final int uniform = 2131297305;
    
    public static final int unlabeled = 2131297307;
    
    public static final int up = 2131297308;
    
    public static final int view_offset_helper = 2131297330;
    
    public static final int visible = 2131297333;
    
    public static final int wrap = 2131297343;
    
    /**
     * Largest id, 2131297344; the range from the first id spans 1077 numbers but the table holds
     * far fewer names because of the gaps.
     */
    public static final int wrap_content = 2131297344;

    static {
        // Runs once when the class is initialized; a read of scanToWin or scanToWinLayout from
        // another class triggers that, while reading an inline constant does not, since its number
        // is already copied in.
        scanToWin = 2131297104;
        // Each blank final must be assigned exactly once here or the class fails to compile;
        // 2131297105 sits between save_non_transition_alpha's 2131297101 and screen's 2131297108,
        // keeping the ascending order.
        scanToWinLayout = 2131297105;
    }
}
