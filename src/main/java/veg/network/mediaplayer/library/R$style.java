package veg.network.mediaplayer.library;

/**
 * Holds the Android resource IDs for this package's style resources. Every value is 0x7F09xxxx,
 * where 0x09 is the style type. For example, AppBaseTheme 2131296256 is 0x7F090000, entry zero.
 */
public final class R$style {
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
