/*
 * Three display states of the contact picker: two levels and search.
 */
package com.brinotro.jjg.parent.ui.activity;

enum ContactState {
    STATE_FIRST, STATE_SECOND, STATE_SEARCH,
}
