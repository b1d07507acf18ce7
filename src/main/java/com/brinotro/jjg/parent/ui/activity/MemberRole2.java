package com.brinotro.jjg.parent.ui.activity;

/**
 * Member roles; ordinal() follows this order, so inserting or reordering values shifts it.
 */
enum MemberRole2 {
	ROLE_OWNER,
	ROLE_ADMIN,
	ROLE_WAIT,
	ROLE_COMMON;
}
