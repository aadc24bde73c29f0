package veg.network.mediaplayer.library;

/**
 * Color resource IDs. Because the fields are static final ints, callers compile the number in
 * directly, so editing a value here alone does not change code that is already built.
 */
public final class R$color {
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
