package veg.network.mediaplayer.library;

/**
 * Each constant is a resource ID for an array resource. Code that reads these arrays gets them by
 * ID, so a constant must keep the value the resource table gives that array.
 */
public final class R$array {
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
