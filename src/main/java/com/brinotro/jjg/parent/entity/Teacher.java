/*
 * Teacher rows in the teachers table, keyed by their num.
 */
package com.brinotro.jjg.parent.entity;

import com.brinotro.jjg.parent.annotation.Column;
import com.brinotro.jjg.parent.annotation.Table;

@Table(name = "teachers")
public class Teacher extends AbstractEntity {
    @Column
    public String num;

    @Column
    public String memo;
    
    @Column
    public boolean isForm;

    /**
     * Identity mapping, so callers can build the same key as key() from a number without an
     * instance.
     */
    public static String createKey(String num) {
        return num;
    }

    @Override
    public String key() {
        return createKey(this.num);
    }
}
