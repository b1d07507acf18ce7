/*
 * Names a store row whose type column takes values from the single-constant StoreType enum.
 */
package com.brinotro.jjg.parent.entity;

import com.brinotro.jjg.parent.annotation.Column;
import com.brinotro.jjg.parent.annotation.Table;

@Table(name = "store")
public class Store extends AbstractEntity {
	
	@Column
	public StoreType type;
	@Column
	public String storeName;

	public enum StoreType {
	    ENUM_ST_NOTE;
	}
}
