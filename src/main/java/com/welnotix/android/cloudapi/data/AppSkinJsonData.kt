/*
 * Describes a skin theme as a tree of Gson-mapped objects: the root holds a status bar flag and
 * one section per screen area (focus, index, message, mine, tab bar), each carrying asset
 * references as strings, integer play modes and colors as float lists. Gson fills the tree by
 * reflection, matching each JSON key to the @SerializedName value or, where none is given, to the
 * property name. Every property has a default, so a key absent from the JSON leaves an empty
 * string, empty list, zero or false. Every class implements Serializable, so the whole tree can be
 * written through Java serialization.
 */
package com.welnotix.android.cloudapi.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The root takes no constructor parameters and its sections start as fresh instances, so JSON that
 * omits a section key still leaves a non-null section holding its defaults.
 */
class AppSkinJsonData : Serializable {

    /**
     * The JSON key splits the words differently from the Kotlin name, so this annotation is needed
     * for the flag to be read at all.
     */
    @SerializedName("status_bar_light_style")
    var statusbarLightStyle: Boolean = false
    var focus: Focus = Focus()
    var index: Index = Index()
    var message: Message = Message()
    var mine: Mine = Mine()
    var tabbar: Tabbar = Tabbar()

    /**
     * Because every parameter has a default, Kotlin emits a no-arg constructor that Gson uses, so
     * absent keys keep these defaults. A key present with JSON null is still written through
     * reflection, even into a property typed as non-null. Color lists are taken as given, with no
     * check on their length.
     */
    data class Tabbar(
        @SerializedName("tabbar_bg_animate") var tabbarBgAnimate: String = "",
        @SerializedName("tabbar_bg_play_mode") var tabbarBgPlayMode: Int = 0,
        @SerializedName("tabbar_focus_normal_icon") var tabbarFocusNormalIcon: String = "",
        @SerializedName("tabbar_focus_selected_svga") var tabbarFocusSelectedSvga: String = "",
        @SerializedName("tabbar_index_contains_text") var tabbarIndexContainsText: Boolean = false,
        @SerializedName("tabbar_index_normal_icon") var tabbarIndexNormalIcon: String = "",
        @SerializedName("tabbar_index_selected_svga") var tabbarIndexSelectedSvga: String = "",
        @SerializedName("tabbar_message_normal_icon") var tabbarMessageNormalIcon: String = "",
        @SerializedName("tabbar_message_selected_svga") var tabbarMessageSelectedSvga: String = "",
        @SerializedName("tabbar_mine_normal_icon") var tabbarMineNormalIcon: String = "",
        @SerializedName("tabbar_mine_selected_svga") var tabbarMineSelectedSvga: String = "",
        @SerializedName("tabbar_normal_text_color") var tabbarNormalTextColor: List<Float> = emptyList(),
        @SerializedName("tabbar_selected_text_color") var tabbarSelectedTextColor: List<Float> = emptyList(),
        @SerializedName("tabbar_refresh_svga") var tabbarRefreshSvga: String = ""
    ) : Serializable

    /**
     * Several property names here differ from their keys: navBgAnimate reads
     * index_bg_animate_svga, and navBgPlayMode, navTabSelectedColor and navTabNormalColor likewise
     * read index_ keys, so trace values by JSON key. Unlike Tabbar, the icons and friend-tab
     * colors are nullable.
     */
    data class Index(
        @SerializedName("index_bg_animate_svga") var navBgAnimate: String = "",
        @SerializedName("index_bg_animate_play_mode") var navBgPlayMode: Int = 0,
        @SerializedName("index_bg_banner_mp4") var indexBgBannerMp4: String? = "",
        @SerializedName("index_bg_banner_play_mode") var indexBgBannerPlayMode: Int = 0,
        @SerializedName("index_tab_selected_color") var navTabSelectedColor: List<Float> = emptyList(),
        @SerializedName("index_tab_normal_color") var navTabNormalColor: List<Float> = emptyList(),
        @SerializedName("index_nav_search_icon") var indexNavSearchIcon: String? = "",
        @SerializedName("index_nav_history_icon") var indexNavHistoryIcon: String? = "",
        @SerializedName("index_nav_gift_package_icon") var indexNavGiftPackageIcon: String? = "",
        @SerializedName("index_nav_convert_icon") var indexNavConvertIcon: String? = "",
        @SerializedName("index_friend_tab_selected_bg_color") var indexFriendTabSelectedBgColor: List<Float>? = emptyList(),
        @SerializedName("index_friend_tab_normal_bg_color") var indexFriendTabNormalBgColor: List<Float>? = emptyList(),
        @SerializedName("index_friend_tab_selected_text_color") var indexFriendTabSelectedTextColor: List<Float>? = emptyList(),
        @SerializedName("index_friend_tab_normal_text_color") var indexFriendTabNormalTextColor: List<Float>? = emptyList()
    ) : Serializable

    /**
     * Focus is a plain class rather than a data class, so equality is by identity and it has no
     * copy or component functions, unlike the other sections.
     */
    class Focus(
        @SerializedName("focus_tab_normal_color") var focusTabNormalColor: List<Float> = emptyList(),
        @SerializedName("focus_tab_selected_color") var focusTabSelectedColor: List<Float> = emptyList(),
        @SerializedName("focus_bg_animate_svga") var focusBgAnimateSvga: String? = "",
        @SerializedName("focus_bg_play_mode") var focusBgPlayMode: Int = 0,
        @SerializedName("focus_tab_indicator_selected_svga") var focusTabIndicatorSelectedSvga: String? = ""
    ) : Serializable

    /**
     * The two text colors are non-null lists defaulting to empty, while the background asset
     * reference is nullable.
     */
    data class Message(
        @SerializedName("message_nav_title_text_color") var messageNavTitleTextColor: List<Float> = emptyList(),
        @SerializedName("message_nav_read_text_color") var messageNavReadTextColor: List<Float> = emptyList(),
        @SerializedName("message_bg_animate_svga") var messageBgAnimateSvga: String? = "",
        @SerializedName("message_bg_play_mode") var messageBgPlayMode: Int = 0
    ) : Serializable

    /**
     * The icon references are nullable, while every text color is a non-null list that stays empty
     * when its key is missing.
     */
    data class Mine(
        @SerializedName("mine_nav_bg_animate_svga") var mineNavBgAnimateSvga: String? = "",
        @SerializedName("mine_nav_bg_play_mode") var mineNavBgPlayMode: Int = 0,
        @SerializedName("mine_nav_live_on_icon") var mineNavLiveOnIcon: String? = "",
        @SerializedName("mine_nav_star_live_on_icon") var mineNavStarLiveOnIcon: String? = "",
        @SerializedName("mine_nav_setting_icon") var mineNavSettingIcon: String? = "",
        @SerializedName("mine_nav_qrscan_icon") var mineNavQrscanIcon: String? = "",
        @SerializedName("mine_nav_nickname_text_color") var mineNavNicknameTextColor: List<Float> = emptyList(),
        @SerializedName("mine_nav_meme_no_text_color") var mineNavMemeNoTextColor: List<Float> = emptyList(),
        @SerializedName("mine_nav_switch_account_icon") var mineNavSwitchAccountIcon: String? = "",
        @SerializedName("mine_nav_set_state_icon") var mineNavSetStateIcon: String? = "",
        @SerializedName("mine_nav_eyes_icon") var mineNavEyesIcon: String? = "",
        @SerializedName("mine_nav_eyes_hidden_text_color") var mineNavEyesHiddenTextColor: List<Float> = emptyList(),
        @SerializedName("mine_nav_switch_on_text_color") var mineNavSwitchOnTextColor: List<Float> = emptyList()
    ) : Serializable
}
