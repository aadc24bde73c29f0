package veg.network.mediaplayer.library;

/**
 * Holds the Android resource IDs for this package's string resources. Each ID packs package, type
 * and entry as 0xPPTTEEEE. Every value here is 0x7F06xxxx: package 0x7F is the app itself and type
 * 0x06 is the string type. For example, 2131099648 is 0x7F060000, the first entry of that type.
 * Because these are compile-time constant ints, javac copies the numbers into every class that
 * reads them. If the resource table is rebuilt, anything compiled against the old values keeps the
 * stale numbers until it is recompiled too.
 */
public final class R$string {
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
    /**
     * This is the last field, but not the highest ID. The highest is twitter_url at 2131099957,
     * which is 0x7F060135 or entry 309.
     */
    public static final int trim_storage_quota_exceeded = 2131099905;
}
