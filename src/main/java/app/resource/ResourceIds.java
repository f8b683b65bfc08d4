package app.resource;

/**
 * Every constant is a compile-time int, so its value is copied into each class that reads it. A
 * changed number here only reaches callers once they are recompiled.
 */
public final class ResourceIds {

    /**
     * Values run consecutively within this group: abc_action_bar_home_description is 2131886095,
     * and abc_toolbar_collapse_description, 26 entries later, is 2131886121.
     */
    public static final int abc_action_bar_home_description            = 2131886095;
    public static final int abc_action_bar_up_description               = 2131886096;
    public static final int abc_action_menu_overflow_description        = 2131886097;
    public static final int abc_action_mode_done                        = 2131886098;
    public static final int abc_activity_chooser_view_see_all           = 2131886099;
    public static final int abc_activitychooserview_choose_application  = 2131886100;
    public static final int abc_capital_off                             = 2131886101;
    public static final int abc_capital_on                              = 2131886102;
    public static final int abc_menu_alt_shortcut_label                 = 2131886103;
    public static final int abc_menu_ctrl_shortcut_label                = 2131886104;
    public static final int abc_menu_delete_shortcut_label             = 2131886105;
    public static final int abc_menu_enter_shortcut_label               = 2131886106;
    public static final int abc_menu_function_shortcut_label           = 2131886107;
    public static final int abc_menu_meta_shortcut_label                = 2131886108;
    public static final int abc_menu_shift_shortcut_label               = 2131886109;
    public static final int abc_menu_space_shortcut_label               = 2131886110;
    public static final int abc_menu_sym_shortcut_label                 = 2131886111;
    public static final int abc_prepend_shortcut_label                  = 2131886112;
    public static final int abc_search_hint                             = 2131886113;
    public static final int abc_searchview_description_clear            = 2131886114;
    public static final int abc_searchview_description_query            = 2131886115;
    public static final int abc_searchview_description_search           = 2131886116;
    public static final int abc_searchview_description_submit           = 2131886117;
    public static final int abc_searchview_description_voice            = 2131886118;
    public static final int abc_shareactionprovider_share_with           = 2131886119;
    public static final int abc_shareactionprovider_share_with_application = 2131886120;
    public static final int abc_toolbar_collapse_description             = 2131886121;

    public static final int app_name          = 2131886474;
    public static final int camera            = 2131886905;
    /**
     * The three color_picker ids are consecutive, 2131887349 to 2131887351, and so are the two
     * color_swatch ids.
     */
    public static final int color_picker_cancel         = 2131887349;
    public static final int color_picker_default_title  = 2131887350;
    public static final int color_picker_select         = 2131887351;
    public static final int color_swatch_description             = 2131887357;
    public static final int color_swatch_description_selected    = 2131887358;
    public static final int no_device         = 2131890229;

    // Permission strings
    public static final int permission_audio                    = 2131890742;
    public static final int permission_audio_recording_reason   = 2131890743;
    public static final int permission_audio_recording_request  = 2131890744;
    public static final int permission_audio_streaming_reason    = 2131890745;
    public static final int permission_audio_streaming_request  = 2131890746;
    public static final int permission_camera                   = 2131890747;
    public static final int permission_camera_finish            = 2131890748;
    public static final int permission_camera_reason             = 2131890749;
    public static final int permission_camera_request            = 2131890750;
    public static final int permission_ext_storage               = 2131890751;
    public static final int permission_ext_storage_finish        = 2131890752;
    public static final int permission_ext_storage_reason         = 2131890753;
    public static final int permission_ext_storage_request       = 2131890754;
    public static final int permission_location                  = 2131890755;
    public static final int permission_location_finish           = 2131890756;
    public static final int permission_location_reason            = 2131890757;
    public static final int permission_location_request          = 2131890758;
    public static final int permission_network                    = 2131890759;
    public static final int permission_network_finish             = 2131890760;
    public static final int permission_network_reason              = 2131890761;
    public static final int permission_network_request            = 2131890762;
    /**
     * The permission block spans 2131890742 to 2131890763, which is 22 ids with no gaps.
     */
    public static final int permission_title                       = 2131890763;

    // Scale
    public static final int scale_type_inch  = 2131891937;
    public static final int scale_type_mm    = 2131891938;
    public static final int scale_type_none  = 2131891939;

    // Search / menu
    public static final int search_menu_title                = 2131892033;
    public static final int status_bar_notification_info_overflow = 2131892526;

    /**
     * Declaration order does not follow value order. refresh, 2131891611, is lower than the scale
     * ids above, and select is lower than status_bar_notification_info_overflow.
     */
    public static final int refresh = 2131891611;
    public static final int select  = 2131892052;
}
