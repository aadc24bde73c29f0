package veg.network.mediaplayer.library;

public final class R {
    /**
     * Each constant is a resource ID for an array resource. Code that reads these arrays gets them by
     * ID, so a constant must keep the value the resource table gives that array.
     */
    public static final class array {
        public static final int channel_type_array = 2131165184;
        /**
         * The entries and values constants come in pairs. A list preference shows the entries and
         * stores the value at the same index, so the two arrays must stay the same length and order.
         */
        public static final int pref_category_record_split_setting_entries = 2131165185;
        public static final int pref_category_record_split_setting_values = 2131165186;
        public static final int prefs_int_list_aspectratiomode_entries = 2131165187;
        public static final int prefs_int_list_aspectratiomode_values = 2131165188;
        public static final int prefs_int_list_connectiontype_entries = 2131165189;
        public static final int prefs_int_list_connectiontype_values = 2131165190;
        public static final int prefs_int_list_gesture_control_double_tap_entries = 2131165191;
        public static final int prefs_int_list_gesture_control_double_tap_values = 2131165192;
        public static final int prefs_int_list_gesture_control_entries = 2131165193;
        public static final int prefs_int_list_gesture_control_swipe_entries = 2131165194;
        public static final int prefs_int_list_gesture_control_swipe_values = 2131165195;
        public static final int prefs_int_list_gesture_control_values = 2131165196;
        public static final int prefs_int_list_mediafileinformations_entries = 2131165197;
        public static final int prefs_int_list_mediafileinformations_values = 2131165198;
        public static final int select_dialog_items_dir = 2131165199;
        public static final int select_dialog_items_file = 2131165200;
        public static final int select_dialog_items_m3u = 2131165201;
        public static final int select_dialog_items_stream = 2131165202;
        public static final int sort_dialog_items = 2131165203;
        public static final int sort_dialog_items_plus = 2131165204;
    }

    /**
     * Attribute IDs for custom view attributes. Layouts refer to these attributes by name, while code
     * reads them through these IDs.
     */
    public static final class attr {
        /**
         * The values are not in name order, so neither a constant's position nor its name says
         * anything about its ID.
         */
        public static final int absoluteMaxValue = 2130771975;
        public static final int absoluteMinValue = 2130771974;
        public static final int adSize = 2130771968;
        public static final int adSizes = 2130771969;
        public static final int adUnitId = 2130771970;
        public static final int behindOffset = 2130771980;
        public static final int behindScrollScale = 2130771982;
        public static final int behindWidth = 2130771981;
        public static final int circleCrop = 2130771973;
        public static final int fadeDegree = 2130771988;
        public static final int fadeEnabled = 2130771987;
        public static final int imageAspectRatio = 2130771972;
        public static final int imageAspectRatioAdjust = 2130771971;
        public static final int mode = 2130771977;
        public static final int selectorDrawable = 2130771990;
        public static final int selectorEnabled = 2130771989;
        public static final int shadowDrawable = 2130771985;
        public static final int shadowWidth = 2130771986;
        public static final int singleThumb = 2130771976;
        public static final int touchModeAbove = 2130771983;
        public static final int touchModeBehind = 2130771984;
        public static final int viewAbove = 2130771978;
        public static final int viewBehind = 2130771979;
    }

    /**
     * Color resource IDs. Because the fields are static final ints, callers compile the number in
     * directly, so editing a value here alone does not change code that is already built.
     */
    public static final class color {
        public static final int android_ui_control_panel_background = 2131361792;
        public static final int checkbox_background = 2131361793;
        public static final int color_about_background = 2131361794;
        public static final int color_about_text1 = 2131361795;
        public static final int color_about_text2 = 2131361796;
        public static final int color_footbar_background = 2131361797;
        public static final int color_preview = 2131361798;
        public static final int color_preview_shadow = 2131361799;
        public static final int color_rangeseek_background = 2131361800;
        public static final int color_rangeseek_border = 2131361801;
        public static final int color_rangeseek_progress = 2131361802;
        public static final int color_rangeseek_text = 2131361803;
        public static final int color_text_name_new = 2131361804;
        public static final int color_text_name_played = 2131361805;
        public static final int list_divider = 2131361806;
        public static final int pitch_black = 2131361807;
        public static final int search_text = 2131361808;
        public static final int select_item_in_list = 2131361809;
        public static final int semitransparent_black = 2131361810;
        public static final int semitransparent_gray = 2131361811;
        public static final int view_grid_item_text_background = 2131361812;
        public static final int white_opaque = 2131361813;
        /**
         * These two IDs come after white_opaque even though they are not in name order. The list is
         * not sorted, so look a color up by name, never by its neighbours.
         */
        public static final int tab_text_color = 2131361814;
        public static final int title_text_color = 2131361815;
    }

    /**
     * Dimension resource IDs. The weight and caption entries have lower IDs than the rest, so the IDs
     * do not follow name order.
     */
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230726;
        public static final int activity_ui_gridview_column_width = 2131230727;
        public static final int activity_ui_gridview_height_portrait = 2131230728;
        public static final int activity_ui_gridview_horizontal_spacing = 2131230729;
        public static final int activity_ui_gridview_vertical_spacing = 2131230730;
        public static final int activity_ui_gridview_width_landscape = 2131230731;
        public static final int activity_ui_gridview_width_portrait = 2131230732;
        public static final int activity_ui_panel_control_height = 2131230733;
        public static final int activity_ui_panel_control_padding = 2131230734;
        public static final int activity_ui_panel_control_width = 2131230735;
        public static final int activity_vertical_margin = 2131230736;
        public static final int dialog_divider_height = 2131230737;
        public static final int dialog_left_padding = 2131230738;
        public static final int dialog_right_padding = 2131230739;
        public static final int grid_spacing = 2131230740;
        public static final int grid_spacing_about = 2131230741;
        /**
         * The land_ and port_ pairs hold the same quantity for each orientation. Code may pick one by
         * orientation, so keep both members of a pair in step.
         */
        public static final int land_dummy_weight = 2131230720;
        public static final int land_player_control_caption = 2131230721;
        public static final int land_player_control_control_weight = 2131230722;
        public static final int list_padding = 2131230742;
        public static final int port_dummy_weight = 2131230723;
        public static final int port_player_control_caption = 2131230724;
        public static final int port_player_control_control_weight = 2131230725;
        public static final int shadow_width = 2131230743;
        public static final int slidingmenu_offset_land = 2131230744;
        public static final int slidingmenu_offset_port = 2131230745;
        public static final int textLarge = 2131230746;
        public static final int textMedium = 2131230747;
        public static final int textMicro = 2131230748;
        public static final int textSmall = 2131230749;
        public static final int view_grid_item_close_size = 2131230750;
        public static final int view_grid_item_padding_left = 2131230751;
        public static final int view_grid_item_padding_right = 2131230752;
    }

    /**
     * Each field maps a drawable name to a fixed int id of the form 0x7f02NNNN. The low part rises by
     * one per entry in name order from 0x7f020000 through 0x7f0201a0 with no gaps and no repeats;
     * the entries added after that run continue, in their own name order, from 0x7f0201a1 through
     * 0x7f0201b0. A new or renamed entry must keep that sequence, or two names end up sharing an id,
     * or lookups by id land on the wrong image.
     */
    public static final class drawable {
      public static final int ab_background_textured_mystyleplayer=0x7f020000;
      public static final int ab_bottom_solid_mystyleplayer=0x7f020001;
      public static final int ab_solid_mystyleplayer=0x7f020002;
      public static final int ab_stacked_solid_mystyleplayer=0x7f020003;
      public static final int ab_texture_tile_mystyleplayer=0x7f020004;
      public static final int ab_transparent_mystyleplayer=0x7f020005;
      /**
       * This field has no initializer and gets its value in the static block below. That makes it a
       * blank final rather than a compile-time constant. It cannot be used as a switch case label or
       * an annotation argument. Callers read it at run time, which also triggers class initialization.
       * Its value, 0x7f020006, still fills the slot between ab_transparent_mystyleplayer (0x7f020005)
       * and app (0x7f020007).
       */
      public static final int action_cameras_refresh;
      public static final int app=0x7f020007;
      public static final int app_logo=0x7f020008;
      public static final int background_landscape=0x7f020009;
      /**
       * Like action_cameras_refresh, blank, blank_audio and blank_camera are assigned in the static
       * block. They take 0x7f02000a to 0x7f02000c, right after background_landscape at 0x7f020009.
       */
      public static final int blank;
      public static final int blank_audio;
      public static final int blank_camera;
      /**
       * blank_camera2 is 0x7f02000d, one past blank_camera (0x7f02000c, set in the static block). Any
       * drawable inserted between them would shift every id after it.
       */
      public static final int blank_camera2=0x7f02000d;
      public static final int blank_camera2_audio=0x7f02000e;
      /**
       * blank_m3u, blank_stream and brightness continue the run at 0x7f02000f to 0x7f020011. They are
       * assigned in the static block, so they are not constant expressions.
       */
      public static final int blank_m3u;
      public static final int blank_stream;
      public static final int brightness;
      public static final int btn_cab_done_default_mystyleplayer=0x7f020012;
      public static final int btn_cab_done_focused_mystyleplayer=0x7f020013;
      public static final int btn_cab_done_mystyleplayer=0x7f020014;
      public static final int btn_cab_done_pressed_mystyleplayer=0x7f020015;
      public static final int but_close_normal=0x7f020016;
      public static final int but_close_pressed=0x7f020017;
      public static final int button_grid_item_close=0x7f020018;
      public static final int cab_background_bottom_mystyleplayer=0x7f020019;
      public static final int cab_background_top_mystyleplayer=0x7f02001a;
      public static final int checkbox_off=0x7f02001b;
      public static final int checkbox_on=0x7f02001c;
      public static final int checkbox_selector=0x7f02001d;
      public static final int color_button_background=0x7f02001e;
      public static final int color_button_background_oval=0x7f02001f;
      public static final int color_lock_button_background=0x7f020020;
      /**
       * cursor_white is set in the static block to 0x7f020021. That closes the gap between
       * color_lock_button_background (0x7f020020) and folder_trim_hdpi (0x7f020022).
       */
      public static final int cursor_white;
      /**
       * The folder_trim and folder_trim_t groups each hold one entry per density bucket (hdpi, ldpi,
       * mdpi, xhdpi, xxhdpi), each followed by its _scaled twin. That gives 10 ids per group, ordered
       * by name, not by density size.
       */
      public static final int folder_trim_hdpi=0x7f020022;
      public static final int folder_trim_hdpi_scaled=0x7f020023;
      public static final int folder_trim_ldpi=0x7f020024;
      public static final int folder_trim_ldpi_scaled=0x7f020025;
      public static final int folder_trim_mdpi=0x7f020026;
      public static final int folder_trim_mdpi_scaled=0x7f020027;
      public static final int folder_trim_t_hdpi=0x7f020028;
      public static final int folder_trim_t_hdpi_scaled=0x7f020029;
      public static final int folder_trim_t_ldpi=0x7f02002a;
      public static final int folder_trim_t_ldpi_scaled=0x7f02002b;
      public static final int folder_trim_t_mdpi=0x7f02002c;
      public static final int folder_trim_t_mdpi_scaled=0x7f02002d;
      public static final int folder_trim_t_xhdpi=0x7f02002e;
      public static final int folder_trim_t_xhdpi_scaled=0x7f02002f;
      public static final int folder_trim_t_xxhdpi=0x7f020030;
      public static final int folder_trim_t_xxhdpi_scaled=0x7f020031;
      public static final int folder_trim_xhdpi=0x7f020032;
      public static final int folder_trim_xhdpi_scaled=0x7f020033;
      public static final int folder_trim_xxhdpi=0x7f020034;
      public static final int folder_trim_xxhdpi_scaled=0x7f020035;
      public static final int footbar=0x7f020036;
      public static final int footbar_button=0x7f020037;
      public static final int footbar_button_focused=0x7f020038;
      public static final int footbar_button_pressed=0x7f020039;
      public static final int footbar_divider=0x7f02003a;
      /**
       * fu_file_play, fu_start and fu_stop are assigned in the static block, at 0x7f02003b, 0x7f02003d
       * and 0x7f02003e. fu_goto keeps 0x7f02003c inline between them.
       */
      public static final int fu_file_play;
      public static final int fu_goto=0x7f02003c;
      public static final int fu_start;
      public static final int fu_stop;
      public static final int iborder=0x7f02003f;
      public static final int iborder_selected=0x7f020040;
      public static final int ic_action_collapse=0x7f020041;
      public static final int ic_action_expand=0x7f020042;
      public static final int ic_action_next_item=0x7f020043;
      public static final int ic_action_previous_item=0x7f020044;
      /**
       * ic_drawer through ic_menu_delete (0x7f020045 to 0x7f020047) and ic_menu_mark through ic_up
       * (0x7f02004a to 0x7f02004d) get their values in the static block. ic_menu_edit and ic_menu_home
       * stay compile-time constants.
       */
      public static final int ic_drawer;
      public static final int ic_menu_archive;
      public static final int ic_menu_delete;
      public static final int ic_menu_edit=0x7f020048;
      public static final int ic_menu_home=0x7f020049;
      public static final int ic_menu_mark;
      public static final int ic_menu_share;
      public static final int ic_pl_2;
      public static final int ic_up;
      public static final int ilist_selector=0x7f02004e;
      public static final int im_facebook=0x7f02004f;
      public static final int im_twitter=0x7f020050;
      public static final int item_row_divider=0x7f020051;
      public static final int item_row_selector=0x7f020052;
      /**
       * layout_border is set in the static block to 0x7f020053. layout_border_oval keeps 0x7f020054
       * inline.
       */
      public static final int layout_border;
      public static final int layout_border_oval=0x7f020054;
      public static final int list_focused_mystyleplayer=0x7f020055;
      public static final int list_pressed_mystyleplayer=0x7f020056;
      public static final int logo=0x7f020057;
      public static final int menu_dropdown_panel_mystyleplayer=0x7f020058;
      public static final int menu_play=0x7f020059;
      public static final int menu_stop=0x7f02005a;
      public static final int min=0x7f02005b;
      /**
       * modify (0x7f02005c) and pl, pl_2, pl_3 (0x7f02005e to 0x7f020060) are assigned in the static
       * block. my_overflow_image sits at 0x7f02005d between them.
       */
      public static final int modify;
      public static final int my_overflow_image=0x7f02005d;
      public static final int pl;
      public static final int pl_2;
      public static final int pl_3;
      /**
       * Each player_* image group repeats the five-density pattern with _scaled twins, for 10 ids per
       * group. Example: player_lock runs 0x7f020061 to 0x7f02006a, and player_next starts at
       * 0x7f02006b.
       */
      public static final int player_lock_hdpi=0x7f020061;
      public static final int player_lock_hdpi_scaled=0x7f020062;
      public static final int player_lock_ldpi=0x7f020063;
      public static final int player_lock_ldpi_scaled=0x7f020064;
      public static final int player_lock_mdpi=0x7f020065;
      public static final int player_lock_mdpi_scaled=0x7f020066;
      public static final int player_lock_xhdpi=0x7f020067;
      public static final int player_lock_xhdpi_scaled=0x7f020068;
      public static final int player_lock_xxhdpi=0x7f020069;
      public static final int player_lock_xxhdpi_scaled=0x7f02006a;
      public static final int player_next_hdpi=0x7f02006b;
      public static final int player_next_hdpi_scaled=0x7f02006c;
      public static final int player_next_ldpi=0x7f02006d;
      public static final int player_next_ldpi_scaled=0x7f02006e;
      public static final int player_next_mdpi=0x7f02006f;
      public static final int player_next_mdpi_scaled=0x7f020070;
      public static final int player_next_xhdpi=0x7f020071;
      public static final int player_next_xhdpi_scaled=0x7f020072;
      public static final int player_next_xxhdpi=0x7f020073;
      public static final int player_next_xxhdpi_scaled=0x7f020074;
      public static final int player_pause_hdpi=0x7f020075;
      public static final int player_pause_hdpi_scaled=0x7f020076;
      public static final int player_pause_ldpi=0x7f020077;
      public static final int player_pause_ldpi_scaled=0x7f020078;
      public static final int player_pause_mdpi=0x7f020079;
      public static final int player_pause_mdpi_scaled=0x7f02007a;
      public static final int player_pause_xhdpi=0x7f02007b;
      public static final int player_pause_xhdpi_scaled=0x7f02007c;
      public static final int player_pause_xxhdpi=0x7f02007d;
      public static final int player_pause_xxhdpi_scaled=0x7f02007e;
      public static final int player_play_hdpi=0x7f02007f;
      public static final int player_play_hdpi_scaled=0x7f020080;
      public static final int player_play_ldpi=0x7f020081;
      public static final int player_play_ldpi_scaled=0x7f020082;
      public static final int player_play_mdpi=0x7f020083;
      public static final int player_play_mdpi_scaled=0x7f020084;
      public static final int player_play_xhdpi=0x7f020085;
      public static final int player_play_xhdpi_scaled=0x7f020086;
      public static final int player_play_xxhdpi=0x7f020087;
      public static final int player_play_xxhdpi_scaled=0x7f020088;
      public static final int player_previous_hdpi=0x7f020089;
      public static final int player_previous_hdpi_scaled=0x7f02008a;
      public static final int player_previous_ldpi=0x7f02008b;
      public static final int player_previous_ldpi_scaled=0x7f02008c;
      public static final int player_previous_mdpi=0x7f02008d;
      public static final int player_previous_mdpi_scaled=0x7f02008e;
      public static final int player_previous_xhdpi=0x7f02008f;
      public static final int player_previous_xhdpi_scaled=0x7f020090;
      public static final int player_previous_xxhdpi=0x7f020091;
      public static final int player_previous_xxhdpi_scaled=0x7f020092;
      public static final int player_screen_aspect_hdpi=0x7f020093;
      public static final int player_screen_aspect_hdpi_scaled=0x7f020094;
      public static final int player_screen_aspect_ldpi=0x7f020095;
      public static final int player_screen_aspect_ldpi_scaled=0x7f020096;
      public static final int player_screen_aspect_mdpi=0x7f020097;
      public static final int player_screen_aspect_mdpi_scaled=0x7f020098;
      public static final int player_screen_aspect_xhdpi=0x7f020099;
      public static final int player_screen_aspect_xhdpi_scaled=0x7f02009a;
      public static final int player_screen_aspect_xxhdpi=0x7f02009b;
      public static final int player_screen_aspect_xxhdpi_scaled=0x7f02009c;
      public static final int player_screen_compact_hdpi=0x7f02009d;
      public static final int player_screen_compact_hdpi_scaled=0x7f02009e;
      public static final int player_screen_compact_ldpi=0x7f02009f;
      public static final int player_screen_compact_ldpi_scaled=0x7f0200a0;
      public static final int player_screen_compact_mdpi=0x7f0200a1;
      public static final int player_screen_compact_mdpi_scaled=0x7f0200a2;
      public static final int player_screen_compact_xhdpi=0x7f0200a3;
      public static final int player_screen_compact_xhdpi_scaled=0x7f0200a4;
      public static final int player_screen_compact_xxhdpi=0x7f0200a5;
      public static final int player_screen_compact_xxhdpi_scaled=0x7f0200a6;
      public static final int player_screen_crop_hdpi=0x7f0200a7;
      public static final int player_screen_crop_hdpi_scaled=0x7f0200a8;
      public static final int player_screen_crop_ldpi=0x7f0200a9;
      public static final int player_screen_crop_ldpi_scaled=0x7f0200aa;
      public static final int player_screen_crop_mdpi=0x7f0200ab;
      public static final int player_screen_crop_mdpi_scaled=0x7f0200ac;
      public static final int player_screen_crop_xhdpi=0x7f0200ad;
      public static final int player_screen_crop_xhdpi_scaled=0x7f0200ae;
      public static final int player_screen_crop_xxhdpi=0x7f0200af;
      public static final int player_screen_crop_xxhdpi_scaled=0x7f0200b0;
      public static final int player_screen_full_hdpi=0x7f0200b1;
      public static final int player_screen_full_hdpi_scaled=0x7f0200b2;
      public static final int player_screen_full_ldpi=0x7f0200b3;
      public static final int player_screen_full_ldpi_scaled=0x7f0200b4;
      public static final int player_screen_full_mdpi=0x7f0200b5;
      public static final int player_screen_full_mdpi_scaled=0x7f0200b6;
      public static final int player_screen_full_xhdpi=0x7f0200b7;
      public static final int player_screen_full_xhdpi_scaled=0x7f0200b8;
      public static final int player_screen_full_xxhdpi=0x7f0200b9;
      public static final int player_screen_full_xxhdpi_scaled=0x7f0200ba;
      public static final int player_screen_realsize_hdpi=0x7f0200bb;
      public static final int player_screen_realsize_hdpi_scaled=0x7f0200bc;
      public static final int player_screen_realsize_ldpi=0x7f0200bd;
      public static final int player_screen_realsize_ldpi_scaled=0x7f0200be;
      public static final int player_screen_realsize_mdpi=0x7f0200bf;
      public static final int player_screen_realsize_mdpi_scaled=0x7f0200c0;
      public static final int player_screen_realsize_xhdpi=0x7f0200c1;
      public static final int player_screen_realsize_xhdpi_scaled=0x7f0200c2;
      public static final int player_screen_realsize_xxhdpi=0x7f0200c3;
      public static final int player_screen_realsize_xxhdpi_scaled=0x7f0200c4;
      public static final int player_screen_stretch_hdpi=0x7f0200c5;
      public static final int player_screen_stretch_hdpi_scaled=0x7f0200c6;
      public static final int player_screen_stretch_ldpi=0x7f0200c7;
      public static final int player_screen_stretch_ldpi_scaled=0x7f0200c8;
      public static final int player_screen_stretch_mdpi=0x7f0200c9;
      public static final int player_screen_stretch_mdpi_scaled=0x7f0200ca;
      public static final int player_screen_stretch_xhdpi=0x7f0200cb;
      public static final int player_screen_stretch_xhdpi_scaled=0x7f0200cc;
      public static final int player_screen_stretch_xxhdpi=0x7f0200cd;
      public static final int player_screen_stretch_xxhdpi_scaled=0x7f0200ce;
      public static final int player_screen_zoom_hdpi=0x7f0200cf;
      public static final int player_screen_zoom_hdpi_scaled=0x7f0200d0;
      public static final int player_screen_zoom_ldpi=0x7f0200d1;
      public static final int player_screen_zoom_ldpi_scaled=0x7f0200d2;
      public static final int player_screen_zoom_mdpi=0x7f0200d3;
      public static final int player_screen_zoom_mdpi_scaled=0x7f0200d4;
      public static final int player_screen_zoom_xhdpi=0x7f0200d5;
      public static final int player_screen_zoom_xhdpi_scaled=0x7f0200d6;
      public static final int player_screen_zoom_xxhdpi=0x7f0200d7;
      public static final int player_screen_zoom_xxhdpi_scaled=0x7f0200d8;
      public static final int player_trim_hdpi=0x7f0200d9;
      public static final int player_trim_hdpi_scaled=0x7f0200da;
      public static final int player_trim_ldpi=0x7f0200db;
      public static final int player_trim_ldpi_scaled=0x7f0200dc;
      public static final int player_trim_mdpi=0x7f0200dd;
      public static final int player_trim_mdpi_scaled=0x7f0200de;
      public static final int player_trim_xhdpi=0x7f0200df;
      public static final int player_trim_xhdpi_scaled=0x7f0200e0;
      public static final int player_trim_xxhdpi=0x7f0200e1;
      public static final int player_trim_xxhdpi_scaled=0x7f0200e2;
      /**
       * The trimstop animation frames anim01 to anim20 each have five density entries and no _scaled
       * twin. That makes 100 ids, from 0x7f0200e3 to 0x7f020146. Two-digit frame numbers keep name
       * order equal to frame order; a frame named anim1 would sort after anim19.
       */
      public static final int player_trimstop_anim01_hdpi=0x7f0200e3;
      public static final int player_trimstop_anim01_ldpi=0x7f0200e4;
      public static final int player_trimstop_anim01_mdpi=0x7f0200e5;
      public static final int player_trimstop_anim01_xhdpi=0x7f0200e6;
      public static final int player_trimstop_anim01_xxhdpi=0x7f0200e7;
      public static final int player_trimstop_anim02_hdpi=0x7f0200e8;
      public static final int player_trimstop_anim02_ldpi=0x7f0200e9;
      public static final int player_trimstop_anim02_mdpi=0x7f0200ea;
      public static final int player_trimstop_anim02_xhdpi=0x7f0200eb;
      public static final int player_trimstop_anim02_xxhdpi=0x7f0200ec;
      public static final int player_trimstop_anim03_hdpi=0x7f0200ed;
      public static final int player_trimstop_anim03_ldpi=0x7f0200ee;
      public static final int player_trimstop_anim03_mdpi=0x7f0200ef;
      public static final int player_trimstop_anim03_xhdpi=0x7f0200f0;
      public static final int player_trimstop_anim03_xxhdpi=0x7f0200f1;
      public static final int player_trimstop_anim04_hdpi=0x7f0200f2;
      public static final int player_trimstop_anim04_ldpi=0x7f0200f3;
      public static final int player_trimstop_anim04_mdpi=0x7f0200f4;
      public static final int player_trimstop_anim04_xhdpi=0x7f0200f5;
      public static final int player_trimstop_anim04_xxhdpi=0x7f0200f6;
      public static final int player_trimstop_anim05_hdpi=0x7f0200f7;
      public static final int player_trimstop_anim05_ldpi=0x7f0200f8;
      public static final int player_trimstop_anim05_mdpi=0x7f0200f9;
      public static final int player_trimstop_anim05_xhdpi=0x7f0200fa;
      public static final int player_trimstop_anim05_xxhdpi=0x7f0200fb;
      public static final int player_trimstop_anim06_hdpi=0x7f0200fc;
      public static final int player_trimstop_anim06_ldpi=0x7f0200fd;
      public static final int player_trimstop_anim06_mdpi=0x7f0200fe;
      public static final int player_trimstop_anim06_xhdpi=0x7f0200ff;
      public static final int player_trimstop_anim06_xxhdpi=0x7f020100;
      public static final int player_trimstop_anim07_hdpi=0x7f020101;
      public static final int player_trimstop_anim07_ldpi=0x7f020102;
      public static final int player_trimstop_anim07_mdpi=0x7f020103;
      public static final int player_trimstop_anim07_xhdpi=0x7f020104;
      public static final int player_trimstop_anim07_xxhdpi=0x7f020105;
      public static final int player_trimstop_anim08_hdpi=0x7f020106;
      public static final int player_trimstop_anim08_ldpi=0x7f020107;
      public static final int player_trimstop_anim08_mdpi=0x7f020108;
      public static final int player_trimstop_anim08_xhdpi=0x7f020109;
      public static final int player_trimstop_anim08_xxhdpi=0x7f02010a;
      public static final int player_trimstop_anim09_hdpi=0x7f02010b;
      public static final int player_trimstop_anim09_ldpi=0x7f02010c;
      public static final int player_trimstop_anim09_mdpi=0x7f02010d;
      public static final int player_trimstop_anim09_xhdpi=0x7f02010e;
      public static final int player_trimstop_anim09_xxhdpi=0x7f02010f;
      public static final int player_trimstop_anim10_hdpi=0x7f020110;
      public static final int player_trimstop_anim10_ldpi=0x7f020111;
      public static final int player_trimstop_anim10_mdpi=0x7f020112;
      public static final int player_trimstop_anim10_xhdpi=0x7f020113;
      public static final int player_trimstop_anim10_xxhdpi=0x7f020114;
      public static final int player_trimstop_anim11_hdpi=0x7f020115;
      public static final int player_trimstop_anim11_ldpi=0x7f020116;
      public static final int player_trimstop_anim11_mdpi=0x7f020117;
      public static final int player_trimstop_anim11_xhdpi=0x7f020118;
      public static final int player_trimstop_anim11_xxhdpi=0x7f020119;
      public static final int player_trimstop_anim12_hdpi=0x7f02011a;
      public static final int player_trimstop_anim12_ldpi=0x7f02011b;
      public static final int player_trimstop_anim12_mdpi=0x7f02011c;
      public static final int player_trimstop_anim12_xhdpi=0x7f02011d;
      public static final int player_trimstop_anim12_xxhdpi=0x7f02011e;
      public static final int player_trimstop_anim13_hdpi=0x7f02011f;
      public static final int player_trimstop_anim13_ldpi=0x7f020120;
      public static final int player_trimstop_anim13_mdpi=0x7f020121;
      public static final int player_trimstop_anim13_xhdpi=0x7f020122;
      public static final int player_trimstop_anim13_xxhdpi=0x7f020123;
      public static final int player_trimstop_anim14_hdpi=0x7f020124;
      public static final int player_trimstop_anim14_ldpi=0x7f020125;
      public static final int player_trimstop_anim14_mdpi=0x7f020126;
      public static final int player_trimstop_anim14_xhdpi=0x7f020127;
      public static final int player_trimstop_anim14_xxhdpi=0x7f020128;
      public static final int player_trimstop_anim15_hdpi=0x7f020129;
      public static final int player_trimstop_anim15_ldpi=0x7f02012a;
      public static final int player_trimstop_anim15_mdpi=0x7f02012b;
      public static final int player_trimstop_anim15_xhdpi=0x7f02012c;
      public static final int player_trimstop_anim15_xxhdpi=0x7f02012d;
      public static final int player_trimstop_anim16_hdpi=0x7f02012e;
      public static final int player_trimstop_anim16_ldpi=0x7f02012f;
      public static final int player_trimstop_anim16_mdpi=0x7f020130;
      public static final int player_trimstop_anim16_xhdpi=0x7f020131;
      public static final int player_trimstop_anim16_xxhdpi=0x7f020132;
      public static final int player_trimstop_anim17_hdpi=0x7f020133;
      public static final int player_trimstop_anim17_ldpi=0x7f020134;
      public static final int player_trimstop_anim17_mdpi=0x7f020135;
      public static final int player_trimstop_anim17_xhdpi=0x7f020136;
      public static final int player_trimstop_anim17_xxhdpi=0x7f020137;
      public static final int player_trimstop_anim18_hdpi=0x7f020138;
      public static final int player_trimstop_anim18_ldpi=0x7f020139;
      public static final int player_trimstop_anim18_mdpi=0x7f02013a;
      public static final int player_trimstop_anim18_xhdpi=0x7f02013b;
      public static final int player_trimstop_anim18_xxhdpi=0x7f02013c;
      public static final int player_trimstop_anim19_hdpi=0x7f02013d;
      public static final int player_trimstop_anim19_ldpi=0x7f02013e;
      public static final int player_trimstop_anim19_mdpi=0x7f02013f;
      public static final int player_trimstop_anim19_xhdpi=0x7f020140;
      public static final int player_trimstop_anim19_xxhdpi=0x7f020141;
      public static final int player_trimstop_anim20_hdpi=0x7f020142;
      public static final int player_trimstop_anim20_ldpi=0x7f020143;
      public static final int player_trimstop_anim20_mdpi=0x7f020144;
      public static final int player_trimstop_anim20_xhdpi=0x7f020145;
      public static final int player_trimstop_anim20_xxhdpi=0x7f020146;
      /**
       * player_trimstop_anim without a frame number sorts after anim20, so its five density entries
       * follow at 0x7f020147 to 0x7f02014b.
       */
      public static final int player_trimstop_anim_hdpi=0x7f020147;
      public static final int player_trimstop_anim_ldpi=0x7f020148;
      public static final int player_trimstop_anim_mdpi=0x7f020149;
      public static final int player_trimstop_anim_xhdpi=0x7f02014a;
      public static final int player_trimstop_anim_xxhdpi=0x7f02014b;
      public static final int player_trimstop_hdpi=0x7f02014c;
      public static final int player_trimstop_hdpi_scaled=0x7f02014d;
      public static final int player_trimstop_ldpi=0x7f02014e;
      public static final int player_trimstop_ldpi_scaled=0x7f02014f;
      public static final int player_trimstop_mdpi=0x7f020150;
      public static final int player_trimstop_mdpi_scaled=0x7f020151;
      public static final int player_trimstop_xhdpi=0x7f020152;
      public static final int player_trimstop_xhdpi_scaled=0x7f020153;
      public static final int player_trimstop_xxhdpi=0x7f020154;
      public static final int player_trimstop_xxhdpi_scaled=0x7f020155;
      public static final int position_seekbar_drawable=0x7f020156;
      public static final int preview_lefttop=0x7f020157;
      public static final int preview_lefttop_32=0x7f020158;
      public static final int preview_rightbottom=0x7f020159;
      public static final int preview_rightbottom_32=0x7f02015a;
      public static final int progress_bg_mystyleplayer=0x7f02015b;
      public static final int progress_horizontal_mystyleplayer=0x7f02015c;
      public static final int progress_load_thumbnail=0x7f02015d;
      public static final int progress_primary_mystyleplayer=0x7f02015e;
      public static final int progress_secondary_mystyleplayer=0x7f02015f;
      public static final int rangeseek_thumb_disabled=0x7f020160;
      public static final int rangeseek_thumb_normal=0x7f020161;
      public static final int rangeseek_thumb_pressed=0x7f020162;
      /**
       * rangeseek_thumb_start and _stop, and rec_1 to rec_3, are assigned in the static block at
       * 0x7f020163 to 0x7f020167. rec_4 is inline at 0x7f020168.
       */
      public static final int rangeseek_thumb_start;
      public static final int rangeseek_thumb_stop;
      public static final int rec_1;
      public static final int rec_2;
      public static final int rec_3;
      public static final int rec_4=0x7f020168;
      /**
       * record_anim (0x7f020169) is set in the static block, while record_anim1 to record_anim8 are
       * inline. A switch over these ids can use case labels for record_anim1 to record_anim8 but not
       * for record_anim.
       */
      public static final int record_anim;
      public static final int record_anim1=0x7f02016a;
      public static final int record_anim2=0x7f02016b;
      public static final int record_anim3=0x7f02016c;
      public static final int record_anim4=0x7f02016d;
      public static final int record_anim5=0x7f02016e;
      public static final int record_anim6=0x7f02016f;
      public static final int record_anim7=0x7f020170;
      public static final int record_anim8=0x7f020171;
      public static final int s_exit=0x7f020172;
      /**
       * s_files, s_fuploader and s_fuploader_small (0x7f020173 to 0x7f020175) and s_m3u through
       * search_w (0x7f020177 to 0x7f02017f) are assigned in the static block. s_help keeps 0x7f020176
       * inline.
       */
      public static final int s_files;
      public static final int s_fuploader;
      public static final int s_fuploader_small;
      public static final int s_help=0x7f020176;
      public static final int s_m3u;
      public static final int s_myrecords;
      public static final int s_settings;
      public static final int s_streams;
      public static final int s_world_cams;
      public static final int search_close;
      public static final int search_go;
      public static final int search_mic;
      public static final int search_w;
      public static final int select_au=0x7f020180;
      public static final int select_button_background=0x7f020181;
      public static final int select_circle_button_background=0x7f020182;
      /**
       * select_no_sub (0x7f020183) and select_sub (0x7f020185) are set in the static block, on either
       * side of select_res at 0x7f020184.
       */
      public static final int select_no_sub;
      public static final int select_res=0x7f020184;
      public static final int select_sub;
      public static final int selectable_background_mystyleplayer=0x7f020186;
      /**
       * shadow, sound_off, sound_on, speed and speed_off take 0x7f020187 to 0x7f02018b via the static
       * block. spinner_ab_default_mystyleplayer then continues inline at 0x7f02018c.
       */
      public static final int shadow;
      public static final int sound_off;
      public static final int sound_on;
      public static final int speed;
      public static final int speed_off;
      public static final int spinner_ab_default_mystyleplayer=0x7f02018c;
      public static final int spinner_ab_disabled_mystyleplayer=0x7f02018d;
      public static final int spinner_ab_focused_mystyleplayer=0x7f02018e;
      public static final int spinner_ab_pressed_mystyleplayer=0x7f02018f;
      public static final int spinner_background_ab_mystyleplayer=0x7f020190;
      public static final int status_disconnected=0x7f020191;
      public static final int status_disconnected_audio=0x7f020192;
      public static final int status_disconnected_scaled=0x7f020193;
      public static final int tab_indicator_ab_mystyleplayer=0x7f020194;
      public static final int tab_selected_focused_mystyleplayer=0x7f020195;
      public static final int tab_selected_mystyleplayer=0x7f020196;
      public static final int tab_selected_pressed_mystyleplayer=0x7f020197;
      public static final int tab_unselected_focused_mystyleplayer=0x7f020198;
      public static final int tab_unselected_mystyleplayer=0x7f020199;
      public static final int tab_unselected_pressed_mystyleplayer=0x7f02019a;
      /**
       * The spelling texfield_searchview_holo_light is the lookup name and must stay as written. It
       * sorts before the textfield_ entries, which puts it at 0x7f02019b.
       */
      public static final int texfield_searchview_holo_light;
      public static final int textfield_search_default_holo_light=0x7f02019c;
      public static final int textfield_search_right_default_holo_light=0x7f02019d;
      public static final int textfield_search_right_selected_holo_light=0x7f02019e;
      public static final int textfield_search_selected_holo_light=0x7f02019f;
      /**
       * textfield_searchview_right_holo_light is the last id of the name-ordered run, 0x7f0201a0.
       * The drawables added after it take 0x7f0201a1 on.
       */
      public static final int textfield_searchview_right_holo_light;
      public static final int blue=0x7f0201a1;
      public static final int ic_player_calendar=0x7f0201a2;
      public static final int ic_player_live=0x7f0201a3;
      public static final int ic_player_lock=0x7f0201a4;
      public static final int ic_player_next=0x7f0201a5;
      public static final int ic_player_pause=0x7f0201a6;
      public static final int ic_player_play=0x7f0201a7;
      public static final int ic_player_prev=0x7f0201a8;
      public static final int ic_player_qr=0x7f0201a9;
      public static final int ic_player_screen_aspect=0x7f0201aa;
      public static final int ic_player_screen_crop=0x7f0201ab;
      public static final int ic_player_screen_realsize=0x7f0201ac;
      public static final int ic_player_screen_stretch=0x7f0201ad;
      public static final int ic_player_screen_zoom=0x7f0201ae;
      public static final int ic_player_unlock=0x7f0201af;
      public static final int ic_record_led_red=0x7f0201b0;
      public static final int btn_broadcast_mute=0x7f0201b1;
      public static final int btn_broadcast_unmute=0x7f0201b2;
      public static final int ic_capture_camera=0x7f0201b3;
      public static final int ic_capture_rotate=0x7f0201b4;
      public static final int ic_capture_start=0x7f0201b5;
      public static final int ic_capture_stop=0x7f0201b6;

      static {
        // This block assigns every final field declared without an initializer. Each one must be
        // assigned exactly once here, or the class does not compile. Values follow the same name-order
        // sequence as the inline fields. The assignments run once, when the class is first
        // initialized.
        action_cameras_refresh=0x7f020006;
        blank=0x7f02000a;
        blank_audio=0x7f02000b;
        blank_camera=0x7f02000c;
        blank_m3u=0x7f02000f;
        blank_stream=0x7f020010;
        brightness=0x7f020011;
        cursor_white=0x7f020021;
        fu_file_play=0x7f02003b;
        fu_start=0x7f02003d;
        fu_stop=0x7f02003e;
        ic_drawer=0x7f020045;
        ic_menu_archive=0x7f020046;
        ic_menu_delete=0x7f020047;
        ic_menu_mark=0x7f02004a;
        ic_menu_share=0x7f02004b;
        ic_pl_2=0x7f02004c;
        ic_up=0x7f02004d;
        layout_border=0x7f020053;
        modify=0x7f02005c;
        pl=0x7f02005e;
        pl_2=0x7f02005f;
        pl_3=0x7f020060;
        rangeseek_thumb_start=0x7f020163;
        rangeseek_thumb_stop=0x7f020164;
        rec_1=0x7f020165;
        rec_2=0x7f020166;
        rec_3=0x7f020167;
        record_anim=0x7f020169;
        s_files=0x7f020173;
        s_fuploader=0x7f020174;
        s_fuploader_small=0x7f020175;
        s_m3u=0x7f020177;
        s_myrecords=0x7f020178;
        s_settings=0x7f020179;
        s_streams=0x7f02017a;
        s_world_cams=0x7f02017b;
        search_close=0x7f02017c;
        search_go=0x7f02017d;
        search_mic=0x7f02017e;
        search_w=0x7f02017f;
        select_no_sub=0x7f020183;
        select_sub=0x7f020185;
        shadow=0x7f020187;
        sound_off=0x7f020188;
        sound_on=0x7f020189;
        speed=0x7f02018a;
        speed_off=0x7f02018b;
        texfield_searchview_holo_light=0x7f02019b;
        textfield_searchview_right_holo_light=0x7f0201a0;
      }
    }

    /**
     * View IDs used to find views in inflated layouts. Every value here is unique, and two fields
     * sharing a number would make a lookup return the wrong view.
     */
    public static final class id {
        /**
         * Names keep their mixed capitalisation as written. Lookups by name are case-sensitive, so
         * renaming a field here breaks that match.
         */
        public static final int LayoutUploader = 2131427450;
        public static final int LinearLayoutPanelPlayerInformer = 2131427418;
        public static final int LinearLayoutPanelPlayerToolbarHorizontal = 2131427413;
        public static final int LinearLayoutUploader = 2131427451;
        public static final int LinearLayoutUploader1 = 2131427452;
        public static final int LinearLayoutUploader2 = 2131427454;
        public static final int LinearLayoutUploader3 = 2131427457;
        public static final int TableRowChannel = 2131427371;
        public static final int TableRowHost = 2131427368;
        public static final int TableRowPassword = 2131427375;
        public static final int UploaderAddress = 2131427459;
        public static final int UploaderAddress1 = 2131427458;
        public static final int UploaderButton = 2131427455;
        public static final int UploaderGotoButton = 2131427456;
        public static final int UploaderInformation = 2131427453;
        public static final int UploaderWifi = 2131427461;
        public static final int UploaderWifi1 = 2131427460;
        public static final int action_add = 2131427465;
        public static final int action_edit = 2131427468;
        public static final int action_help = 2131427469;
        public static final int action_myrecords = 2131427470;
        public static final int action_play = 2131427463;
        public static final int action_refresh = 2131427464;
        public static final int action_refresh2 = 2131427471;
        public static final int action_search = 2131427462;
        public static final int action_settings = 2131427466;
        public static final int action_sort = 2131427467;
        public static final int adjust_height = 2131427329;
        public static final int adjust_width = 2131427330;
        public static final int adv_text_test = 2131427397;
        /**
         * The buttonPanelPlayer and textPanelPlayer groups all belong to the player control panel.
         * Layouts for different screen sizes and densities reuse these same IDs, so code can find a
         * view whatever layout variant was inflated.
         */
        public static final int buttonPanelPlayerASelect = 2131427415;
        public static final int buttonPanelPlayerControlAspect = 2131427434;
        public static final int buttonPanelPlayerControlLock = 2131427430;
        public static final int buttonPanelPlayerControlLocked = 2131427448;
        public static final int buttonPanelPlayerControlNext = 2131427431;
        public static final int buttonPanelPlayerControlPlayPause = 2131427432;
        public static final int buttonPanelPlayerControlPrevious = 2131427433;
        public static final int buttonPanelPlayerControlTrim = 2131427436;
        public static final int buttonPanelPlayerControlTrimFolder = 2131427437;
        public static final int buttonPanelPlayerControlTrimThumb = 2131427439;
        public static final int buttonPanelPlayerRSelect = 2131427414;
        public static final int buttonPanelPlayerSSelect = 2131427416;
        public static final int container = 2131427340;
        public static final int dialog_btn_generate_url = 2131427378;
        public static final int dialog_but_negative = 2131427360;
        public static final int dialog_but_positive = 2131427361;
        public static final int dialog_ed_name = 2131427353;
        public static final int dialog_ed_url = 2131427354;
        public static final int dialog_edit_channel = 2131427372;
        public static final int dialog_edit_host = 2131427369;
        public static final int dialog_edit_password = 2131427376;
        public static final int dialog_edit_port = 2131427370;
        public static final int dialog_edit_username = 2131427374;
        public static final int dialog_img_ico = 2131427352;
        public static final int dialog_imv_preview = 2131427358;
        public static final int dialog_property_html = 2131427362;
        public static final int dialog_rename_edit = 2131427363;
        public static final int dialog_select_model = 2131427367;
        public static final int dialog_select_vendor = 2131427365;
        public static final int dialog_status_preview = 2131427359;
        public static final int document_checkbox = 2131427382;
        public static final int document_img1 = 2131427394;
        public static final int document_img2 = 2131427395;
        public static final int document_item = 2131427383;
        public static final int document_layout = 2131427385;
        public static final int document_layout_img = 2131427393;
        public static final int document_text1 = 2131427390;
        public static final int document_text2 = 2131427391;
        public static final int document_text_1 = 2131427386;
        public static final int document_text_2 = 2131427387;
        public static final int footbar = 2131427348;
        public static final int footbar_button1 = 2131427349;
        public static final int footbar_button2 = 2131427350;
        public static final int footbar_button3 = 2131427351;
        public static final int fullscreen = 2131427334;
        /**
         * The imageP and imageV thumb IDs are separate views with separate IDs. Code has to look up
         * each one on its own.
         */
        public static final int imagePPanelPlayerControlTrimThumb = 2131427441;
        public static final int imagePanelPlayerInformerAspectMode = 2131427419;
        public static final int imagePanelPlayerRecordAnimation = 2131427410;
        public static final int imageVPanelPlayerControlTrimThumb = 2131427440;
        public static final int layoutPanelPlayerCaption = 2131427401;
        public static final int layoutPanelPlayerControl = 2131427412;
        public static final int layoutPanelPlayerControlButtons = 2131427429;
        public static final int layoutPanelPlayerControlSeekbar = 2131427425;
        public static final int layoutPanelPlayerControlSupportButtons = 2131427411;
        public static final int layoutPanelPlayerControlTrim = 2131427435;
        public static final int layoutPanelPlayerInformer = 2131427417;
        public static final int layoutPlayerLocked = 2131427447;
        public static final int layoutPlayerPanel = 2131427400;
        public static final int layout_buttonPanelPlayerControlTrimThumb = 2131427438;
        public static final int layout_doc = 2131427381;
        public static final int layout_hide_progress = 2131427344;
        public static final int layout_thumbnail_progress = 2131427384;
        public static final int left = 2131427332;
        public static final int listDocuments = 2131427336;
        public static final int listDocuments2 = 2131427389;
        public static final int margin = 2131427335;
        /**
         * menu_frame is also the name of a layout in R$layout with a different number. The two live in
         * separate classes and must not be swapped.
         */
        public static final int menu_frame = 2131427399;
        public static final int mrect_mopubview = 2131427398;
        public static final int native_ad_main_image = 2131427396;
        public static final int none = 2131427331;
        public static final int picPanelPlayerInformerMoveBottom = 2131427422;
        public static final int picPanelPlayerInformerMoveLeft = 2131427423;
        public static final int picPanelPlayerInformerMoveRight = 2131427424;
        public static final int picPanelPlayerInformerMoveTop = 2131427421;
        public static final int pic_preview_lefttop = 2131427346;
        public static final int pic_preview_rightbottom = 2131427347;
        public static final int pic_status_disconnected = 2131427345;
        public static final int playerView = 2131427343;
        public static final int playerViewLayout = 2131427355;
        public static final int playerViewPreview = 2131427357;
        public static final int playerViewPreviewContainer = 2131427356;
        public static final int player_container = 2131427342;
        public static final int rangeseekPanelPlayerControlTrimbar = 2131427445;
        public static final int ratingBar1 = 2131427392;
        public static final int right = 2131427333;
        public static final int row_icon = 2131427379;
        public static final int row_title = 2131427380;
        public static final int seekPanelPlayerControlSeekbar = 2131427427;
        public static final int selected_view = 2131427328;
        /**
         * slidingmenumain is both a view ID here and a layout name in R$layout, with different values.
         * Use R$id for finding views and R$layout for inflating.
         */
        public static final int slidingmenumain = 2131427449;
        public static final int tableRowCameraModel = 2131427366;
        public static final int tableRowGenerateURL = 2131427377;
        public static final int tableRowUsername = 2131427373;
        public static final int tableRowVendor = 2131427364;
        public static final int text1 = 2131427337;
        public static final int text2 = 2131427339;
        public static final int textListEmpty = 2131427341;
        public static final int textPanelPlayerCaptionDecoderType = 2131427405;
        public static final int textPanelPlayerCaptionText = 2131427404;
        public static final int textPanelPlayerControlDuration = 2131427428;
        public static final int textPanelPlayerControlPosition = 2131427426;
        public static final int textPanelPlayerControlTrimDummyLeft = 2131427444;
        public static final int textPanelPlayerControlTrimDummyRight = 2131427446;
        public static final int textPanelPlayerControlTrimStartPosition = 2131427442;
        public static final int textPanelPlayerControlTrimStopPosition = 2131427443;
        public static final int textPanelPlayerInformerAspectMode = 2131427420;
        public static final int textPanelPlayerPanel = 2131427402;
        public static final int textPanelPlayerPanel0 = 2131427403;
        public static final int textPanelPlayerRecordButton = 2131427409;
        public static final int textPanelPlayerRecordInformationSize = 2131427407;
        public static final int textPanelPlayerRecordInformationTime = 2131427408;
        public static final int textPanelPlayerRecordPanel = 2131427406;
        public static final int text_changelog = 2131427338;
        public static final int view_grid_item_imb_close = 2131427388;
        public static final int btn_show_qr_code = 2131427472;
        public static final int cloud_player_view = 2131427473;
        public static final int frame_qrcode_streamer = 2131427474;
        public static final int image_qrcode_bundle_id = 2131427475;
        public static final int image_qrcode_streamer = 2131427476;
        public static final int image_qrcode_weburl = 2131427477;
        public static final int page_calendar_v = 2131427478;
        public static final int page_player_12h_but = 2131427479;
        public static final int page_player_bar = 2131427480;
        public static final int page_player_bottom_panel = 2131427481;
        public static final int page_player_calendar_but = 2131427482;
        public static final int page_player_hr_but = 2131427483;
        public static final int page_player_listener_con = 2131427484;
        public static final int page_player_live_image = 2131427485;
        public static final int page_player_min_but = 2131427486;
        public static final int page_player_status_bar = 2131427487;
        public static final int page_player_unlock_but = 2131427488;
        public static final int page_player_v = 2131427489;
        public static final int playerLoader = 2131427490;
        public static final int player_aspect = 2131427491;
        public static final int player_lock = 2131427492;
        public static final int player_next = 2131427493;
        public static final int player_play_pause = 2131427494;
        public static final int player_prev = 2131427495;
        public static final int player_title = 2131427496;
        public static final int record_led_red = 2131427497;
        public static final int record_status_text = 2131427498;
        public static final int time_line_set = 2131427499;
        public static final int timer = 2131427500;
        public static final int capture_view = 2131427501;
        public static final int txt_init_status = 2131427502;
        public static final int control_initializing = 2131427503;
        public static final int control_stream = 2131427504;
        public static final int txtCountDown = 2131427505;
        public static final int frame_start_broadcast = 2131427506;
        public static final int frame_stop_broadcast = 2131427507;
        public static final int txtBroadcastTitle = 2131427508;
        public static final int topPanelStreamControl = 2131427509;
        public static final int txt_cloud_state = 2131427510;
        public static final int button_switch_orientation = 2131427511;
        public static final int button_switch_camera = 2131427512;
        public static final int button_broadcast_mute = 2131427513;
    }

    /**
     * Integer resource IDs. The tab_ constants are IDs of integer resources, not the tab numbers
     * themselves, so read the resource to get the value.
     */
    public static final class integer {
        public static final int google_play_services_version = 2131492864;
        public static final int num_cols = 2131492865;
        public static final int tab_cams = 2131492866;
        public static final int tab_files = 2131492867;
        public static final int tab_m3u = 2131492868;
        public static final int tab_records = 2131492869;
        public static final int tab_settings = 2131492870;
        public static final int tab_streams = 2131492871;
        public static final int tab_upload = 2131492872;
    }

    /**
     * Layout resource IDs used when inflating views. Each value is unique among layouts.
     */
    public static final class layout {
        public static final int activity_about = 2130903040;
        public static final int activity_main = 2130903041;
        public static final int dialog = 2130903042;
        public static final int dialog_iptv = 2130903043;
        public static final int dialog_no_preview = 2130903044;
        public static final int dialog_no_preview_iptv = 2130903045;
        public static final int dialog_property = 2130903046;
        public static final int dialog_rename = 2130903047;
        public static final int dialog_with_vendors = 2130903048;
        public static final int filterlist = 2130903049;
        public static final int filterrow = 2130903050;
        public static final int item_row_doc = 2130903051;
        public static final int item_row_grid = 2130903052;
        public static final int item_row_grid2 = 2130903053;
        public static final int item_row_grid_about = 2130903054;
        public static final int item_row_grid_ad = 2130903055;
        public static final int menu_frame = 2130903056;
        /**
         * The player control layouts are split by screen size, orientation and density. Code that
         * picks one must handle every combination listed, or some devices get no matching layout.
         */
        public static final int player_control_large_land_hdpi = 2130903057;
        public static final int player_control_large_land_mdpi = 2130903058;
        public static final int player_control_large_land_xhdpi = 2130903059;
        public static final int player_control_large_port_hdpi = 2130903060;
        public static final int player_control_large_port_mdpi = 2130903061;
        public static final int player_control_large_port_xhdpi = 2130903062;
        public static final int player_control_normal_land_hdpi = 2130903063;
        public static final int player_control_normal_land_ldpi = 2130903064;
        public static final int player_control_normal_land_mdpi = 2130903065;
        public static final int player_control_normal_land_xhdpi = 2130903066;
        public static final int player_control_normal_land_xxhdpi = 2130903067;
        public static final int player_control_normal_port_hdpi = 2130903068;
        public static final int player_control_normal_port_ldpi = 2130903069;
        public static final int player_control_normal_port_mdpi = 2130903070;
        public static final int player_control_normal_port_xhdpi = 2130903071;
        public static final int player_control_normal_port_xxhdpi = 2130903072;
        public static final int player_control_small_land_ldpi = 2130903073;
        public static final int player_control_small_port_ldpi = 2130903074;
        /**
         * The xlarge entries without a density suffix sit beside the _mdpi ones. Both forms exist, so
         * a chooser cannot assume every name has a density part.
         */
        public static final int player_control_xlarge_land = 2130903075;
        public static final int player_control_xlarge_land_mdpi = 2130903076;
        public static final int player_control_xlarge_port = 2130903077;
        public static final int player_control_xlarge_port_mdpi = 2130903078;
        public static final int player_locked = 2130903079;
        public static final int slidingmenumain = 2130903080;
        public static final int uploader = 2130903081;
        public static final int activity_streamland_player = 2130903082;
        public static final int player_control = 2130903083;
        public static final int activity_streamland_capture = 2130903084;
    }

    /**
     * Menu resource IDs, inflated into option menus.
     */
    public static final class menu {
        public static final int actions = 2131558400;
        public static final int actions_plus = 2131558401;
        public static final int main = 2131558402;
    }

    /**
     * Raw resource IDs, opened as streams by ID.
     */
    public static final class raw {
        public static final int about = 2131034112;
        public static final int changelog = 2131034113;
        public static final int vendors = 2131034114;
    }

    /**
     * Holds the Android resource IDs for this package's string resources. Each ID packs package, type
     * and entry as 0xPPTTEEEE. Every value here is 0x7F06xxxx: package 0x7F is the app itself and type
     * 0x06 is the string type. For example, 2131099648 is 0x7F060000, the first entry of that type.
     * Because these are compile-time constant ints, javac copies the numbers into every class that
     * reads them. If the resource table is rebuilt, anything compiled against the old values keeps the
     * stale numbers until it is recompiled too.
     */
    public static final class string {
        /**
         * Fields are not listed in ID order, so this position says nothing about the entry index. For
         * example, 2131099913 minus 2131099648 is 265, so this is entry 0x109 of the string type.
         */
        public static final int about_gopro3 = 2131099913;
        public static final int about_rateus3 = 2131099921;
        public static final int about_homepage3 = 2131099918;
        public static final int about_help3 = 2131099915;
        public static final int about_changelog3 = 2131099910;
        public static final int about_rateus2 = 2131099920;
        public static final int about_rateus1 = 2131099919;
        public static final int about_gopro2 = 2131099912;
        public static final int about_gopro1 = 2131099911;
        public static final int about_bottom2 = 2131099908;
        public static final int about_bottom1 = 2131099907;
        public static final int about_help = 2131099914;
        public static final int about_homepage2 = 2131099917;
        public static final int about_homepage1 = 2131099916;
        public static final int about_changelog = 2131099909;
        /**
         * IDs must stay unique within the type. Two names sharing one number would make
         * Resources.getString return the same text for both. The entries in this class run from 0x0000
         * to 0x0135 with no repeats.
         */
        public static final int aboutdialog_caption = 2131099649;
        public static final int aboutdialog_title = 2131099651;
        public static final int aboutdialog_ok = 2131099650;
        public static final int changelog_caption1 = 2131099667;
        public static final int changelog_caption2 = 2131099668;
        public static final int changelog_ok_button = 2131099670;
        public static final int changelog_full_title = 2131099669;
        public static final int action_bar_search = 2131099659;
        public static final int adatptive_change_channel = 2131099666;
        public static final int action_sort = 2131099665;
        public static final int action_changelog = 2131099660;
        public static final int action_about = 2131099652;
        public static final int action_exit = 2131099662;
        public static final int action_help = 2131099663;
        public static final int action_edit = 2131099661;
        public static final int action_bar_edit = 2131099656;
        public static final int action_bar_refresh = 2131099658;
        public static final int action_bar_add = 2131099653;
        public static final int action_bar_delete = 2131099655;
        public static final int action_bar_cancel_delete = 2131099654;
        public static final int action_bar_play = 2131099657;
        public static final int action_settings = 2131099664;
        public static final int accept = 2131099923;
        public static final int auth_google_play_services_client_facebook_display_name = 2131099928;
        public static final int auth_google_play_services_client_google_display_name = 2131099929;
        /**
         * This is the lowest ID in the class, 0x7F060000. It is entry zero of the string type.
         */
        public static final int common_google_play_services_unknown_issue = 2131099648;
        public static final int app_name = 2131099926;
        public static final int app_label = 2131099924;
        public static final int app_name_pro = 2131099927;
        public static final int app_label_pro = 2131099925;
        public static final int create_calendar_message = 2131099931;
        public static final int create_calendar_title = 2131099932;
        public static final int decline = 2131099933;
        public static final int dialog2_channel = 2131099936;
        public static final int dialog2_auth = 2131099935;
        public static final int dialog2_alert = 2131099934;
        public static final int dialog2_invalid_host_or_ip = 2131099940;
        public static final int dialog2_code = 2131099937;
        public static final int dialog2_host_or_ip = 2131099939;
        public static final int dialog2_vendor = 2131099946;
        public static final int dialog2_port = 2131099944;
        public static final int dialog2_model = 2131099942;
        public static final int dialog2_username = 2131099945;
        public static final int dialog2_password = 2131099943;
        public static final int dialog2_generate_url = 2131099938;
        public static final int dialog2_invalid_port_value = 2131099941;
        /**
         * Strings named as URLs or package names are still ordinary string resources. The number only
         * locates the text in the resource table, and the text itself is not held here.
         */
        public static final int changelog_url = 2131099930;
        public static final int dialog_addchannel_caption = 2131099671;
        public static final int dialog_title = 2131099705;
        public static final int dialog_url = 2131099707;
        public static final int dialog_user = 2131099712;
        public static final int dialog_password = 2131099694;
        public static final int dialog_type = 2131099706;
        public static final int dialog_chb1 = 2131099676;
        public static final int dialog_chb2 = 2131099677;
        public static final int dialog_chb3 = 2131099678;
        public static final int dialog_cancel = 2131099675;
        public static final int dialog_save = 2131099703;
        public static final int dialog_no_selected = 2131099693;
        public static final int dialog_name = 2131099690;
        public static final int dialog_name_iptv = 2131099692;
        public static final int dialog_url_hint = 2131099711;
        public static final int dialog_name_hint = 2131099691;
        public static final int dialog_m3u_message = 2131099689;
        public static final int dialog_preview = 2131099695;
        public static final int dialog_preview_snapshot = 2131099697;
        public static final int dialog_preview_first = 2131099696;
        public static final int dialog_share_app = 2131099704;
        public static final int foot_btn_delete = 2131099728;
        public static final int foot_btn_mark = 2131099730;
        public static final int foot_btn_share = 2131099731;
        public static final int foot_btn_edit = 2131099729;
        public static final int foot_menu_delete = 2131099732;
        public static final int foot_menu_download = 2131099733;
        public static final int foot_menu_edit = 2131099734;
        public static final int foot_menu_play = 2131099735;
        public static final int foot_menu_property = 2131099736;
        public static final int foot_menu_property_stream = 2131099737;
        public static final int foot_menu_share = 2131099738;
        public static final int dialog_delete_file = 2131099682;
        public static final int dialog_hide_preview_video = 2131099688;
        public static final int dialog_exit_message = 2131099683;
        public static final int dialog_exit_yes = 2131099685;
        public static final int dialog_exit_no = 2131099684;
        public static final int dialog_autostart_message = 2131099672;
        public static final int dialog_autostart_yes = 2131099674;
        public static final int dialog_autostart_no = 2131099673;
        public static final int dialog_delete_channel = 2131099679;
        public static final int dialog_free_version_uploader = 2131099687;
        public static final int dialog_free_version_record = 2131099686;
        public static final int dialog_delete_error_message1 = 2131099680;
        public static final int dialog_delete_error_message2 = 2131099681;
        public static final int dialog_url_exist_yes = 2131099710;
        public static final int dialog_url_exist_no = 2131099709;
        public static final int dialog_url_exist_message = 2131099708;
        public static final int dialog_rename_error_message1 = 2131099698;
        public static final int dialog_rename_error_message2 = 2131099699;
        public static final int dialog_rename_error_message3 = 2131099700;
        public static final int dialog_rename_error_message4 = 2131099701;
        public static final int dialog_rename_file_title = 2131099702;
        public static final int download_cameras_message = 2131099714;
        public static final int download_cameras_title = 2131099715;
        public static final int download_cameras_cancel = 2131099713;
        public static final int download_streams_message = 2131099717;
        public static final int download_streams_title = 2131099718;
        public static final int download_streams_cancel = 2131099716;
        public static final int file_uploader_address = 2131099719;
        public static final int file_uploader_help1 = 2131099721;
        public static final int file_uploader_wifi_network = 2131099723;
        public static final int file_uploader_help = 2131099720;
        public static final int file_uploader_service_not = 2131099722;
        public static final int file_uploader_wifi_network_not_available1 = 2131099725;
        public static final int file_uploader_wifi_network_not_available = 2131099724;
        public static final int file_uploader_goto = 2131099976;
        public static final int folder_file = 2131099726;
        public static final int folder_files = 2131099727;
        public static final int item_thumb = 2131099739;
        /**
         * The empty-list messages are separate resources for each tab. Changing one does not affect
         * the others.
         */
        public static final int main_streams_empty_list = 2131099747;
        public static final int main_empty_list = 2131099742;
        public static final int main_cameras_empty_list = 2131099741;
        public static final int main_files_empty_list = 2131099743;
        public static final int main_m3u_empty_list = 2131099744;
        public static final int main_records_empty_list = 2131099745;
        public static final int main_records_empty_list_trimmed = 2131099746;
        public static final int main_cameras1_empty_list = 2131099740;
        public static final int main_title_files = 2131099748;
        public static final int main_title_folders = 2131099749;
        /**
         * The "_fmt" name suggests a format string. Callers that pass arguments to getString(id,
         * args...) must match its placeholders, or String.format throws at run time.
         */
        public static final int notify_uploaded_fmt = 2131099750;
        public static final int notify_uploader_text = 2131099751;
        public static final int numberpicker_but_save = 2131099752;
        public static final int player_control_decoder_hw = 2131099753;
        public static final int player_control_decoder_sw = 2131099754;
        public static final int pro_package_name = 2131099950;
        public static final int pro_url = 2131099951;
        public static final int help_url = 2131099948;
        public static final int market_url = 2131099949;
        public static final int prot_pref = 2131099952;
        /**
         * The property_N and property_file_N entries are numbered by name only. Their IDs are not
         * consecutive in that order: property_0 is 0x7F0600CB and property_7 is 0x7F0600D2, which
         * happen to rise together, but nothing here enforces it.
         */
        public static final int pref_cur_value = 2131099850;
        public static final int property_7 = 2131099858;
        public static final int property_6 = 2131099857;
        public static final int property_5 = 2131099856;
        public static final int property_4 = 2131099855;
        public static final int property_3 = 2131099854;
        public static final int property_2 = 2131099853;
        public static final int property_1 = 2131099852;
        public static final int property_0 = 2131099851;
        public static final int property_file_1 = 2131099860;
        public static final int property_audio_head = 2131099859;
        public static final int property_file_head = 2131099865;
        public static final int property_file_5 = 2131099864;
        public static final int property_file_4 = 2131099863;
        public static final int property_file_3 = 2131099862;
        public static final int property_file_2 = 2131099861;
        public static final int property_stream_2 = 2131099867;
        public static final int property_stream_1 = 2131099866;
        public static final int property_stream_head = 2131099868;
        public static final int property_subtitle_head = 2131099869;
        public static final int property_video_head = 2131099870;
        public static final int recorder_path = 2131099953;
        public static final int record_storage_bad_interval = 2131099871;
        public static final int record_storage_quota_exceeded = 2131099873;
        public static final int record_storage_not_avail = 2131099872;
        public static final int record_storage_stopped_by_timer = 2131099874;
        public static final int search_result = 2131099878;
        public static final int search_empty_list = 2131099875;
        public static final int search_hint = 2131099876;
        public static final int search_hint_plus = 2131099877;
        public static final int site_url = 2131099954;
        public static final int twitter_url = 2131099957;
        public static final int facebook_url = 2131099947;
        public static final int store_picture_message = 2131099955;
        public static final int store_picture_title = 2131099956;
        public static final int sort_size = 2131099891;
        public static final int sort_no = 2131099889;
        public static final int sort_date = 2131099885;
        public static final int sort_resolution = 2131099890;
        public static final int sort_name = 2131099888;
        public static final int sort_date_playback = 2131099886;
        public static final int sort_dialog_title = 2131099887;
        /**
         * Each preference setting usually pairs a _title ID with a _summary ID. The two are
         * independent entries, so renaming one does not rename the other.
         */
        public static final int pref_category_audio_title = 2131099763;
        /**
         * This name mixes letter case, unlike its _summary partner. Code must use the exact spelling
         * because Java field names are case-sensitive.
         */
        public static final int pref_category_audio_audioFadeonstart_title = 2131099755;
        public static final int pref_category_audio_audiofadeonstart_summary = 2131099760;
        public static final int pref_category_audio_audiofadeonseek_title = 2131099759;
        public static final int pref_category_audio_audiofadeonseek_summary = 2131099758;
        public static final int pref_category_audio_audiofadeonrate_title = 2131099757;
        public static final int pref_category_audio_audiofadeonrate_summary = 2131099756;
        public static final int pref_category_audio_fileslistaddaudio_title = 2131099762;
        public static final int pref_category_audio_fileslistaddaudio_summary = 2131099761;
        public static final int pref_category_file_uploader_title = 2131099766;
        public static final int pref_category_file_uploader_max_upload_size = 2131099764;
        public static final int pref_category_file_uploader_max_upload_size_summary = 2131099765;
        public static final int select_aud = 2131099879;
        public static final int select_sub = 2131099882;
        public static final int select_sub_off = 2131099883;
        public static final int select_res_title = 2131099881;
        public static final int select_aud_title = 2131099880;
        public static final int select_subtitle_title = 2131099884;
        public static final int pref_category_player_title = 2131099819;
        public static final int pref_category_player_rendereraspectratiomode_title = 2131099814;
        public static final int pref_category_player_rendereraspectratiomode_summary = 2131099813;
        public static final int pref_category_player_showpreview_title = 2131099818;
        public static final int pref_category_player_showpreview_summary = 2131099817;
        public static final int pref_category_player_enablepreviewmove_title = 2131099790;
        public static final int pref_category_player_enablepreviewmove_summary = 2131099789;
        public static final int pref_category_player_resumeplayfromlastposition_title = 2131099816;
        public static final int pref_category_player_resumeplayfromlastposition_summary = 2131099815;
        public static final int pref_category_player_hintonseek_title = 2131099808;
        public static final int pref_category_player_hintonseek_summary = 2131099807;
        public static final int pref_category_player_hintonzoom_title = 2131099810;
        public static final int pref_category_player_hintonzoom_summary = 2131099809;
        public static final int pref_category_player_hintonmove_title = 2131099806;
        public static final int pref_category_player_hintonmove_summary = 2131099805;
        public static final int pref_category_player_playershowinfo_title = 2131099812;
        public static final int pref_category_player_playershowinfo_summary = 2131099811;
        public static final int pref_category_player_allowfullscreenmode_title = 2131099788;
        public static final int pref_category_player_allowfullscreenmode_summary = 2131099787;
        public static final int pref_category_player_hidepreviewondisconnect_title = 2131099804;
        public static final int pref_category_player_hidepreviewondisconnect_summary = 2131099803;
        public static final int pref_category_player_gesture_control_double_tap = 2131099791;
        public static final int pref_category_player_gesture_control_double_tap_summary = 2131099792;
        public static final int pref_category_player_gesture_control_h_swipe_left = 2131099793;
        public static final int pref_category_player_gesture_control_h_swipe_left_summary = 2131099794;
        public static final int pref_category_player_gesture_control_h_swipe_right = 2131099795;
        public static final int pref_category_player_gesture_control_h_swipe_right_summary = 2131099796;
        public static final int pref_category_player_gesture_control_left = 2131099797;
        public static final int pref_category_player_gesture_control_left_summary = 2131099798;
        public static final int pref_category_player_gesture_control_right = 2131099799;
        public static final int pref_category_player_gesture_control_right_summary = 2131099800;
        public static final int pref_category_player_gesture_control_zoom_pan = 2131099801;
        public static final int pref_category_player_gesture_control_zoom_pan_summary = 2131099802;
        public static final int pref_category_record_title = 2131099836;
        public static final int pref_category_record_on_files = 2131099820;
        public static final int pref_category_record_on_files_summary = 2131099821;
        public static final int pref_category_record_on_off = 2131099822;
        public static final int pref_category_record_on_off_summary = 2131099823;
        public static final int pref_category_record_on_start = 2131099824;
        public static final int pref_category_record_on_start_summary = 2131099825;
        public static final int pref_category_record_on_streams = 2131099826;
        public static final int pref_category_record_on_streams_summary = 2131099827;
        public static final int pref_category_record_quota = 2131099828;
        public static final int pref_category_record_quota_summary = 2131099829;
        public static final int pref_category_record_split = 2131099830;
        public static final int pref_category_record_split_by_size = 2131099831;
        public static final int pref_category_record_split_by_size_summary = 2131099832;
        public static final int pref_category_record_split_by_time = 2131099833;
        public static final int pref_category_record_split_by_time_summary = 2131099834;
        public static final int pref_category_record_split_summary = 2131099835;
        public static final int pref_category_record_total_duration = 2131099837;
        public static final int pref_category_record_total_duration_summary = 2131099838;
        public static final int pref_category_record_video_only = 2131099839;
        public static final int pref_category_record_video_only_summary = 2131099840;
        public static final int pref_category_list_thumbnailalwaysupdatewhenvisible_title = 2131099774;
        public static final int pref_category_list_thumbnailthreadcount_title = 2131099776;
        public static final int pref_category_list_fileslistgroupby_title = 2131099770;
        public static final int pref_category_list_fileslistgroupby_summary = 2131099769;
        /**
         * This field also differs in case from its summary counterpart on the next lines. Keep both
         * spellings as they are when referencing them.
         */
        public static final int pref_category_list_allowplayStreamssequentially_title = 2131099767;
        public static final int pref_category_list_allowplaystreamssequentially_summary = 2131099768;
        public static final int pref_category_list_showthumbnails_title = 2131099772;
        public static final int pref_category_list_showthumbnails_summary = 2131099771;
        public static final int pref_category_media_title = 2131099786;
        public static final int pref_category_media_synchroenable_title = 2131099781;
        public static final int pref_category_media_synchroenable_summary = 2131099780;
        public static final int pref_category_media_decodertype_title = 2131099779;
        public static final int pref_category_media_decodertype_summary = 2131099778;
        public static final int pref_category_media_synchroneeddropvideoframesonspeed_title = 2131099785;
        public static final int pref_category_media_synchroneeddropvideoframesonspeed_summary = 2131099784;
        public static final int pref_category_media_synchroneeddropvideoframes_title = 2131099783;
        public static final int pref_category_media_synchroneeddropvideoframes_summary = 2131099782;
        public static final int pref_category_streams_title = 2131099849;
        public static final int pref_category_streams_abr_title = 2131099842;
        public static final int pref_category_streams_abr_summary = 2131099841;
        public static final int pref_category_streams_connectionbufferingtime_title = 2131099844;
        public static final int pref_category_streams_connectionbufferingtime_summary = 2131099843;
        public static final int pref_category_streams_connectionprotocol_title = 2131099848;
        public static final int pref_category_streams_connectionprotocol_summary = 2131099847;
        public static final int pref_category_streams_connectiondetectiontime_title = 2131099846;
        public static final int pref_category_streams_connectiondetectiontime_summary = 2131099845;
        public static final int pref_category_list_title = 2131099777;
        /**
         * The storage_ and recorder_path strings are resource text. They can change per locale like
         * any other string unless the resource is marked untranslatable.
         */
        public static final int storage_thumbs = 2131099892;
        public static final int pref_category_list_thumbnailthreadcount_summary = 2131099775;
        public static final int pref_category_list_thumbnailalwaysupdatewhenvisible_summary = 2131099773;
        public static final int tab_name_channels = 2131099894;
        public static final int tab_name_streams = 2131099900;
        public static final int tab_name_cameras = 2131099893;
        public static final int tab_name_myrecords = 2131099898;
        public static final int tab_name_trimmedfiles = 2131099901;
        public static final int tab_name_recorded = 2131099899;
        public static final int tab_name_files = 2131099895;
        public static final int tab_name_wifitransfer = 2131099902;
        public static final int tab_name_mycams = 2131099897;
        public static final int tab_name_m3u = 2131099896;
        public static final int trim_storage_not_avail = 2131099904;
        public static final int trim_storage_stopped_by_timer = 2131099906;
        public static final int toast_exit_msg = 2131099922;
        public static final int trim_storage_bad_interval = 2131099903;
        public static final int bundle_id = 2131099958;
        public static final int url_https = 2131099959;
        public static final int endpoint_channel = 2131099960;
        public static final int connection_failed = 2131099961;
        public static final int streamland_scale_12h = 2131099962;
        public static final int streamland_scale_1h = 2131099963;
        public static final int streamland_scale_1min = 2131099964;
        public static final int streamland_calendar = 2131099965;
        public static final int streamland_live = 2131099966;
        public static final int streamland_qr = 2131099967;
        public static final int streamland_lock = 2131099968;
        public static final int streamland_unlock = 2131099969;
        public static final int streamland_prev = 2131099970;
        public static final int streamland_play_pause = 2131099971;
        public static final int streamland_next = 2131099972;
        public static final int streamland_aspect = 2131099973;
        public static final int streamland_recording = 2131099974;
        public static final int streamland_qr_close = 2131099975;
        public static final int streamland_tchannel_expired = 2131099977;
        public static final int streamland_tchannel_comment = 2131099978;
        public static final int toast_exit_msg_streaming = 2131099979;
        public static final int capture_initializing = 2131099980;
        public static final int capture_start_broadcast = 2131099981;
        public static final int capture_stop_broadcast = 2131099982;
        public static final int capture_rotate = 2131099983;
        public static final int capture_camera = 2131099984;
        public static final int capture_microphone = 2131099985;
        /**
         * This is the last field, but not the highest ID. The highest is capture_microphone at
         * 2131099985, which is 0x7F060151 or entry 337.
         */
        public static final int trim_storage_quota_exceeded = 2131099905;
    }

    /**
     * Holds the Android resource IDs for this package's style resources. Every value is 0x7F09xxxx,
     * where 0x09 is the style type. For example, AppBaseTheme 2131296256 is 0x7F090000, entry zero.
     */
    public static final class style {
        /**
         * These constants are inlined into callers at compile time, like the string IDs. Changing a
         * value has no effect on already-compiled code.
         */
        public static final int AppBaseTheme = 2131296256;
        public static final int ActionBar_Solid_Mystyleplayer = 2131296257;
        public static final int ActionBar_Transparent_Mystyleplayer = 2131296258;
        public static final int ActionBarTabStyle_Mystyleplayer = 2131296259;
        public static final int ActionButton_CloseMode_Mystyleplayer = 2131296260;
        public static final int AddChannelDialogTheme = 2131296261;
        public static final int AppTheme = 2131296262;
        public static final int CodeFont = 2131296263;
        public static final int DialogCustomThemeM = 2131296264;
        public static final int DropDownListView_Mystyleplayer = 2131296265;
        public static final int DropDownNav_Mystyleplayer = 2131296266;
        public static final int FootBar = 2131296267;
        public static final int FootBarButton = 2131296268;
        public static final int FootBarMessage = 2131296269;
        public static final int MyActionBarTabTextStyle = 2131296270;
        public static final int MyActionBarTitleTextStyle = 2131296271;
        public static final int MyCustomTheme_OverFlow = 2131296272;
        public static final int PopupMenu_Mystyleplayer = 2131296273;
        public static final int ProgressBar_Mystyleplayer = 2131296274;
        public static final int RatingBarSmall = 2131296275;
        public static final int Theme_IAPTheme = 2131296276;
        public static final int Theme_Mystyleplayer = 2131296277;
        public static final int Theme_Mystyleplayer_Widget = 2131296278;
        /**
         * Style entries here run without gaps from 0x00 to 0x18, which is 25 styles, in the same order
         * as the fields.
         */
        public static final int dialog_fullscreendialog = 2131296279;
        public static final int tallerBarStyle = 2131296280;
    }

    /**
     * XML resource IDs. Every value is 0x7F0Exxxx: type 0x0E is the next after the highest type
     * above (menu, 0x0D).
     */
    public static final class xml {
        public static final int preferences = 2131623936;
    }
}
