/*
 * Fetches the current user's class for a given version and stores it locally. handleJson saves
 * every listed user and groups their numbers by user type into member, teacher, parent and student
 * lists. Each list is stored on the class as its list string form. The class row is then updated
 * in place or inserted.
 */
package com.brinotro.jjg.parent.request;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.ClassEntityDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.AbstractEntity;
import com.brinotro.jjg.parent.entity.ClassEntity;
import com.brinotro.jjg.parent.entity.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ClassInfoRequest extends JsonParser {

    private ClassInfoRequest(int version) {
        method = HttpMethod.GET;
        this.version = version;
    }

    public static ClassInfoRequest forVersion(int version) {
        return new ClassInfoRequest(version);
    }

    private int version = 0;

    @Override
    protected final void addBody(Map arg0) {

    }

    @Override
    protected final String getUrl() {
        // Example: version 3 gives apiUrl + "s/me/class?v=3".
        return JJGApp.apiUrl + String.format("s/me/class?v=%s", version);
    }

    @Override
    protected final void handleJson(final JSONObject json) {
        // Reads json.optJSONObject directly, so a null json would throw NullPointerException here.
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            JSONObject classObj = data.optJSONObject("class");
            JSONArray usersArray = data.optJSONArray("users");
            if (classObj != null) {
                ClassEntity newClass = parseClass(classObj);
                if (newClass != null) {
                    ClassEntity oldClass = ClassEntityDao.findClassById(newClass.id);
                    if (usersArray != null) {
                        List allMembers = new ArrayList();
                        List teachers = new ArrayList();
                        List parents = new ArrayList();
                        List students = new ArrayList();
                        int usersLength = usersArray.length();
                        for (int i = 0; i < usersLength; i++) {
                            JSONObject userJson = usersArray.optJSONObject(i);
                            User user = parseUser(userJson);
                            if (user != null) {
                                // Type 3 goes to teachers, 2 to parents and 1 to students. Every
                                // parsed user, including other types, is added to allMembers and
                                // saved.
                                if (user.type == 3) {
                                    teachers.add(user.num);
                                } else if (user.type == 2) {
                                    parents.add(user.num);
                                } else if (user.type == 1) {
                                    students.add(user.num);
                                }
                                allMembers.add(user.num);
                                UserDao.saveUser(user);
                            }
                        }
                        // Stored as List.toString output, e.g. numbers "a" and "b" give "[a, b]";
                        // an empty users array gives "[]".
                        newClass.membersString = allMembers.toString();
                        newClass.teacherString = teachers.toString();
                        newClass.parentString = parents.toString();
                        newClass.studentString = students.toString();
                    } else if (oldClass != null) {
                        newClass.membersString = oldClass.membersString;
                        newClass.teacherString = oldClass.teacherString;
                        newClass.parentString = oldClass.parentString;
                        newClass.studentString = oldClass.studentString;
                    }
                    if (oldClass != null) {
                        // Reusing the stored identity lets update target the existing row instead
                        // of creating a second one.
                        newClass.identity = oldClass.identity;
                        ClassEntityDao.update(newClass);
                    } else {
                        ClassEntityDao.insert((AbstractEntity) newClass);
                    }
                }
            }
        }
    }
}
