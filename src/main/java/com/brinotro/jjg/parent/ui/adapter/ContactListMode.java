/*
 * Records which of the two list screens an adapter serves.
 */
package com.brinotro.jjg.parent.ui.adapter;

enum ContactListMode {
    ACTIVITY_TYPE_SELECT,
    ACTIVITY_TYPE_INVITE;
}
