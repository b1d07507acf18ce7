/*
 * Int ids of the app's Android array resources, one per field. Each field holds only the id; the
 * array's items are read from the resource it names.
 */
package com.brinotro.jjg.parent;

public final class R$array {
    /**
     * Ids rise by one with each line in alphabetical order, so the 17 entries span 2131034112 to
     * 2131034128.
     */
    public static final int chinese_days_num = 2131034112;
    public static final int chinese_months = 2131034113;
    public static final int choose_image_video_item = 2131034114;
    public static final int cmsg_long_click_menu = 2131034115;
    public static final int cmsg_long_click_save_menu = 2131034116;
    public static final int common_delete_menu = 2131034117;
    public static final int copy = 2131034118;
    public static final int cover_chooser_items = 2131034119;
    public static final int emotion_description_array = 2131034120;
    public static final int group_quit_text = 2131034121;
    public static final int group_type_text = 2131034122;
    public static final int notedetail_choose_way = 2131034123;
    public static final int notedetails_activity_comment_note = 2131034124;
    public static final int permission_await_user = 2131034125;
    public static final int setting_gender_items = 2131034126;
    public static final int settings_image_chooser_items = 2131034127;
    public static final int video_dialog = 2131034128;
}
