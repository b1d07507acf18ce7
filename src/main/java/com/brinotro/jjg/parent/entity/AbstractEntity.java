/*
 * Base for persisted entities: a long identity column, which key() returns boxed as an Object so
 * that every subclass exposes one uniform key.
 */
package com.brinotro.jjg.parent.entity;

import com.brinotro.jjg.parent.annotation.Column;

import java.io.Serializable;

/**
 * 这个类集成了其它实体类所应该具备的特性，所有其它实体类都应该继承此类。
 */
public abstract class AbstractEntity implements Serializable {

    /**
     * 这个属性是这个实体类的唯一标识
     */
    @Column
    public long identity;

    /**
     * 返回这个实体类的唯一标识
     * 
     * @return 唯一标识
     */
    public Object key() {
        return identity;
    }
}
