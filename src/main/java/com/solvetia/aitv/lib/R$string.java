/*
 * Maps string resource names to fixed int identifiers, following the Android generated R class
 * pattern, so code can pass a constant such as R$string.login to a resource lookup instead of a
 * literal. The class holds only static final int fields, with no methods and no shared mutable
 * state.
 */
package com.solvetia.aitv.lib;

/**
 * Final with only compile-time constants, so other classes inline these values at compile time. A
 * changed number only takes effect in callers that are recompiled against it.
 */
public final class R$string {
    /**
     * Each value must equal the identifier recorded for the same name in the packaged resource
     * table. A hand-edited number would make a lookup return a different string or fail to find
     * one.
     */
    public static final int abc_action_bar_home_description = 2131492864;
    public static final int abc_action_bar_up_description = 2131492865;
    public static final int abc_action_menu_overflow_description = 2131492866;
    public static final int abc_action_mode_done = 2131492867;
    public static final int abc_activity_chooser_view_see_all = 2131492868;
    public static final int abc_activitychooserview_choose_application = 2131492869;
    public static final int abc_capital_off = 2131492870;
    public static final int abc_capital_on = 2131492871;
    /**
     * The font family names run in consecutive order, one id apart, for example display_1 at
     * 2131492876 through display_4 at 2131492879.
     */
    public static final int abc_font_family_body_1_material = 2131492872;
    public static final int abc_font_family_body_2_material = 2131492873;
    public static final int abc_font_family_button_material = 2131492874;
    public static final int abc_font_family_caption_material = 2131492875;
    public static final int abc_font_family_display_1_material = 2131492876;
    public static final int abc_font_family_display_2_material = 2131492877;
    public static final int abc_font_family_display_3_material = 2131492878;
    public static final int abc_font_family_display_4_material = 2131492879;
    public static final int abc_font_family_headline_material = 2131492880;
    public static final int abc_font_family_menu_material = 2131492881;
    public static final int abc_font_family_subhead_material = 2131492882;
    public static final int abc_font_family_title_material = 2131492883;
    /**
     * The shortcut label constants are consecutive from 2131492884 to 2131492893. Keeping them in
     * order matters only for readability, since lookups go by exact value.
     */
    public static final int abc_menu_alt_shortcut_label = 2131492884;
    public static final int abc_menu_ctrl_shortcut_label = 2131492885;
    public static final int abc_menu_delete_shortcut_label = 2131492886;
    public static final int abc_menu_enter_shortcut_label = 2131492887;
    public static final int abc_menu_function_shortcut_label = 2131492888;
    public static final int abc_menu_meta_shortcut_label = 2131492889;
    public static final int abc_menu_shift_shortcut_label = 2131492890;
    public static final int abc_menu_space_shortcut_label = 2131492891;
    public static final int abc_menu_sym_shortcut_label = 2131492892;
    public static final int abc_prepend_shortcut_label = 2131492893;
    public static final int abc_search_hint = 2131492894;
    public static final int abc_searchview_description_clear = 2131492895;
    public static final int abc_searchview_description_query = 2131492896;
    public static final int abc_searchview_description_search = 2131492897;
    public static final int abc_searchview_description_submit = 2131492898;
    public static final int abc_searchview_description_voice = 2131492899;
    public static final int abc_shareactionprovider_share_with = 2131492900;
    public static final int abc_shareactionprovider_share_with_application = 2131492901;
    public static final int abc_toolbar_collapse_description = 2131492902;
    /**
     * The sequence is not contiguous: it jumps from 2131492902 to 2131492905 here. Code must
     * therefore never compute an id by adding an offset to a neighbour's value.
     */
    public static final int account_expired = 2131492905;
    public static final int account_forbin = 2131492906;
    public static final int account_unbind = 2131492907;
    public static final int account_used = 2131492908;
    public static final int allow_mobile_devices = 2131492916;
    public static final int auto_login_fail = 2131492920;
    /**
     * The devices_ constants sit next to each other (2131492957 to 2131492959), apart from the
     * account_ group above.
     */
    public static final int devices_error = 2131492957;
    public static final int devices_expired = 2131492958;
    public static final int devices_forbin = 2131492959;
    public static final int init_error = 2131492995;
    public static final int login = 2131493008;
    public static final int network_error = 2131493036;
    public static final int no_channel = 2131493040;
    public static final int no_data = 2131493041;
    public static final int passwd_error = 2131493049;
    /**
     * Values keep rising in step with the alphabetical order of names even where gaps appear, such
     * as 2131493049 to 2131493063 here.
     */
    public static final int relogin = 2131493063;
    public static final int reuse_trial_account = 2131493072;
    public static final int search_menu_title = 2131493077;
    /**
     * Used like any other entry here; its value alone carries no meaning beyond identifying the
     * string.
     */
    public static final int status_bar_notification_info_overflow = 2131493094;
    public static final int unknown_error = 2131493110;
    public static final int updata_app = 2131493113;
    /**
     * Last and highest id in the class.
     */
    public static final int user_not_exist = 2131493118;
}
