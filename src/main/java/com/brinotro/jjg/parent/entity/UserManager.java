/*
 * Maps a userId to an orgUserId with a roleType in the user_manager table.
 */
package com.brinotro.jjg.parent.entity;

import com.brinotro.jjg.parent.annotation.Column;
import com.brinotro.jjg.parent.annotation.Table;

@Table(name = "user_manager")
public class UserManager extends AbstractEntity {
    
    /**
     * Role codes run from 0 for undefined up to 4; ROLE_UNDEFINE equals the value an int field
     * holds before any assignment.
     */
    public static final int ROLE_UNDEFINE = 0;
    public static final int ROLE_STUDENT = 1;
    public static final int ROLE_TEACHER = 2;
    public static final int ROLE_STAFF = 3;
    public static final int ROLE_CLUSTER = 4;
    
    @Column
    public String userId;
    
    @Column
    public String orgUserId;
    
    @Column
    public int roleType;
    

}
