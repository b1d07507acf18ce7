/*
 * Plain data for one statistics row: a type code and a state code that ClassStatAdapter turns into
 * text.
 */
package com.brinotro.jjg.parent.ui.adapter;

public final class StatItem {
    
    public int stateCode;
    public int typeCode;

}
