/*
 * Adds a tapToUpgrade flag to entities; isSupported reports its inverse.
 */
package com.brinotro.jjg.parent.entity;

import com.brinotro.jjg.parent.annotation.Column;

public class TypedAbstractEntity extends AbstractEntity {

    @Column
    public boolean tapToUpgrade;

    public boolean isSupported() {
        return !this.tapToUpgrade;
    }
}
