package com.brinotro.jjg.parent.ui.adapter;

/**
 * RoleItem Entity
 * 
 */
public final class RoleItem {
    /**
     * 角色
     */
    public int role;
    /**
     * 名称
     */
    public String label;
    
}
