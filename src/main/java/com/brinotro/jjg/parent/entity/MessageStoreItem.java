/*
 * Maps AbstractStoreItem to the "message_store_item" table without adding members.
 */
package com.brinotro.jjg.parent.entity;

import com.brinotro.jjg.parent.annotation.Table;

@Table(name = "message_store_item")
public class MessageStoreItem extends AbstractStoreItem {
}
