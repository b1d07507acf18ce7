package com.brinotro.jjg.parent.ui.adapter;

import com.brinotro.jjg.parent.util.SegmentResult;

/**
 * 会话行
 * 
 */
public final class AddressBookItem {

    /**
     * 1 单聊, 2 群聊, 3 通讯录联系人
     */
    public int itemType;
    /**
     * targetId
     */
    public String entryId;
    /**
     * 未读的消息数
     */
    int unreadCount;
    /**
     * 是否显示标记图标
     */
    boolean flagged;
    /**
     * 头像(URL)
     */
    String[] avatars;
    /**
     * 标题
     */
    String title;
    /**
     * 最后一条消息内容
     */
    String lastContent;
    /**
     * 时间
     */
    String timeText;
    /**
     * 用于排序、分组的汉语拼音
     */
    SegmentResult sortKey;
    /**
     * 搜索时的关键字
     */
    String searchKey;
    
    /**
     * 状态
     */
    public int status;
    
}
