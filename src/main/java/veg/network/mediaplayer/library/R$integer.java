package veg.network.mediaplayer.library;

/**
 * Integer resource IDs. The tab_ constants are IDs of integer resources, not the tab numbers
 * themselves, so read the resource to get the value.
 */
public final class R$integer {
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
