/*
 * Orders users by type, higher type first, and then by collated name.
 */
package com.brinotro.jjg.parent.entity;

import com.brinotro.jjg.parent.util.TextCollator;

import java.util.Comparator;

final class UserTypeNameComparator implements Comparator {
    @Override
    public final int compare(Object paramObject1, Object paramObject2) {
        int i = 0;
        User user1 = (User)paramObject1;
        User user2 = (User)paramObject2;
        // user2.type - user1.type is positive when the second user has the higher type, so a
        // teacher (3) sorts before a student (1).
        if (user1.type != user2.type) {
            i = user2.type - user1.type;
        } else {
            //比较时跳过名字的前五个字符
            String online_name = user1.name.substring(5, user1.name.length());
            String offline_name = user2.name.substring(5, user2.name.length());
            i = TextCollator.compare(online_name, offline_name);
        }
        
        return i;
    }
}
