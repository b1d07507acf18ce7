/*
 * Reads or updates the signed-in user's profile at the single s/me/profile endpoint. fetch makes a
 * GET in mode 0, whose reply handleJson turns into a Profile and upserts by num. update and
 * updateEmail make a POST in mode 1, whose body comes from the held Profile. For that POST the
 * reply content is not parsed, and the same Profile is merged into local storage instead. The mode
 * field is fixed at construction and drives both onResponse and addBody.
 */
package com.brinotro.jjg.parent.request;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.entity.Profile;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;

public final class ProfileRequest extends JsonParser {

    public static ProfileRequest update(final Profile p) {
        return new ProfileRequest(p);
    }

    public static ProfileRequest updateEmail(final String email) {
        // Only email is set here, so the POST body carries the email plus gender and any other
        // non-null fields the new Profile holds.
        final Profile p = new Profile();
        p.email = email;
        return new ProfileRequest(p);
    }

    public static ProfileRequest fetch() {
        return new ProfileRequest();
    }

    private ProfileRequest() {
        method = HttpMethod.GET;
        mode = 0;
        profile = null;
    }

    private ProfileRequest(final Profile p) {
        method = HttpMethod.POST;
        profile = p;
        mode = 1;
    }

    @Override
    protected final void handleJson(JSONObject object) {
        final JSONObject json2 = object.optJSONObject("data");
        // This local Profile shadows the field until it is assigned to this.profile below.
        final Profile profile = new Profile();
        profile.num = json2.optString("num");
        profile.name = json2.optString("name");
        profile.memo = json2.optString("memo");
        profile.gender = json2.optInt("gender");
        profile.version = json2.optInt("v");
        profile.sig = json2.optString("sig");
        profile.city = json2.optString("city");
        profile.icon = json2.optString("icon");
        profile.type = json2.optInt("type");
        // The server's boolean is stored as 1 or 0.
        profile.deleted = (json2.optBoolean("deleted") ? 1 : 0);
        final Calendar createdAt = Calendar.getInstance();
        createdAt.setTimeInMillis(json2.optLong("createAt"));
        profile.createdAt = createdAt;
        profile.schoolName = json2.optString("school");
        profile.schoolCover = json2.optString("schoolCover");
        profile.className = json2.optString("class");
        profile.classId = json2.optString("classId");
        profile.childNum = json2.optString("studentNum");
        profile.email = json2.optString("email", "");
        profile.mobile = json2.optString("mobile", "");
        final Calendar birthdayCal = Calendar.getInstance();
        // A missing birthday becomes time zero, the Unix epoch, rather than null.
        birthdayCal.setTimeInMillis(json2.optLong("birthDay", 0L));
        profile.birthDay = birthdayCal;
        final JSONObject settingsJson = json2.optJSONObject("settings");
        // A missing settings object leaves push, sound and vibration at zero. The notification and
        // doodle blocks below follow the same pattern.
        if (settingsJson != null) {
            profile.push = settingsJson.optInt("push", 0);
            profile.sound = settingsJson.optInt("sound", 0);
            profile.vib = settingsJson.optInt("vib", 0);
        } else {
            profile.push = 0;
            profile.sound = 0;
            profile.vib = 0;
        }
        final JSONObject notificationJson = json2.optJSONObject("notification");
        if (notificationJson != null) {
            profile.notiMessage = notificationJson.optInt("msg", 0);
            profile.notiComment = notificationJson.optInt("comment", 0);
            profile.notiChat = notificationJson.optInt("chat", 0);
        } else {
            profile.notiMessage = 0;
            profile.notiComment = 0;
            profile.notiChat = 0;
        }
        profile.questionsEnabled = json2.optInt("questionsEnabled");
        profile.lunar = json2.optInt("lunar");
        final JSONObject doodle = json2.optJSONObject("doodleSetting");
        if (doodle != null) {
            profile.doodleM = doodle.optInt("m");
            profile.doodleT = doodle.optInt("t");
        } else {
            profile.doodleM = 0;
            profile.doodleT = 0;
        }
        profile.accountState = json2.optInt("accountState");
        this.profile = profile;
        // Matching on num and copying identity lets updateProfile overwrite the stored row. With
        // no match, replaceProfile stores the new one.
        final Profile existingProfile = ProfileDao.findByNum(this.profile.num);
        if (existingProfile != null) {
            profile.identity = existingProfile.identity;
            ProfileDao.updateProfile(profile);
        } else {
            ProfileDao.replaceProfile(profile);
        }
    }

    @Override
    protected final void onResponse(InputStream content) {
        if (mode == 0) {
            super.onResponse(content);
        } else if (mode == 1) {
            ProfileDao.mergeProfile(profile);
        } else {
            // Reached only with a mode other than 0 or 1.
            throw new RuntimeException("Wrong profile type");
        }
    }

    @Override
    protected final String getUrl() {
        return JJGApp.apiUrl + "s/me/profile";
    }

    @Override
    protected final void addBody(final Map map) {
        if (mode == 1) {
            // Gender is an int and is sent on every update. Each string field is sent only when it
            // is non-null, and the name must also be non-empty, so an empty name is never sent.
            map.put("gender", profile.gender);
            if (profile.name != null && profile.name.length() > 0) {
                map.put("name", profile.name);
            }
            if (profile.email != null) {
                map.put("email", profile.email);
            }
            if (profile.city != null) {
                map.put("city", profile.city);
            }
            if (profile.sig != null) {
                map.put("sig", profile.sig);
            }
            if (profile.mobile != null) {
                map.put("mobile", profile.mobile);
            }
        }
    }

    private Profile profile;
    private int mode;
}
