/*
 * Stored item record with a combined id, the id of the store it belongs to, an item type, a
 * fracture flag, five float properties and an extra id, all marked as columns.
 */
package com.brinotro.jjg.parent.entity;

import com.brinotro.jjg.parent.annotation.Column;

public class AbstractStoreItem extends AbstractEntity
{

	/**
	 * 物品的唯一id
	 */
	@Column
	public String combinId;

	/**
	 * 物品所属存储的id
	 */
	@Column
	public long storeId;

	/**
	 * 物品类型
	 */
	@Column
	public int itemType;

	@Column
	public boolean isFractureItem;
	/**
	 * 属性
	 */
	@Column
	public float prop0;
	@Column
	public float prop1;
	@Column
	public float prop2;
	@Column
	public float prop3;
	@Column
	public float prop4;
	@Column
	public String extId;

	public String description()
	{
		// Log-style summary; an unset combinId prints as null here.
		return "combinId: " + combinId + " itemType: " + itemType + " isFracture: " + isFractureItem;
	}
}
