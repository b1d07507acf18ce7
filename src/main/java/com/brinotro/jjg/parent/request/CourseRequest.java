/*
 * Loads a class's courses and replaces the local course table with the result. The mode field
 * decides whether execute first uploads an image with a 2097152 limit and sends the upload
 * response as "attachment", and whether the URL asks for a single course. It starts as the
 * single-course mode.
 */
package com.brinotro.jjg.parent.request;

import android.os.Bundle;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.EntityDao;
import com.brinotro.jjg.parent.entity.Course;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CourseRequest extends JsonParser {

    private static final int MODE_LOAD_SINGLE = 1;
    private static final int MODE_UPLOAD = 2;

    public static CourseRequest forClass(String classId) {
        return new CourseRequest(classId);
    }

    private CourseRequest(String classId) {
        this.classId = classId;
        this.method = HttpMethod.GET;
    }

    @Override
    protected final String getUrl() {
        String url = JJGApp.apiUrl + String.format("s/class/%s/course", classId);
        // In single mode, example class "c1" gives apiUrl + "s/class/c1/course?count=1".
        if (mode == MODE_LOAD_SINGLE) {
            url = url + "?count=1";
        }
        return url;
    }

    @Override
    public final void execute(final Bundle params) {
        if (mode == MODE_UPLOAD) {
            FileUploadTask uploadTask = new FileUploadTask(105, filePath, -1, -1, null, 2097152L);
            uploadTask.execute((Bundle) null);
            attachmentData = uploadTask.getResponse().toString();
        }
        super.execute(params);
    }

    @Override
    protected final void addBody(final Map map) {
        if (mode == MODE_UPLOAD) {
            map.put("attachment", attachmentData);
        }
    }

    @Override
    protected final void handleJson(final JSONObject json) {
        // Every stored course is deleted whenever "data" is present, even if the reply holds no
        // courses. The table then holds only this response's courses.
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            EntityDao.deleteAll(Course.class);
            JSONArray users = data.optJSONArray("users");
            if (users != null && users.length() > 0) {
                parseUsers(users);
            }
            JSONArray courses = data.optJSONArray("courses");
            if (courses != null && courses.length() > 0) {
                int coursesLength = courses.length();
                for (int i = 0; i < coursesLength; i++) {
                    JSONObject courseJson = courses.optJSONObject(i);
                    Course course = Course.fromJSON(courseJson);
                    Course existingCourse = (Course) EntityDao.findFirstWhere(Course.class, "id=?", new String[] { course.id });
                    if (existingCourse == null) {
                        EntityDao.insert(course);
                    } else {
                        // Copying the stored identity makes update overwrite that row rather than
                        // add a new one.
                        course.identity = existingCourse.identity;
                        EntityDao.update(course);
                    }
                }
            }
        }
    }

    private String classId;
    private int mode = MODE_LOAD_SINGLE;
    private String attachmentData;
    private String filePath;
}
