/*
 * Int ids of the app's Android layout resources, one per field, so code can name a layout by a
 * constant. The 181 fields are in alphabetical order, and each value is one greater than the one
 * above, from 2130903040 to 2130903220. An entry's value is therefore 2130903040 plus its position
 * counted from zero.
 */
package com.brinotro.jjg.parent;

public final class R$layout {
    /**
     * Position 0, holding the lowest id in the class.
     */
    public static final int above_view = 2130903040;
    public static final int account_gridview_item = 2130903041;
    public static final int account_item = 2130903042;
    public static final int account_manage_activity = 2130903043;
    public static final int activate_activity = 2130903044;
    public static final int activate_fragment = 2130903045;
    public static final int activate_introduce = 2130903046;
    public static final int activate_way_fragment = 2130903047;
    public static final int activity_activity = 2130903048;
    public static final int activity_list_item = 2130903049;
    public static final int after_camera = 2130903050;
    public static final int bottom_view = 2130903051;
    public static final int bubble_item_divider = 2130903052;
    /**
     * Sorted by the name as written, camera_acticity falls between bubble_item_divider and
     * center_view, at 2130903053.
     */
    public static final int camera_acticity = 2130903053;
    public static final int center_view = 2130903054;
    public static final int chart_line_activity = 2130903055;
    /**
     * The eight chat_other_* and chat_self_* ids run from 2130903056 to 2130903063. Each of photo,
     * text, video and voice appears once per prefix, in the same order under both.
     */
    public static final int chat_other_photo_item = 2130903056;
    public static final int chat_other_text_item = 2130903057;
    public static final int chat_other_video_item = 2130903058;
    public static final int chat_other_voice_item = 2130903059;
    public static final int chat_self_photo_item = 2130903060;
    public static final int chat_self_text_item = 2130903061;
    public static final int chat_self_video_item = 2130903062;
    public static final int chat_self_voice_item = 2130903063;
    /**
     * chat_session_* and chat_setting_* follow at 2130903064 to 2130903068, ahead of
     * chat_system_item at 2130903069.
     */
    public static final int chat_session_common_item = 2130903064;
    public static final int chat_session_fragment = 2130903065;
    public static final int chat_setting_activity = 2130903066;
    public static final int chat_setting_btn_item = 2130903067;
    public static final int chat_setting_member_item = 2130903068;
    public static final int chat_system_item = 2130903069;
    public static final int class_exam_list_exam_item = 2130903070;
    public static final int comment_button_thought = 2130903071;
    public static final int comment_item = 2130903072;
    /**
     * The fifteen common_* ids occupy 2130903073 to 2130903087; common_select_item_with_arrow
     * sorts right after common_select_item, so it holds 2130903082.
     */
    public static final int common_filter_image = 2130903073;
    public static final int common_gallery_pic_text_item = 2130903074;
    public static final int common_key_editview = 2130903075;
    public static final int common_menu_item = 2130903076;
    public static final int common_menu_title = 2130903077;
    public static final int common_progress_view = 2130903078;
    public static final int common_publish_expression = 2130903079;
    public static final int common_reply_bar = 2130903080;
    public static final int common_select_item = 2130903081;
    public static final int common_select_item_with_arrow = 2130903082;
    public static final int common_selection_control = 2130903083;
    public static final int common_string_menu_item = 2130903084;
    public static final int common_text_item = 2130903085;
    public static final int common_title_bar = 2130903086;
    public static final int common_title_notification_bar = 2130903087;
    /**
     * contact_item and contact_item_cluster, at 2130903088 and 2130903089, come before
     * contact_select_activity and contact_selected_item at 2130903090 and 2130903091.
     */
    public static final int contact_item = 2130903088;
    public static final int contact_item_cluster = 2130903089;
    public static final int contact_select_activity = 2130903090;
    public static final int contact_selected_item = 2130903091;
    public static final int course_activity = 2130903092;
    public static final int create_group_activity = 2130903093;
    public static final int crop_image = 2130903094;
    public static final int custom_entry_panel = 2130903095;
    /**
     * date_picker (2130903096) comes before date_picker_dialog (2130903097) because a name that is
     * a prefix of another sorts first; search_bar and search_bar_black follow the same rule.
     */
    public static final int date_picker = 2130903096;
    public static final int date_picker_dialog = 2130903097;
    public static final int demo_refresh_header = 2130903098;
    public static final int doodle_activtiy = 2130903099;
    public static final int download_demo_activity = 2130903100;
    /**
     * The emotion_* ids span 2130903101 to 2130903104, and the expression_* ids that follow span
     * 2130903105 to 2130903107.
     */
    public static final int emotion_buttons = 2130903101;
    public static final int emotion_deluxe_activity = 2130903102;
    public static final int emotion_deluxe_buttons_control = 2130903103;
    public static final int emotion_deluxe_gridview_item = 2130903104;
    public static final int expression_char_item = 2130903105;
    public static final int expression_icon_item = 2130903106;
    public static final int expression_page = 2130903107;
    public static final int feed_comments_item = 2130903108;
    public static final int feed_comments_item_ellipsis = 2130903109;
    public static final int feed_emotions_item = 2130903110;
    public static final int gallery_cover_icon_activity = 2130903111;
    /**
     * group_edit_activity begins the eleven group_* ids, which end with group_timeline_header at
     * 2130903122.
     */
    public static final int group_edit_activity = 2130903112;
    public static final int group_entry_item = 2130903113;
    public static final int group_fragment = 2130903114;
    public static final int group_list_activity = 2130903115;
    public static final int group_list_item = 2130903116;
    public static final int group_member_item = 2130903117;
    public static final int group_members_activity = 2130903118;
    public static final int group_msg_item = 2130903119;
    public static final int group_profile_activity = 2130903120;
    public static final int group_timeline_activity = 2130903121;
    public static final int group_timeline_header = 2130903122;
    /**
     * The guide_* ids run from 2130903123 to 2130903126; hand_guide_view comes after them at
     * 2130903127 because of its first letter.
     */
    public static final int guide_first_signin_activity = 2130903123;
    public static final int guide_first_signin_step_change_passwd = 2130903124;
    public static final int guide_first_signin_step_update_profile = 2130903125;
    public static final int guide_popup_dialog = 2130903126;
    public static final int hand_guide_view = 2130903127;
    public static final int home_timeline_footer = 2130903128;
    /**
     * The eight homework_* ids cover 2130903129 to 2130903136. homework_detail_activity_footer and
     * homework_detail_activity_header come directly after homework_detail_activity because they
     * extend its name.
     */
    public static final int homework_detail_activity = 2130903129;
    public static final int homework_detail_activity_footer = 2130903130;
    public static final int homework_detail_activity_header = 2130903131;
    public static final int homework_detail_list_item = 2130903132;
    public static final int homework_list_activity = 2130903133;
    public static final int homework_list_item = 2130903134;
    public static final int homework_search_activity = 2130903135;
    public static final int homework_search_result_activity = 2130903136;
    public static final int image_chooser_activity = 2130903137;
    /**
     * invite_concact_list_activity, spelled as it stands, sorts before invitee_activity and
     * invitee_list_item, giving 2130903138 to 2130903140.
     */
    public static final int invite_concact_list_activity = 2130903138;
    public static final int invitee_activity = 2130903139;
    public static final int invitee_list_item = 2130903140;
    public static final int jmessage_detail_activity = 2130903141;
    public static final int jmessage_detail_header = 2130903142;
    public static final int jmessage_details_activity_item = 2130903143;
    public static final int jmessage_details_seenits_row = 2130903144;
    public static final int magic_menu = 2130903145;
    public static final int magic_menu_item = 2130903146;
    /**
     * Worked example of the rule: main_activity is at position 107, and 2130903040 + 107 =
     * 2130903147.
     */
    public static final int main_activity = 2130903147;
    public static final int member_manage_activity = 2130903148;
    public static final int member_manage_list_item = 2130903149;
    public static final int menu_activity_divider = 2130903150;
    public static final int menu_gridview_item = 2130903151;
    public static final int message_comments = 2130903152;
    public static final int message_visitor_more = 2130903153;
    public static final int multiline_editor_activity = 2130903154;
    public static final int multiline_text_value = 2130903155;
    public static final int notification_center_activity = 2130903156;
    public static final int notification_center_push_list_item = 2130903157;
    public static final int number_picker = 2130903158;
    public static final int password_input_dialog = 2130903159;
    public static final int performance_activity = 2130903160;
    public static final int performance_list_item = 2130903161;
    /**
     * photo_grid_activity and photo_item hold 2130903162 and 2130903163, and photoview_activity
     * follows at 2130903164 because an underscore sorts before lowercase letters.
     */
    public static final int photo_grid_activity = 2130903162;
    public static final int photo_item = 2130903163;
    public static final int photoview_activity = 2130903164;
    public static final int place_activity = 2130903165;
    public static final int profile_edit_activity = 2130903166;
    /**
     * The eight publish_* ids run from 2130903167 to 2130903174; the two publish_place_list_item
     * entries are 2130903170 and 2130903171.
     */
    public static final int publish_mention_activity = 2130903167;
    public static final int publish_message_activity = 2130903168;
    public static final int publish_place_activity = 2130903169;
    public static final int publish_place_list_item = 2130903170;
    public static final int publish_place_list_item_create = 2130903171;
    public static final int publish_progress_activity = 2130903172;
    public static final int publish_progress_indicator = 2130903173;
    public static final int publish_progress_list_item = 2130903174;
    /**
     * pull_to_refresh_listview_footer sorts before ..._header, so they hold 2130903175 and
     * 2130903176.
     */
    public static final int pull_to_refresh_listview_footer = 2130903175;
    public static final int pull_to_refresh_listview_header = 2130903176;
    public static final int reading_web_view_activity = 2130903177;
    public static final int reset_password_dialog = 2130903178;
    public static final int schedule_activity = 2130903179;
    public static final int schedule_publish_activity = 2130903180;
    public static final int school_noti_activity = 2130903181;
    public static final int search_bar = 2130903182;
    public static final int search_bar_black = 2130903183;
    public static final int search_bar_contact = 2130903184;
    public static final int search_exam_activity = 2130903185;
    public static final int security_activity = 2130903186;
    public static final int security_bind_activity = 2130903187;
    public static final int seenit_row_photo = 2130903188;
    /**
     * The ten setting_* ids run from 2130903189 to 2130903198. setting_activity comes first, then
     * the setting_item_* entries, then setting_profile_spinner_item.
     */
    public static final int setting_activity = 2130903189;
    public static final int setting_item_checkbox = 2130903190;
    public static final int setting_item_clickable = 2130903191;
    public static final int setting_item_clickable_with_arrow = 2130903192;
    public static final int setting_item_clickable_with_image = 2130903193;
    public static final int setting_item_editor = 2130903194;
    public static final int setting_item_icon = 2130903195;
    public static final int setting_item_selector = 2130903196;
    public static final int setting_item_text = 2130903197;
    public static final int setting_profile_spinner_item = 2130903198;
    public static final int signin_activity = 2130903199;
    public static final int small_progress_spinner = 2130903200;
    public static final int splash_activity = 2130903201;
    public static final int streaming_media_activity = 2130903202;
    /**
     * The four student_* ids span 2130903203 to 2130903206, with student_mark_info_header and
     * student_mark_info_item right after student_mark_info_activity.
     */
    public static final int student_exam_list_activity = 2130903203;
    public static final int student_mark_info_activity = 2130903204;
    public static final int student_mark_info_header = 2130903205;
    public static final int student_mark_info_item = 2130903206;
    public static final int system_cover_activity = 2130903207;
    public static final int system_cover_image_item = 2130903208;
    public static final int timeline_clock = 2130903209;
    public static final int timeline_down_video = 2130903210;
    /**
     * This id and the next, 2130903211 and 2130903212, fall between timeline_down_video and
     * user_profile_activity in alphabetical order.
     */
    public static final int umeng_common_download_notification = 2130903211;
    public static final int umeng_update_dialog = 2130903212;
    public static final int user_profile_activity = 2130903213;
    public static final int videoplay_activity = 2130903214;
    public static final int visitor_activity = 2130903215;
    public static final int visitor_list_item = 2130903216;
    public static final int voice_layout = 2130903217;
    public static final int wait_list_item = 2130903218;
    public static final int waiting_activity = 2130903219;
    /**
     * Last entry and highest id: 2130903040 + 180 = 2130903220, so the class uses 181 consecutive
     * values with no gaps or repeats.
     */
    public static final int webview_activity = 2130903220;
}
