/*
 * A plain value holder with public mutable fields, set here only by the constructor.
 */
package com.brinotro.jjg.parent.ui.adapter;

/**
 * A chat row picked for its menu: the chat id and whether it is a group chat.
 */
public final class SessionItem {
    public String id;
    public boolean flag;

    public SessionItem(String id, boolean flag) {
        this.id = id;
        this.flag = flag;
    }
}
