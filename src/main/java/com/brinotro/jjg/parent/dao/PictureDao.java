/*
 * Lists every Picture row whose type is 0, with no account filter and no sort order.
 */
package com.brinotro.jjg.parent.dao;

import com.brinotro.jjg.parent.entity.Picture;

import java.util.List;

public final class PictureDao extends EntityDao {
    public static List findLocalPictures() {
        String sql = "type=?";
        String[] params = {"0"};
        return listQuery(Picture.class, true, sql, params, null, null);
    }
}
