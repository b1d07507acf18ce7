/*
 * Names the three display states used by the contact list screen.
 */
package com.brinotro.jjg.parent.ui.activity;

enum ContactListState {
    STATE_FIRST, STATE_SECOND, STATE_SEARCH
}
