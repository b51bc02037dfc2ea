/*
 * Holds two shared lists of resource key names as plain string arrays, with no lookup logic of its
 * own. The larger list gathers keys for keyboard timing, feed and installer screens, branding,
 * gesture trails, typefaces and a news indicator view. The smaller list is a subset of the larger
 * one. Both arrays are static and not final, so a single copy of each is seen by all code that
 * reads it, and a change to an entry is seen by every reader.
 */
package com.melbenex.mobi.resources;

/**
 * Config resource key names.
 */
public class ConfigKeys {
	/**
	 * Entries are exact key strings that mix snake_case and camelCase forms, such as
	 * gestureTrailShadowRatio, so each one must be spelled exactly as the key it names. The inline
	 * section comments only label runs of entries, and keyboard keys appear in two separate runs.
	 */
	public static String[] configKeys = {
			//keyboard
			"config_delay_before_preview",
			"config_delay_before_space_preview",
			"config_delay_after_preview",
			"config_preview_fadein_anim_time",
			"config_preview_fadeout_anim_time",
			"config_mini_keyboard_fadein_anim_time",
			//settings
			"config_settings_about_branded",
			//list feed activity
			"config_can_list_feed_become_expired",
			"config_candidate_view_divider_is_image",
			"config_candidate_view_is_image",
			"config_list_feed_activity_should_non_existing_source_types_be_filtered",
			"config_list_feed_activity_team_icon_should_be_colored",
			//installer activity
			"config_can_home_theme_become_expired",
			"config_install_manager_should_present_share_to_win_activity",
			"config_installer_activity_show_power_by_as_image",
			"config_news_item_background_is_image",
			"config_news_item_top_bar_set_color_to_resource_type_background_by_source_type",
			"config_news_item_top_bar_set_color_to_team_icon",
			"config_news_item_top_bar_set_color_by_source_type",
			"config_news_item_actions_set_color_by_source_type",
			//general
			"config_brand_visible",
			"default_render_mode",
			"config_multi_tap_key_timeout",
			"characters_keys_with_special_background_color",
			"config_brand_contains_elements",
			"default_long_press_duration",
			"config_key_repeat_interval",
			"config_delay_before_key_repeat_start",
			//keyboard
			"config_mini_keyboard_fadeout_anim_time",
			"gestureTrailShadowRatio",
			"gestureTrailFadeoutDuration",
			"gestureTrailFadeoutStartDelay",
			"gestureTrailUpdateInterval",
			"theme_keyboard_background_alpha_change_each_line",
			"theme_keyboard_alpha_start",
			"type_face_keyboard",
			"type_face_keyboard_hint",
			"type_face_trail_period",
			"type_face_trail_x_days_left",
			"type_face_purchase_congratulation",
			"type_face_news_indicator",
			"type_face_candidates",
			"theme_json_draw_background_on_keyboard",
			//news indicator
			"view_news_indicator_text_location",
			"view_news_indicator_text_background",
			"view_news_indicator_circle_style_stroke",
			"view_news_indicator_text_style",
			"view_news_indicator_ratio_circle",
			"view_news_indicator_ratio_text",
			"view_news_indicator_stroke_width",
			"view_news_indicator_ratio_arrow_width",
			"view_news_indicator_ratio_arrow_height",
			"view_news_indicator_ratio_arrow_rect_inside_width",
			"view_news_indicator_ratio_arrow_triangle_inside_height",
			"view_news_indicator_ratio_arrow_triangle_cut",
			"view_news_indicator_ratio_shape_inside",
			"config_show_image_feed_item_in_real_size"
	};

	/**
	 * Each of these seven names also appears in configKeys, in the same relative order, so a
	 * typeface key added here alone would be missing from that list.
	 */
	public static String[] typeFaceKeys = {
            "type_face_keyboard",
            "type_face_keyboard_hint",
            "type_face_trail_period",
            "type_face_trail_x_days_left",
            "type_face_purchase_congratulation",
            "type_face_news_indicator",
            "type_face_candidates"
    };
}
