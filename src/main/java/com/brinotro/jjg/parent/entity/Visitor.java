/*
 * Records a user's visit to a note, with an emotion code where EMOTION_NONE (-1) marks no emotion.
 */
package com.brinotro.jjg.parent.entity;

import com.brinotro.jjg.parent.annotation.Column;
import com.brinotro.jjg.parent.annotation.Table;

@Table(name = "visitor")
public class Visitor extends AbstractEntity{
    public static final int EMOTION_NONE = -1;

    @Column
    public String noteId;
    
    @Column
    public String userNum;
    
    @Column
    public int emotion;
    
    @Column
    public String accountId;

}
