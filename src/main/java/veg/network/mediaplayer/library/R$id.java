package veg.network.mediaplayer.library;

/**
 * View IDs used to find views in inflated layouts. Every value here is unique, and two fields
 * sharing a number would make a lookup return the wrong view.
 */
public final class R$id {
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
}
