package veg.network.mediaplayer.library;

/**
 * Each field maps a drawable name to a fixed int id of the form 0x7f02NNNN. The low part rises by
 * one per entry in name order, so the whole class covers 0x7f020000 through 0x7f0201a0 with no
 * gaps and no repeats. A new or renamed entry must keep that sequence, or two names end up sharing
 * an id, or lookups by id land on the wrong image.
 */
public final class R$drawable {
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
   * textfield_searchview_right_holo_light is the last id in the class, 0x7f0201a0. A new drawable
   * that sorts after it would take 0x7f0201a1.
   */
  public static final int textfield_searchview_right_holo_light;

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
