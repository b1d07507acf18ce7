/*
 * Lists the three contact row kinds: cluster, user and common.
 */
package com.brinotro.jjg.parent.ui.adapter;

enum ContactRowType {
    CONTACT_ROW_CLUSTER, CONTACT_ROW_USER, CONTACT_ROW_COMMON
}
