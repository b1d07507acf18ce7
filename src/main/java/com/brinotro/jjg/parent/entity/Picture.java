/*
 * Stores a typed picture url in the picture table, with equality keyed on the url.
 */
package com.brinotro.jjg.parent.entity;

import com.brinotro.jjg.parent.annotation.Column;
import com.brinotro.jjg.parent.annotation.Table;

@Table(name = "picture")
public class Picture extends AbstractEntity {

    public static final int TYPE_COVER = 0;

    @Column
    public int type;

    @Column
    public String url;

    public Picture() {
    };

    public Picture(int type, String url) {
        this.type = type;
        this.url = url;
    }

    /**
     * Two pictures match when their urls are equal ignoring case, so type plays no part here.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        Picture pic = (Picture) o;
        return pic.url.equalsIgnoreCase(this.url);
    }

    /**
     * Hashes the url followed by the type, so url "a.jpg" with type 0 hashes the string "a.jpg0".
     */
    @Override
    public int hashCode() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(this.url).append(this.type);
        String m = buffer.toString();
        return m.hashCode();
    }
}
