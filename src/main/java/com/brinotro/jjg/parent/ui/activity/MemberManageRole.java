/*
 * Four roles, declared from owner through admin and waiting to common.
 */
package com.brinotro.jjg.parent.ui.activity;

/**
 * Member roles; ordinal() follows this order, so inserting or reordering values shifts it.
 */
enum MemberManageRole {
	ROLE_OWNER,
	ROLE_ADMIN,
	ROLE_WAIT,
	ROLE_COMMON;
}
