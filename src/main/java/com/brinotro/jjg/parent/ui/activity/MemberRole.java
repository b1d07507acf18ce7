/*
 * Roles a group member can hold, from owner to ordinary member.
 */
package com.brinotro.jjg.parent.ui.activity;

enum MemberRole {
    ROLE_OWNER, ROLE_ADMIN, ROLE_WAIT, ROLE_COMMON,
}
