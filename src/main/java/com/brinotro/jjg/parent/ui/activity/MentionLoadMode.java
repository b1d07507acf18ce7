/*
 * Member load kinds: MAIN resets the page to 0, BACK adds one, BEFORE subtracts one.
 */
package com.brinotro.jjg.parent.ui.activity;

enum MentionLoadMode {
	MAIN, BEFORE, BACK;
}
