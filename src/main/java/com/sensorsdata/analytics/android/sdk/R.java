package com.sensorsdata.analytics.android.sdk;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int sensors_analytics_debug_mode_cancel = 2131366586;
        public static final int sensors_analytics_debug_mode_message = 2131366587;
        public static final int sensors_analytics_debug_mode_only = 2131366588;
        public static final int sensors_analytics_debug_mode_title = 2131366589;
        public static final int sensors_analytics_debug_mode_track = 2131366590;
        public static final int sensors_analytics_loading = 2131366591;
        public static final int sensors_analytics_rotate_layout = 2131366593;
        public static final int sensors_analytics_tag_view_activity = 2131366594;
        public static final int sensors_analytics_tag_view_fragment_name = 2131366596;
        public static final int sensors_analytics_tag_view_fragment_name2 = 2131366597;
        public static final int sensors_analytics_tag_view_id = 2131366598;
        public static final int sensors_analytics_tag_view_ignored = 2131366599;
        public static final int sensors_analytics_tag_view_rn_key = 2131366603;
        public static final int sensors_analytics_tag_view_webview = 2131366605;
        public static final int sensorsdata_analytics_loading_image1 = 2131366608;
        public static final int sensorsdata_analytics_loading_image2 = 2131366609;
        public static final int sensorsdata_analytics_loading_image3 = 2131366610;
        public static final int sensorsdata_analytics_loading_image4 = 2131366611;

        private id() {
        }
    }

    public static final class layout {
        public static final int sensors_analytics_debug_mode_dialog_content = 2131560150;
        public static final int sensors_analytics_dialog_loading = 2131560151;

        private layout() {
        }
    }

    public static final class string {
        public static final int sensors_analytics_ad_channel = 2131889163;
        public static final int sensors_analytics_ad_create_link_callback_missing = 2131889164;
        public static final int sensors_analytics_ad_create_link_channel_name_missing = 2131889165;
        public static final int sensors_analytics_ad_create_link_common_redirect_url_missing = 2131889166;
        public static final int sensors_analytics_ad_create_link_custom_url_error = 2131889167;
        public static final int sensors_analytics_ad_create_link_no_network = 2131889168;
        public static final int sensors_analytics_ad_create_link_response_data_error = 2131889169;
        public static final int sensors_analytics_ad_create_link_success = 2131889170;
        public static final int sensors_analytics_ad_create_link_template_id_missing = 2131889171;
        public static final int sensors_analytics_ad_create_link_token_missing = 2131889172;
        public static final int sensors_analytics_ad_dialog_activate = 2131889173;
        public static final int sensors_analytics_ad_dialog_cancel = 2131889174;
        public static final int sensors_analytics_ad_dialog_content = 2131889175;
        public static final int sensors_analytics_ad_dialog_ok = 2131889176;
        public static final int sensors_analytics_ad_dialog_starting = 2131889177;
        public static final int sensors_analytics_ad_dialog_title = 2131889178;
        public static final int sensors_analytics_ad_error_debug_fail_content = 2131889179;
        public static final int sensors_analytics_ad_error_debug_fail_title = 2131889180;
        public static final int sensors_analytics_ad_error_network = 2131889181;
        public static final int sensors_analytics_ad_error_project = 2131889182;
        public static final int sensors_analytics_ad_error_request = 2131889183;
        public static final int sensors_analytics_ad_error_retry = 2131889184;
        public static final int sensors_analytics_ad_error_url = 2131889185;
        public static final int sensors_analytics_ad_error_whitelist = 2131889186;
        public static final int sensors_analytics_ad_listener = 2131889187;
        public static final int sensors_analytics_ad_whitelist_platform_error = 2131889188;
        public static final int sensors_analytics_ad_whitelist_project_error = 2131889189;
        public static final int sensors_analytics_ad_whitelist_request_falied = 2131889190;
        public static final int sensors_analytics_ad_whitelist_request_success = 2131889191;
        public static final int sensors_analytics_common_cancel = 2131889192;
        public static final int sensors_analytics_common_continue = 2131889193;
        public static final int sensors_analytics_common_no = 2131889194;
        public static final int sensors_analytics_common_ok = 2131889195;
        public static final int sensors_analytics_common_title = 2131889196;
        public static final int sensors_analytics_debug_and_track = 2131889197;
        public static final int sensors_analytics_debug_name_default = 2131889198;
        public static final int sensors_analytics_debug_name_only = 2131889199;
        public static final int sensors_analytics_debug_name_track = 2131889200;
        public static final int sensors_analytics_debug_only = 2131889201;
        public static final int sensors_analytics_debug_tip_off = 2131889202;
        public static final int sensors_analytics_debug_tip_only = 2131889203;
        public static final int sensors_analytics_debug_tip_track = 2131889204;
        public static final int sensors_analytics_debug_view_title = 2131889205;
        public static final int sensors_analytics_encrypt_disable = 2131889206;
        public static final int sensors_analytics_encrypt_fail = 2131889207;
        public static final int sensors_analytics_encrypt_key_null = 2131889208;
        public static final int sensors_analytics_encrypt_pass = 2131889209;
        public static final int sensors_analytics_encrypt_sdk_fail = 2131889210;
        public static final int sensors_analytics_encrypt_verify_fail_type = 2131889211;
        public static final int sensors_analytics_encrypt_verify_fail_version = 2131889212;
        public static final int sensors_analytics_heatmap = 2131889213;
        public static final int sensors_analytics_heatmap_dialog_error = 2131889214;
        public static final int sensors_analytics_heatmap_mobile_name = 2131889215;
        public static final int sensors_analytics_heatmap_network_fail = 2131889216;
        public static final int sensors_analytics_heatmap_sdk_fail = 2131889217;
        public static final int sensors_analytics_heatmap_wifi_name = 2131889218;
        public static final int sensors_analytics_popwindow_fail = 2131889219;
        public static final int sensors_analytics_remote_config = 2131889220;
        public static final int sensors_analytics_remote_fail = 2131889221;
        public static final int sensors_analytics_remote_other_error = 2131889222;
        public static final int sensors_analytics_remote_succeed = 2131889223;
        public static final int sensors_analytics_remote_tip_error_appid = 2131889224;
        public static final int sensors_analytics_remote_tip_error_disable_network = 2131889225;
        public static final int sensors_analytics_remote_tip_error_disable_remote = 2131889226;
        public static final int sensors_analytics_remote_tip_error_network = 2131889227;
        public static final int sensors_analytics_remote_tip_error_os = 2131889228;
        public static final int sensors_analytics_remote_tip_error_project = 2131889229;
        public static final int sensors_analytics_remote_tip_error_qrcode = 2131889230;
        public static final int sensors_analytics_remote_version_error = 2131889231;
        public static final int sensors_analytics_remote_version_tip = 2131889232;
        public static final int sensors_analytics_visual = 2131889233;
        public static final int sensors_analytics_visual_appid_error = 2131889234;
        public static final int sensors_analytics_visual_cache_error = 2131889235;
        public static final int sensors_analytics_visual_cache_no_property_error = 2131889236;
        public static final int sensors_analytics_visual_code_loading = 2131889237;
        public static final int sensors_analytics_visual_code_title = 2131889238;
        public static final int sensors_analytics_visual_config_error = 2131889239;
        public static final int sensors_analytics_visual_dialog_error = 2131889240;
        public static final int sensors_analytics_visual_event_error = 2131889241;
        public static final int sensors_analytics_visual_getProperty_error = 2131889242;
        public static final int sensors_analytics_visual_heatmap_sdk_fail = 2131889243;
        public static final int sensors_analytics_visual_mobile_name = 2131889244;
        public static final int sensors_analytics_visual_network_fail = 2131889245;
        public static final int sensors_analytics_visual_other_error = 2131889246;
        public static final int sensors_analytics_visual_parseProperty_error = 2131889247;
        public static final int sensors_analytics_visual_property_error = 2131889248;
        public static final int sensors_analytics_visual_property_switch_error = 2131889249;
        public static final int sensors_analytics_visual_regex_error = 2131889250;
        public static final int sensors_analytics_visual_sa_flutter_error = 2131889251;
        public static final int sensors_analytics_visual_sa_h5 = 2131889252;
        public static final int sensors_analytics_visual_sa_h5_error = 2131889253;
        public static final int sensors_analytics_visual_sa_h5_error_link = 2131889254;
        public static final int sensors_analytics_visual_sdk_fail = 2131889255;
        public static final int sensors_analytics_visual_switch_error = 2131889256;
        public static final int sensors_analytics_visual_wifi_name = 2131889257;

        private string() {
        }
    }
}
