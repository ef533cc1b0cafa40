// Stand-in for the SenseAR material SDK's ConfigKeys: the JSON keys of its material server's answers (the
// server cannot be had; each key is its constant's name in lower case) and the licence files' names.
package com.sensetime.sensearsourcemanager.config;

public final class ConfigKeys {
    public static final String ACTION_ID = "action_id";
    public static final String ACTION_TIP = "action_tip";
    public static final String AD_CONTROL = "ad_control";
    public static final String AD_LINK = "ad_link";
    public static final String AD_SLOGAN = "ad_slogan";
    public static final String CONFIG_ITEMS = "config_items";
    public static final String DATA = "data";
    public static final String EXTEND_INFO = "extend_info";
    public static final String EXTEND_INFO2 = "extend_info2";
    public static final String FLOW_CONTROL = "flow_control";
    public static final String GLOBAL_CONTROL = "global_control";
    public static final String GROUP_ICON = "group_icon";
    public static final String GROUP_ID = "group_id";
    public static final String GROUP_NAME = "group_name";
    public static final String GROUP_TAGS = "group_tags";
    public static final String GROUP_TYPE = "group_type";
    public static final String IDEA_ID = "idea_id";
    public static final String ITEM_ENABLE = "item_enable";
    public static final String ITEM_LEVEL = "item_level";
    public static final String LICENSE_URL = "license_url";
    public static final String MATERIALS = "materials";
    public static final String MATERIAL_CONFIG = "material_config";
    public static final String MATERIAL_FILE_ID = "material_file_id";
    public static final String MATERIAL_ID = "material_id";
    public static final String MATERIAL_INSTRUCTIONS = "material_instructions";
    public static final String MATERIAL_LISTS = "material_lists";
    public static final String MATERIAL_NAME = "material_name";
    public static final String MATERIAL_TYPE = "material_type";
    public static final String REMOTE_FEATURES = "remote_features";
    public static final String REMOTE_LOG = "remote_log";
    public static final String REQUEST_ID = "request_id";
    public static final String STATUS = "status";
    public static final String THUMBNAIL = "thumbnail";
    public static final String TIMESTAMP = "timestamp";
    public static final String TOKEN = "token";
    public static final String TRIGGER_ACTIONS = "trigger_actions";

    public static final String LICENSE_FILE = "sensear_license.lic";
    public static final String LICENSE_VERSION_FILE = "sensear_license_version";
    public static final String TEMP_LICENSE_VERSION_FILE = "sensear_license_version.tmp";

    private ConfigKeys() {
    }
}
