/*
 * String resource identifiers held as public static final int constants in a final class without
 * methods; javac inlines each value into code that reads it, so callers need recompiling after a
 * change. Values run from 2131755018 to 2131755320 and rise with alphabetical name order.
 */
package app.res;

public final class Strings {

    /**
     * abc_capital_off and abc_capital_on take 2131755024 and 2131755025, with off first because
     * 'f' sorts before 'n'.
     */
    public static final int abc_capital_off = 2131755024;

    public static final int abc_searchview_description_query = 2131755038;

    public static final int abc_shareactionprovider_share_with = 2131755042;

    public static final int abc_shareactionprovider_share_with_application = 2131755043;

    public static final int abc_search_hint = 2131755036;

    public static final int search_menu_title = 2131755316;

    public static final int abc_searchview_description_clear = 2131755037;

    public static final int abc_searchview_description_voice = 2131755041;

    public static final int abc_searchview_description_submit = 2131755040;

    /**
     * This value, 2131755023, is one above abc_activity_chooser_view_see_all because '_' sorts
     * before 'c'.
     */
    public static final int abc_activitychooserview_choose_application = 2131755023;

    public static final int abc_capital_on = 2131755025;

    public static final int abc_activity_chooser_view_see_all = 2131755022;

    public static final int abc_toolbar_collapse_description = 2131755044;

    public static final int abc_menu_ctrl_shortcut_label = 2131755027;

    public static final int abc_menu_shift_shortcut_label = 2131755032;

    public static final int abc_menu_sym_shortcut_label = 2131755034;

    public static final int abc_menu_space_shortcut_label = 2131755033;

    public static final int abc_menu_meta_shortcut_label = 2131755031;

    public static final int abc_menu_delete_shortcut_label = 2131755028;

    public static final int abc_action_bar_up_description = 2131755019;

    public static final int abc_action_menu_overflow_description = 2131755020;

    /**
     * At 2131755320 this is the largest value in this class.
     */
    public static final int status_bar_notification_info_overflow = 2131755320;

    /**
     * The abc_menu_ shortcut label fields fill 2131755026 through 2131755034 in name order, from
     * alt up to sym.
     */
    public static final int abc_menu_alt_shortcut_label = 2131755026;

    public static final int abc_menu_function_shortcut_label = 2131755030;

    public static final int abc_prepend_shortcut_label = 2131755035;

    public static final int abc_action_bar_home_description = 2131755018;

    public static final int abc_menu_enter_shortcut_label = 2131755029;

    public static final int abc_action_mode_done = 2131755021;

    public static final int abc_searchview_description_search = 2131755039;
}
