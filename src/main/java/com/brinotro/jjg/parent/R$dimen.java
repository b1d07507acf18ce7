/*
 * Ids of the app's Android dimension resources, one per field, listed alphabetically though the
 * values do not follow that order.
 */
package com.brinotro.jjg.parent;

public final class R$dimen {
    /**
     * The values form two alphabetical runs. The first is 2131165184 to 2131165192, from
     * chat_session_item_height_in_dp to value_margin_right. The second is 2131165193 to
     * 2131165197, from this field to signin_MarginTop.
     */
    public static final int activate_margin_top = 2131165193;
    public static final int chat_session_item_height_in_dp = 2131165184;
    public static final int direct_login_margin_top = 2131165194;
    public static final int divider_on_beige_height = 2131165185;
    public static final int doodle_recorder_btn_height = 2131165195;
    public static final int introduce_cell_padding = 2131165196;
    public static final int letter_index_font_size = 2131165186;
    public static final int menu_cell_divider_height = 2131165187;
    public static final int select_dropdown = 2131165188;
    public static final int signin_MarginTop = 2131165197;
    public static final int timeline_main_text_size = 2131165189;
    public static final int timeline_track_left_margin = 2131165190;
    public static final int title_button_margin = 2131165191;
    public static final int value_margin_right = 2131165192;
}
