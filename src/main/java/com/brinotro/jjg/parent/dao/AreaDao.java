/*
 * Looks up one stored area by its code through EntityDao, returning null when none matches.
 */
package com.brinotro.jjg.parent.dao;

import com.brinotro.jjg.parent.entity.Area;

public final class AreaDao extends EntityDao {

    public static Area findAreaByCode(String code) {
        return findFirstWhere(Area.class, "code=?", new String[] { String.valueOf(code) });
    }
}
