/*
 * Finds and upserts class rows of the current account, with saveClass reusing findClassById to
 * keep an existing row's identity.
 */
package com.brinotro.jjg.parent.dao;

import com.brinotro.jjg.parent.entity.ClassEntity;

/**
 * Every lookup here is scoped to the current account.
 */
public final class ClassEntityDao extends EntityDao {

    /**
     * The account's class (the first one stored), or null.
     */
    public static ClassEntity findFirstClass() {
        return findFirstWhere(ClassEntity.class, "account_id=?",
                new String[] { AccountDao.getAccountNum() });
    }

    public static ClassEntity findClassById(String id) {
        return findFirstWhere(ClassEntity.class, "id=? and account_id=?", new String[] {
                String.valueOf(id), AccountDao.getAccountNum() });
    }

    /**
     * Upsert by id. A class that arrives without member lists (as parsed from homework or test
     * replies) keeps the stored member lists and the version they belong to, as ClassInfoRequest
     * does, so a later ClassInfoRequest still fetches the members.
     */
    public static void saveClass(ClassEntity classEntity) {
        ClassEntity old = findClassById(classEntity.id);
        // No stored class: the incoming object is inserted as is, even with null member lists.
        if (old == null) {
            insert(classEntity);
        } else {
            classEntity.identity = old.identity;
            // A null membersString is the signal that the incoming class lacks member data; the
            // four member strings and the version are then taken together from the stored row,
            // while every other field is overwritten.
            if (classEntity.membersString == null) {
                classEntity.membersString = old.membersString;
                classEntity.teacherString = old.teacherString;
                classEntity.parentString = old.parentString;
                classEntity.studentString = old.studentString;
                classEntity.version = old.version;
            }
            update(classEntity);
        }
    }
}
