/*
 * Paging direction read by GroupMembersLoadHandler. BACK advances pageIndex, MAIN resets it and
 * BEFORE steps it back.
 */
package com.brinotro.jjg.parent.ui.activity;

enum PageDirection {
    MAIN,
    BEFORE,
    BACK
}
