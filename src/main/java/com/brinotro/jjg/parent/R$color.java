/*
 * Int ids of the app's Android color resources, one per field, so code can name a color by a
 * constant instead of a number. Most fields are alphabetical, with values climbing by one. Three
 * entries sit outside that run, so a field's position says nothing certain about its value.
 */
package com.brinotro.jjg.parent;

public final class R$color {
    /**
     * The alphabetical run starts here at 2131099648 and continues to white at 2131099717. The two
     * entries placed inside it with later values are the exceptions.
     */
    public static final int activate_background = 2131099648;
    public static final int bar_text_shadow = 2131099649;
    public static final int beige = 2131099650;
    public static final int black = 2131099651;
    public static final int blue = 2131099652;
    public static final int bubble_item_divider = 2131099653;
    public static final int chat_session_item_bg = 2131099654;
    public static final int chat_session_item_content = 2131099655;
    public static final int chat_session_item_name = 2131099656;
    public static final int chat_session_item_time = 2131099657;
    /**
     * The five chat_session_item_* ids run from 2131099654 to 2131099658; this one sorts after
     * chat_session_item_time because it is the longer name.
     */
    public static final int chat_session_item_time_new = 2131099658;
    public static final int clear = 2131099659;
    public static final int common_progress_bar_view_background = 2131099660;
    public static final int cover_time_shadow = 2131099661;
    public static final int cover_track = 2131099662;
    public static final int doodle_tool_text_hint_color = 2131099663;
    public static final int dot_default = 2131099664;
    public static final int emotion_gridview_item_color = 2131099665;
    public static final int emotion_picker_deluxe_avatar_blank = 2131099666;
    public static final int expression_item_highlight = 2131099667;
    public static final int expression_normal = 2131099668;
    public static final int feed_item_bg = 2131099669;
    public static final int feed_subtext = 2131099670;
    public static final int forget_psw_color = 2131099671;
    public static final int gray = 2131099672;
    public static final int gray_black = 2131099673;
    public static final int green = 2131099674;
    /**
     * The four group_entry_* ids, 2131099675 to 2131099678, sit together because the run follows
     * the names' alphabetical order.
     */
    public static final int group_entry_bulletin_item_unread_color = 2131099675;
    public static final int group_entry_item_date_text = 2131099676;
    public static final int group_entry_item_msg_text = 2131099677;
    public static final int group_entry_item_name_text = 2131099678;
    public static final int group_timeline_bg_color = 2131099679;
    public static final int guide_overlay_bg = 2131099680;
    public static final int half_round = 2131099681;
    public static final int homework_attach_name = 2131099682;
    public static final int homework_divider = 2131099683;
    public static final int homework_item_default = 2131099684;
    public static final int light_blue = 2131099685;
    public static final int light_gray = 2131099686;
    public static final int light_green = 2131099687;
    public static final int lighter_gray = 2131099688;
    public static final int med_gray = 2131099689;
    public static final int member_list_item_bg_dark = 2131099690;
    public static final int member_list_item_bg_light = 2131099691;
    public static final int menu_item_main_text = 2131099692;
    /**
     * The note_* block runs from 2131099693 to 2131099697; note_emotion_button_text_shadow_pressed
     * sorts after ..._shadow, so it takes the higher value.
     */
    public static final int note_detail_send_bar_color = 2131099693;
    public static final int note_emotion_button_text_pressed = 2131099694;
    public static final int note_emotion_button_text_shadow = 2131099695;
    public static final int note_emotion_button_text_shadow_pressed = 2131099696;
    public static final int note_emotion_color = 2131099697;
    public static final int noti_center_bg = 2131099698;
    public static final int noti_center_list_divider = 2131099699;
    public static final int orange = 2131099700;
    public static final int page_default = 2131099701;
    public static final int permalink_comment_location_text = 2131099702;
    public static final int permalink_item_bg = 2131099703;
    public static final int photo_emotion_color = 2131099704;
    public static final int publish_background_color = 2131099705;
    /**
     * Out of sequence: its neighbours publish_background_color and red hold 2131099705 and
     * 2131099706, while this field holds 2131099718, one past white.
     */
    public static final int publish_progress_cancel_button = 2131099718;
    public static final int red = 2131099706;
    /**
     * Also outside the run, at 2131099719, although it is listed between red at 2131099706 and
     * search_bar_black_bg at 2131099707.
     */
    public static final int right_button_text_color = 2131099719;
    public static final int search_bar_black_bg = 2131099707;
    public static final int search_bar_black_text = 2131099708;
    public static final int semi_transparent = 2131099709;
    public static final int send_one_msg_bt_color = 2131099710;
    public static final int setting_sector_text_color = 2131099711;
    public static final int signin_background = 2131099712;
    public static final int signup_blue_shadow = 2131099713;
    public static final int text_tab_unfocus = 2131099714;
    public static final int thought_emotion_color = 2131099715;
    public static final int transparent = 2131099716;
    public static final int white = 2131099717;
    /**
     * Last and highest value, 2131099720, listed after white rather than in alphabetical place.
     * With it, the 73 ids cover 2131099648 through 2131099720 with no gap or repeat.
     */
    public static final int signup_role_button_text_color_selector = 2131099720;
}
