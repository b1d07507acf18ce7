/*
 * Lists the nine row layouts, whose ordinals ChatAdapter returns as view types.
 */
package com.brinotro.jjg.parent.ui.adapter;

enum ChatRowType {
    CHAT_SELF_TEXT_ROW,
    CHAT_SELF_VOICE_ROW,
    CHAT_SELF_IMAGE_ROW,
    CHAT_SELF_VIDEO_ROW,
    CHAT_OTHER_TEXT_ROW,
    CHAT_OTHER_VOICE_ROW,
    CHAT_OTHER_IMAGE_ROW,
    CHAT_OTHER_VIDEO_ROW,
    CHAT_SYSTEM_ROW;
}
