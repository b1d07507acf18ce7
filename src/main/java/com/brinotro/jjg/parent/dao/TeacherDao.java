/*
 * Looks up teachers by number through ObjectCache, querying the database and caching the row only
 * on a miss; cacheAll preloads every Teacher under its own key. isFormTeacher treats a null or
 * empty number, or an unknown teacher, as not a form teacher.
 */
package com.brinotro.jjg.parent.dao;

import com.brinotro.jjg.parent.entity.Teacher;
import com.brinotro.jjg.parent.entity.cache.ObjectCache;

import java.util.List;

public final class TeacherDao extends EntityDao {

    public static void cacheAll() {
        ObjectCache cache = ObjectCache.getInstance();
        List<Teacher> teachers = listAll(Teacher.class);
        for (Teacher teacher: teachers) {
            cache.set(Teacher.class, teacher.key(), teacher);
        }
    }

    /**
     * Lookup uses Teacher.createKey while storing uses teacher.key(), so a cache hit depends on
     * both producing the same string for one teacher. A number the database also lacks returns
     * null and caches nothing.
     */
    public static Teacher findByNum(String teacherNum) {
        Teacher teacher = null;
        ObjectCache cache = ObjectCache.getInstance();
        String key = Teacher.createKey(teacherNum);
        teacher = cache.get(Teacher.class, key);
        if (teacher == null) {
            teacher = findFirstWhere(Teacher.class, "num=?", new String[] {
                    teacherNum });
            if (teacher != null) {
                cache.set(Teacher.class, teacher.key(), teacher);
            }
        }

        return teacher;
    }

    public static boolean isFormTeacher(String teacherNum) {
        boolean result;
        if (teacherNum == null || teacherNum.length() <= 0) {
            result = false;
        } else {
            Teacher teacher = findByNum(teacherNum);
            result = teacher != null && teacher.isForm;
        }

        return result;
    }
}
