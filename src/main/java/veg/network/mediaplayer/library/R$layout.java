package veg.network.mediaplayer.library;

/**
 * Layout resource IDs used when inflating views. Each value is unique among layouts.
 */
public final class R$layout {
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
}
