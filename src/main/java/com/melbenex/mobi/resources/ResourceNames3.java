/*
 * Holds four static arrays of resource-name strings: drawable file names, color names, ratio names
 * and dimension names. Other code reads them by class name, without creating an instance. Each
 * array is filled once by its initializer when the class is initialized, and no code here changes
 * it afterwards. Because the fields are static, every reader in the same class loader shares the
 * same array objects. Drawable entries carry their file extension, while the color, ratio and
 * dimension entries are bare names. The comments inside each initializer group the entries, but no
 * code depends on that grouping or checks that names are unique.
 */
package com.melbenex.mobi.resources;

/**
 * Declares no constructor and no methods, so the only constructor is the default public
 * no-argument one that Java supplies. Creating an instance gains nothing, because every field is
 * static and shared by all callers.
 */
public class ResourceNames3 {
    /**
     * Mixes plain bitmap names ending in ".png", names ending in ".9.png" and ".xml" files, with
     * the extension kept in each string. Code that needs a bare name must strip it, and where it
     * cuts matters. For "hint_popup.9.png", cutting at the last dot leaves "hint_popup.9", while
     * cutting at the first dot leaves "hint_popup". The comma after the final entry is legal in a
     * Java array initializer and adds no element. The field is public and not final, so any class
     * can replace the array or overwrite an element, and every later reader then sees the change.
     */
    public static String[] drawableFileNames = new String[]{
        "hint_popup.9.png",
        "keyboard_suggest_strip_divider.png",
        "list_selector_background_pressed.9.png",

        "sym_brand_action_close.png",
        "sym_brand_action_open_menu.png",
        "sym_brand_action_close_menu.png",
        "sym_brand_notification_off.png",
        "sym_brand_notification_on.png",

        // Symbols for popup key chiclets
        "sym_keyboard_123_mic.png",
        "sym_keyboard_feedback_123_mic.png",
        "sym_keyboard_feedback_language_arrows_left.png",
        "sym_keyboard_smiley.png",
        "sym_keyboard_feedback_language_arrows_right.png",
        "sym_keyboard_feedback_mic.png",
        "sym_keyboard_feedback_settings.png",
        "sym_keyboard_feedback_space.png",
        "sym_keyboard_icon_ime_action_done.png",
        "sym_keyboard_icon_ime_action_go.png",
        "sym_keyboard_icon_ime_action_next.png",
        "sym_keyboard_icon_ime_action_previous.png",
        "sym_keyboard_icon_ime_action_search.png",
        "sym_keyboard_icon_ime_action_send.png",
        "sym_keyboard_language_arrows_left.png",
        "sym_keyboard_language_arrows_right.png",
        "sym_keyboard_mic.png",
        "sym_keyboard_return.png",
        "sym_keyboard_icon_ime_action_enter.png",

        // Symbols for normal keyboard
        "sym_keyboard_key_letters.png",
        "sym_keyboard_key_numbers_symbols.png",
        "sym_keyboard_shift.png",
        "sym_keyboard_shift_caps.png",
        "sym_keyboard_delete.png",
        "sym_keyboard_settings.png",
        "sym_keyboard_shift_locked.png",
        "sym_keyboard_space.png",

        // Notifications banner graphics
        "title_news_item_act_banner.png",
        "bg_news_item_act_banner.png",
        "icon_brand_right_element.png",
        "icon_brand_left_element.png",


        "btn_candidate1_background.xml",
        "btn_candidate2_background.xml",

        "btn_candidate3_background.xml",
        // Key states highlights
        "btn_keyboard_key_popup_background.xml",

        "btn_keyboard_key_selector.xml",
        "btn_keyboard_key_special_color_selector.xml",
        "btn_keyboard_key_space_background_selector.xml",

        "btn_keyboard_key_preview_background_shape.xml",

        // keyboard keys backgrounds
        "keyboard_special_key_background_shape.xml",
        "btn_keyboard_key_normal_shape.xml",
        "btn_keyboard_key_special_color_normal_shape.xml",
        "btn_keyboard_key_special_color_pressed_shape.xml",

        // Candidate main strip background
        "candidate_view_background.xml",

        "btn_keyboard_key_popup_panel_background_shape.xml",


        // keyboard background shape
        "keyboard_background_shape.xml",
        // keyboard brand view menu
        "keyboard_menu_background_shape.xml",
        "candidate_view_divider_shape.xml",
        "candidate_view_divider_image_img.png",
        "candidate_background_image_img.png",

        "keyboard_background_picture.9.png",


        "sym_keyboard_brand_view_store_icon.png",

        //brand view menu item selected background
        "btn_keyboard_menu_item_selected_shape.xml",
        //brand view menu item normal background
        "btn_keyboard_menu_item_normal_shape.xml",

        //brand view menu item background selector
        "keyboard_menu_item_background_shape_selector.xml",
        //brand view special menu item background selector
        "keyboard_menu_item_special_background_shape_selector.xml",
        //brand view special menu item selected shape background
        "btn_keyboard_menu_item_special_background_selected_shape.xml",
        //brand view special menu item normal shape background
        "btn_keyboard_menu_item_special_background_normal_shape.xml",

        "num_keyboard_num0.png",
        "num_keyboard_num1.png",
        "num_keyboard_num2.png",
        "num_keyboard_num3.png",
        "num_keyboard_num4.png",
        "num_keyboard_num5.png",
        "num_keyboard_num6.png",
        "num_keyboard_num7.png",
        "num_keyboard_num8.png",
        "num_keyboard_num9.png",
        "sym_keyboard_numalt.png",
        "sym_keyboard_numpound.png",
        "sym_keyboard_numstar.png",

        "sym_keyboard_phone_num0.png",
        "sym_keyboard_phone_num1.png",
        "sym_keyboard_phone_num2.png",
        "sym_keyboard_phone_num3.png",
        "sym_keyboard_phone_num4.png",
        "sym_keyboard_phone_num5.png",
        "sym_keyboard_phone_num6.png",
        "sym_keyboard_phone_num7.png",
        "sym_keyboard_phone_num8.png",
        "sym_keyboard_phone_num9.png",
    };

    /**
     * Lists color names with no extensions, in declaration order, so an entry's index moves
     * whenever an entry is inserted above it. Names are not unique here: "popup_key_shadow_color"
     * and "popup_key_text_color" each appear twice, one pair right after the other. The array
     * length is therefore two more than the count of distinct names, and copying it into a set or
     * map keyed by name gives two fewer entries than the array holds. Like the drawable list, the
     * field is public and reassignable.
     */
    public static String[] colorNames = new String[]{
        "candidate_normal_not_in_use",

        "latinkeyboard_transparent",

        "popup_key_shadow_color",
        "popup_key_text_color",

        "popup_key_shadow_color",
        "popup_key_text_color",

        "latinkeyboard_feedback_language_text_color",
        "left_arrow_feedback_language_text_color",
        "right_arrow_feedback_language_text_color",

        // Keyboard keys colors
        "key_text_color",
        "key_number_icon_color",
        "key_cursor_color",
        "key_hint_color",
        "key_special_key_text_color",
        "key_special_key_symbol_color",
        "key_with_special_hint_color",
        "key_with_special_key_color",
        "key_special_key_shift_caps_symbol_color",
        "key_special_key_symbol_shadow_color",

        "key_preview_text_color",

        "btn_candidate1_text_color",
        "btn_candidate2_text_color",
        "btn_candidate3_text_color",
        // Selectors
        "btn_keyboard_key_popoup_normal_background_solid_color",
        "btn_keyboard_key_popoup_normal_background_gradient_start_color",
        "btn_keyboard_key_popoup_normal_background_gradient_end_color",
        "btn_keyboard_key_popoup_selected_background_solid_color",
        "btn_keyboard_key_popoup_selected_background_gradient_start_color",
        "btn_keyboard_key_popoup_selected_background_gradient_end_color",


        "btn_keyboard_special_key_background_shape_stroke_color",

        "btn_keyboard_key_space_normal_stroke_color",
        "btn_keyboard_key_space_pressed_stroke_color",
// BRAND
        "brand_notification_count_text_color",
        "brand_notification_circle_color",
        "brand_notification_circle_stroke_color",
        "brand_notification_arrow_color",
// SPACE BAR
        "btn_space_bar_language_text_color",
//INSTALL
        "btn_install_main_state_active_background_start_gradient_color",
        "btn_install_main_state_active_background_end_gradient_color",
        "btn_install_main_state_active_background_solid_color",

        "btn_install_main_state_disabled_background_start_gradient_color",
        "btn_install_main_state_disabled_background_end_gradient_color",
        "btn_install_main_state_disabled_background_solid_color",

        "btn_candidate_background_pressed_start_gradient_color",
        "btn_candidate_background_pressed_end_gradient_color",
        "btn_candidate_background_pressed_solid_color",
        "btn_candidate_background_selected_gradient_start_color",
        "btn_candidate_background_selected_gradient_end_color",
        "btn_candidate_background_selected_solid_color",

        "btn_install_settings_background_normal_gradient_start_color",
        "btn_install_settings_background_normal_gradient_end_color",
        "btn_install_settings_background_normal_solid_color",

        "btn_install_settings_background_pressed_gradient_start_color",
        "btn_install_settings_background_pressed_gradient_end_color",
        "btn_install_settings_background_pressed_solid_color",
//NEWS ITEM
        "news_item_facebook_background_color",
        "news_item_twitter_background_color",
        "news_item_google_plus_background_color",
        "news_item_instagram_background_color",
        "news_item_youtube_background_color",
        "news_item_home_default_background_color",
        "news_item_read_more_text_color",
        "news_item_delete_background_color",
        "news_item_text_origin_color",
        "news_item_background_color",
        "news_item_background_stroke_color",
        "news_item_actions_divider_color",
//READ IN FULL
        "btn_news_item_read_in_full_stroke_color",
        "btn_news_item_read_in_full_background_solid_color",
        "news_item_read_in_full_text_color",
//LO_REL TOP
        "news_item_lo_rel_layout_top_underline_solid_color",
        "news_item_top_bar_btn_back_color",
        "news_item_top_bar_btn_share_color",
        "news_item_top_bar_underlining_team_color",
//DELETE_BUTTONS
        "btn_news_item_confirm_delete_yes_solid_color",
        "btn_news_item_confirm_delete_yes_text_color",
        "btn_news_item_confirm_delete_no_solid_color",
        "btn_news_item_confirm_delete_no_text_color",

        "news_item_confirm_delete_are_you_sure_text_color",
        "news_item_confirm_delete_lo_background_color",

// PROGRESS INSTALL
        "colored_progress_bar_shape_gradient_start_color",
        "colored_progress_bar_shape_gradient_center_color",
        "colored_progress_bar_shape_gradient_end_color",
        "colored_progress_bar_progress_gradient_start_color",
        "colored_progress_bar_progress_gradient_end_color",
        "colored_progress_bar_stroke_color",

        "recognition_status_text_color",

        "btn_ok_cancel_recognition_status_text_color",

        "news_item_top_bar_source_type_team_background_color",
        //  CANDIDATE STRIP
        "btn_candidate1_normal_stroke_color",
        "btn_candidate1_pressed_stroke_color",
        "btn_candidate3_normal_stroke_color",
        "btn_candidate3_pressed_stroke_color",
        // KEYBOARD KEY BORDER FOR KEY
        "btn_keyboard_key_normal_stroke_color",
        "btn_keyboard_key_pressed_stroke_color",
//  FOR TRAIL
        "trail_color",
        "trail_grad_color_start",
        "trail_grad_color_end",

        "store_welcome_text_color",
// keyboard themes
        "theme_keyboard_line_color_start",
        "theme_keyboard_line_color_end",
        "theme_keyboard_row_cake_color_one",
        "theme_keyboard_row_cake_color_two",
        "theme_keyboard_row_cake_color_three",
        "theme_keyboard_row_cake_color_four",
        "theme_keyboard_row_cake_color_five",
        "theme_keyboard_row_cake_color_six",
        "theme_keyboard_row_highlight_alpha_change_color",
        "theme_keyboard_row_odd_color",

        "keyboard_menu_item_text_color",
        "store_menu_item_text_color_enabled",
        "store_menu_item_text_color_disabled",

// search tabs
        "yahoo_search_tab_select_text_color",
        "yahoo_search_tab_normal_text_color",
        "yahoo_search_tab_select_background_color",
        "yahoo_search_tab_normal_background_color",
        "yahoo_search_tab_strip_normal_color",
        "yahoo_search_tab_strip_select_color",
        "yahoo_search_stroke_color",
        "yahoo_search_keyboard_background_color",

        "theme_keyboard_row_even_color",

// BRAND MENUITEM
        "btn_keyboard_menu_item_normal_background_color",
        "btn_keyboard_menu_item_selected_background_color",

        "btn_keyboard_menu_item_special_background_normal_color",
        "btn_keyboard_menu_item_special_background_selected_color"
    };

    /**
     * Holds eight bare names, each containing "ratio", for size proportions such as a superscript
     * shrink and the parts of a news indicator shape. Unlike the other three arrays it is private,
     * so only code inside ResourceNames3 can read it, and nothing outside the class can reach or
     * replace it. It has no trailing comma, and its order is its declaration order.
     */
    private static String[] ratioNames = new String[]{
        "text_to_superscript_shrink_ratio",

        "view_news_indicator_ratio_circle",
        "view_news_indicator_ratio_arrow_width",
        "view_news_indicator_ratio_arrow_height",
        "view_news_indicator_ratio_arrow_rect_inside_width",
        "view_news_indicator_ratio_arrow_triangle_inside_height",
        "view_news_indicator_ratio_arrow_triangle_cut",
        "view_news_indicator_ratio_shape_inside"
    };

    /**
     * Lists dimension names with no file extension, but their endings vary: some end in
     * "_dimension", some in "_dimen", and others have no such ending at all. Matching entries by a
     * fixed suffix would therefore miss some of them. Several names occur more than once. For
     * example, "candidate_preview_text_size_dimension",
     * "candidate_preview_text_min_width_dimension" and
     * "feed_navigation_item_source_type_icon_background_corners" each appear twice, so the array
     * length exceeds the count of distinct names. A name-keyed map built from it keeps whichever
     * copy is written last. The comma after the last entry adds no element.
     */
    public static String[] dimenNames = new String[]{
        "key_height",
        "key_bottom_gap",
        "key_horizontal_pad",
        "key_vertical_pad",
        "key_vertical_pad_compact",
        "keyboard_bottom_padding",
        "keyboard_padding_top",
        "bubble_pointer_offset",
        "candidate_strip_height",
        "candidate_strip_fading_edge_length",
        "spacebar_vertical_correction",

        "max_height_for_fullscreen",
        // Keyboard keys common text sizes
        "key_text_size",
        "key_label_text_size",

        "key_preview_text_size_large",
        "key_preview_offset",
        "key_preview_height",
        "key_preview_text_layout_height_dimension",
        "key_preview_text_size",
        "key_preview_text_min_width_dimension",
        "key_hint_padding_from_corner",
        "key_special_key_symbol_padding_from_corner",

        // Keyboard key popups/panels resources
        "popup_key_height",

        "keyboard_popup_padding_left_dimension",
        "keyboard_popup_padding_right_dimension",
        "keyboard_popup_key_hysteresis_distance_dimension",
        "keyboard_popup_key_text_size_dimension",

        "keyboard_popup_keyboard_account_suffixes_horizontal_gap",
        "keyboard_popup_keyboard_account_suffixes_vertical_gap",
        "keyboard_popup_keyboard_account_suffixes_key_height",
        "keyboard_popup_keyboard_account_suffixes_key_width",

        "keyboard_popup_keyboard_domains_horizontal_gap",
        "keyboard_popup_keyboard_domains_vertical_gap",
        "keyboard_popup_keyboard_domains_key_height",
        "keyboard_popup_keyboard_domains_key_width",

        "mini_keyboard_slide_allowance",

        "keyboard_popup_vertical_correction",

        // Key Hysteresis
        "key_hysteresis_distance",
        // Keyboard vertical correction
        "keyboard_vertical_correction",

        // Keyboard Corners radii
        "btn_keyboard_key_corners_radius_dimension",
        "btn_keyboard_key_feedback_corners_radius_dimension",
        "btn_keyboard_key_popup_corners_radius_dimension",

        // candidate strip min touchable width
        "candidate_min_touchable_width",

//INSTALL
        "install_logo_holder_margin_top_dimension",
        "install_terms_of_use_non_transparent_lo_logo_image_pos_bottom_margin_left",
        "install_terms_of_use_non_transparent_lo_logo_image_pos_bottom_margin_right",
        // Terms of use
        "btn_install_terms_of_use_background_corners_radius",
        "btn_install_terms_of_use_background_bottom_left_radius",
        "btn_install_terms_of_use_background_bottom_right_radius",

        "btn_install_main_state_active_corners_radius_dimension",
        "btn_install_main_state_active_padding_bottom_dimension",
        "btn_install_main_state_active_padding_top_dimension",
        "btn_install_main_state_active_padding_left_dimension",
        "btn_install_main_state_active_padding_right_dimension",
        "btn_install_main_state_active_stroke_width_dimension",

        "btn_install_main_margin_bottom_dimension",

        "btn_install_main_state_disabled_corners_radius_dimension",
        "btn_install_main_state_disabled_padding_bottom_dimension",
        "btn_install_main_state_disabled_padding_top_dimension",
        "btn_install_main_state_disabled_padding_left_dimension",
        "btn_install_main_state_disabled_padding_right_dimension",
        "btn_install_main_state_disabled_stroke_width_dimension",

        "btn_install_main_margin_top_dimension",

        "btn_install_main_layout_height",

        "btn_install_settings_normal_corners_radius_dimension",
        "btn_install_settings_normal_padding_bottom_dimension",
        "btn_install_settings_normal_padding_top_dimension",
        "btn_install_settings_normal_padding_left_dimension",
        "btn_install_settings_normal_padding_right_dimension",
        "btn_install_settings_normal_stroke_width_dimension",

        "btn_install_settings_pressed_corners_radius_dimension",
        "btn_install_settings_normal_padding_bottom_dimension",
        "btn_install_settings_normal_padding_top_dimension",
        "btn_install_settings_normal_padding_left_dimension",
        "btn_install_settings_normal_padding_right_dimension",
        "btn_install_settings_normal_stroke_width_dimension",

        "btn_accept_install_term_of_use_width_dimension",
        "btn_accept_install_term_of_use_padding_end_dimension",
        "btn_accept_install_term_of_use_padding_start_dimension",

        "btn_decline_install_term_of_use_margin_end_dimension",
        "btn_decline_install_term_of_use_margin_start_dimension",

        "btn_decline_install_term_of_use_corners_dimension",
        "btn_accept_install_term_of_use_corners_dimension",

        // Tutorial step
        "install_tutorial_kibo_official_brand_text_padding_dimension",
        "install_tutorial_kibo_official_brand_text_margin_left_dimension",
        "install_tutorial_kibo_official_brand_text_margin_right_dimension",
        "install_tutorial_kibo_official_brand_text_margin_bottom_dimension",
        "install_tutorial_kibo_official_brand_text_margin_top_dimension",

        // Main
        "install_main_lo_rl_btns_holder_margin_top_dimension",
        "install_main_lo_rl_btns_holder_padding_left_dimension",
        "install_main_lo_rl_btns_holder_padding_right_dimension",

        // Terms of use
        "install_terms_of_use_lo_btns_on_text_lo_padding_top_dimension",
        "install_terms_of_use_lo_btns_on_text_lo_padding_bottom_dimension",
        "install_terms_of_use_text_view_text_size_dimension",
        "install_terms_of_use_text_view_padding_bottom_dimension",
        "install_terms_of_use_text_view_padding_left_dimension",
        "install_terms_of_use_text_view_padding_right_dimension",

        "install_terms_of_use_title_text_size_dimension",
        "install_terms_of_use_title_text_padding_left_dimension",
        "install_terms_of_use_title_text_padding_right_dimension",
        "install_terms_of_use_title_text_margin_bottom_dimension",

        "install_terms_of_use_scroll_view_of_eula_text",

        "install_terms_of_use_lo_rl_marging_bottom_dimension",

        "install_terms_of_use_title_divider_padding_right_dimension",
        "install_terms_of_use_title_divider_padding_left_dimension",

        "install_step_settings_lo_margin_top",
        "install_step_settings_lo_padding_left",
        "install_step_settings_lo_padding_right",
        "install_step_settings_scroll_view_holdingloRLLogoHolder_margin_top",
        "btn_install_step_settings_height_dimension",
        "btn_install_step_settings_margin_top_dimension",
        "btn_install_step_settings_drawable_padding_dimension",
        "colored_progress_bar_shape_gradient_center_stroke_dimension",
        "colored_progress_bar_progress_corners_radius_dimension",
        "colored_progress_bar_progress_stroke_dimension",

        "btn_candidate1_corners_radius_dimension",
        "btn_candidate2_corners_radius_dimension",
        "btn_candidate3_corners_radius_dimension",


        "install_manager_divider_height_dimension",

        "news_item_actions_divider_height_dimension",

        "candidate_preview_text_size_dimension",
        "candidate_preview_text_min_width_dimension",

        "settings_info_service_text_layout_height_dimension",
        "settings_info_service_text_size_dimension",

        "settings_info_service_text_margin_top_dimension",
        "settings_info_service_text_padding_left_dimension",

        // FEED LIST
        "list_feed_lvw_news_items_margin_start_dimension",
        "list_feed_lvw_news_items_divider_height",
        "list_feed_lvw_strip_and_lvw_separation_height",

        // MAIN - BANNER
        "banner_img_height_dimension",
        "banner_brand_notification_count_text_size_dimension",
        "banner_brand_notification_count_text_layout_margin_right_dimension",
        "banner_brand_notification_count_text_layout_margin_left_dimension",
        "banner_img_brand_notifications_padding_left",
        "banner_img_brand_notifications_padding_right",
        "banner_img_brand_operation_padding_left",
        "banner_img_brand_operation_padding_right",
        "banner_img_store_margin_end_dimen",

        // ITEM
        // - BUTTON READ IN FULL
        "news_item_lo_read_in_full_image_padding_top_dimension",
        "news_item_lo_read_in_full_text_size_dimension",
        "news_item_read_in_full_image_stroke_dimension",
        "news_item_read_in_full_image_corners_radius_dimension",
        "news_item_lo_read_in_full_image_padding_bottom_dimension",
        "news_item_lo_read_in_full_image_margin_top_dimension",

        "news_item_lo_read_in_full_image_margin_bottom_dimension",
        "news_item_lo_read_in_full_margin_bottom_dimension",
        "news_item_lo_read_in_full_margin_top_dimension",

        "news_item_read_in_full_text_padding_right_dimension",
        "news_item_read_in_full_text_padding_left_dimension",
        "news_item_read_in_full_text_padding_top_dimension",
        "news_item_read_in_full_text_padding_bottom_dimension",
// LO_REL TOP
        "news_item_lo_rel_layout_top_height_dimension",
        "news_item_lo_rel_layout_top_image_back_margin_start_dimension",
        "news_item_lo_rel_layout_top_image_share_margin_end_dimension",
        "news_item_lo_rel_layout_top_underline_height_dimension",
// MAIN TITLE
        "news_item_lo_lin_layout_main_title_margin_top_dimension",
        "news_item_lo_lin_layout_main_title_margin_end_dimension",
        "news_item_lo_lin_layout_main_title_margin_start_dimension",
        "news_item_lo_lin_layout_main_title_margin_bottom_dimension",

        "news_item_main_title_text_size_dimension",
        "news_item_lo_lin_main_origin_margin_bottom_dimension",
        "news_item_main_origin_title_text_size_dimension",

        "news_item_main_origin_date_release_text_size_dimension",

        "news_item_main_description_text_size_dimension",

        "news_item_main_lo_height_dimension",

        "news_item_date_lo_margin_end_dimension",

        "news_item_data_holding_textviews_read_more_and_release_date_margin_top",
        "news_item_lo_holding_text_views_date_title_and_date_description_padding_top",

        "news_item_relsease_date_text_size",
        "news_item_read_more_text_size",
        "news_item_read_more_text_margin_top",
        "news_item_read_more_text_margin_left",
//DELETE BUTTONS
        "news_item_delete_buttons_lo_lin_padding_bottom_dimension",
        "btn_news_item_delete_yes_lo_width_dimension",
        "btn_news_item_delete_yes_lo_margin_end_dimension",
        "btn_news_item_delete_no_lo_width_dimension",
        "btn_news_item_delete_no_lo_margin_start_dimension",
        "news_item_delete_are_you_shure_lo_padding_dimension",
        "news_item_lo_logo_padding_dimension",
        "news_item_lo_source_type_home_dimension",
        // AD BLOCK
        "ad_item_img_height_dimension",

        "btn_candidate1_margin_bottom_dimension",
        "btn_candidate1_margin_left_dimension",
        "btn_candidate1_margin_right_dimension",
        "btn_candidate1_margin_top_dimension",

        "btn_candidate2_margin_bottom_dimension",
        "btn_candidate2_margin_left_dimension",
        "btn_candidate2_margin_right_dimension",
        "btn_candidate2_margin_top_dimension",

        "btn_candidate3_margin_bottom_dimension",
        "btn_candidate3_margin_left_dimension",
        "btn_candidate3_margin_right_dimension",
        "btn_candidate3_margin_top_dimension",

        "install_manager_lo_2_images_buttons_text_margin_end_dimension",
        "install_manager_lo_2_images_buttons_text_margin_start_dimension",

        "recognition_status_lo_padding_bottom_dimension",
        "recognition_status_lo_padding_left_dimension",
        "recognition_status_lo_padding_right_dimension",

        "recognition_status_voice_image_lo_height_dimension",
        "recognition_status_voice_image_lo_padding_bottom_dimension",
        "recognition_status_voice_image_lo_padding_top_dimension",

        "recognition_status_text_view_layout_margin_top_dimension",
        "recognition_status_mic_slash_image_margin_top_dimension",

        "recognition_status_progress_bar_height_dimension",
        "recognition_status_progress_bar_width_dimension",
        "recognition_status_text_size_dimension",

        "btn_ok_cancel_recognition_status_height_dimension",
        "btn_ok_cancel_recognition_status_padding_left_dimension",
        "btn_ok_cancel_recognition_status_padding_right_dimension",

        "btn_ok_cancel_recognition_status_text_margin_top_dimension",
        "btn_ok_cancel_recognition_status_text_size_dimension",

        "li_lo_feed_navigation_divider_layout_height",
        "feed_navigation_divider_padding",
        "feed_navigation_divider_width",
        "view_news_indicator_stroke_width",

        "news_item_read_in_full_text_padding_bottom_dimension",
        "news_item_read_in_full_text_padding_left_dimension",
        "news_item_read_in_full_text_padding_right_dimension",
        "news_item_read_in_full_text_padding_top_dimension",

        "candidate_preview_text_min_width_dimension",
        "candidate_preview_text_size_dimension",
        "btn_candidate1_normal_stroke_dimen",
        "btn_candidate1_pressed_stroke_dimen",
        "btn_candidate3_normal_stroke_dimen",
        "btn_candidate3_pressed_stroke_dimen",
        "btn_keyboard_key_normal_stroke_dimen",
        "btn_keyboard_key_pressed_stroke_dimen",
        "feed_navigation_item_source_type_icon_background_corners",
//TRAIL
        "trail_start_width",
        "trail_end_width",

        "title_news_item_act_banner_margin_right_dimen",

        "title_news_item_act_banner_margin_left_dimen",
        "sym_brand_action_close_margin_left_dimen",
        "sym_brand_action_close_margin_right_dimen",

        "sym_brand_view_news_indicator_right_dimen",
        "sym_brand_view_news_indicator_left_dimen",
        "loll_brand_view_news_indicator_margin_start_dimension",
        "loll_brand_view_news_indicator_margin_end_dimension",
        "img_btn_open_menu_padding_start",
        "img_btn_open_menu_padding_top",
        "img_btn_open_menu_padding_end",
        "img_btn_open_menu_padding_bottom",
        "keyboard_menu_item_text_dimen",
        "keyboard_menu_item_text_margin_top_dimen",
        "keyboard_menu_item_text_margin_bottom_dimen",

        "keyboard_menu_padding_top",
        "keyboard_menu_padding_bottom",
        "keyboard_menu_padding_start",
        "keyboard_menu_padding_end",

        "keyboard_menu_item_padding_top",
        "keyboard_menu_item_padding_bottom",
        "keyboard_menu_item_padding_start",
        "keyboard_menu_item_padding_end",

        "store_menu_item_text_dimen",

        "feed_navigation_item_source_type_icon_background_corners",
// THEME
        "theme_line_stroke_width",
//THEME CATEGORY KEY
        "theme_category_header_padding_start_dimen",
        "theme_category_header_padding_top_dimen",
        "theme_category_header_padding_bottom_dimen",
//THEME ITEM
        "theme_item_small_thumbnail_padding_start_dimen",
        "theme_item_name_padding_start_dimen",
        "theme_item_action_button_margin_dimen",
        "theme_item_action_button_padding_dimen",
        "candidate_divider_width",
        "candidate_divider_height",

        "btn_keyboard_key_stroke_dimen",
        "btn_keyboard_special_key_background_shape_stroke_dimen",
        "btn_keyboard_key_space_stroke_dimen",
    };
}
