package veg.network.mediaplayer.library;

/**
 * Dimension resource IDs. The weight and caption entries have lower IDs than the rest, so the IDs
 * do not follow name order.
 */
public final class R$dimen {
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
