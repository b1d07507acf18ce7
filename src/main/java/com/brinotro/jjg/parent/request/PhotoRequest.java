/*
 * Handles six photo operations selected by an action code fixed at construction: 1 lists icons, 2
 * uses an icon, 3 lists album photos, 4 uses an album photo, 5 deletes an album photo, and 6 calls
 * the icon photo path by id. Each factory picks one of two constructors, which sets the HTTP
 * method, and getUrl, addBody, onResponse and handleJson then branch on the same code. Listing
 * actions parse the data array into Photo objects read through getPhotos. The use actions store
 * the returned url in the profile or group, and actions 5 and 6 skip parsing and only log.
 */
package com.brinotro.jjg.parent.request;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.entity.Photo;
import com.brinotro.jjg.parent.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PhotoRequest extends JsonParser
{
    /**
     * Holds 1 to 6 as assigned by the factories; every override branches on it, so a new operation
     * must be handled in each of them.
     */
    private int action;
    private Calendar fromTime;
    private String groupId;
    private List photos;
    private List pendingItems;
    private String photoId;
    /**
     * Set to 32 only by the time-window constructor, which serves actions 1 and 3, the only ones
     * that pass it to buildDateQuery.
     */
    private int pageSize;
    private String type;
    private Calendar toTime;

    public static PhotoRequest listIcons(Calendar inFromTime, Calendar inToTime) {
        return new PhotoRequest(1, null, null, inFromTime, inToTime);
    }

    public static PhotoRequest useIcon(String inPhotoId) {
        return new PhotoRequest(2, null, null, inPhotoId);
    }

    public static PhotoRequest listAlbumPhotos(String inGroupId, String inType, Calendar inFromTime, Calendar inToTime) {
        return new PhotoRequest(3, inGroupId, inType, inFromTime, inToTime);
    }

    public static PhotoRequest useAlbumPhoto(String inGroupId, String inType, String inPhotoId) {
        return new PhotoRequest(4, inGroupId, inType, inPhotoId);
    }

    public static PhotoRequest deletePhoto(String inGroupId, String inType, String inPhotoId) {
        return new PhotoRequest(5, inGroupId, inType, inPhotoId);
    }

    public static PhotoRequest getPhoto(String inType, String inPhotoId) {
        return new PhotoRequest(6, null, inType, inPhotoId);
    }

    /**
     * Used for the listing actions 1 and 3; always GET.
     */
    private PhotoRequest(int inAction, String inGroupId, String inType, Calendar inFromTime, Calendar inToTime) {
        super();

        this.pendingItems = new ArrayList();
        this.photos = new ArrayList();
        this.action = inAction;
        this.type = inType;
        this.groupId = inGroupId;
        this.fromTime = inFromTime;
        this.toTime = inToTime;
        this.pageSize = 32;
        this.method = HttpMethod.GET;
    }

    /**
     * Used for actions 2, 4, 5 and 6: 2 and 4 become POST, 5 and 6 DELETE.
     */
    private PhotoRequest(int inAction, String inGroupId, String inType, String inPhotoId) {
        super();

        this.pendingItems = new ArrayList();
        this.photos = new ArrayList();
        this.action = inAction;
        this.type = inType;
        this.photoId = inPhotoId;
        this.groupId = inGroupId;

        if ((inAction == 2) || (inAction == 4)) {
            this.method = HttpMethod.POST;
        }
        else {
            if ((inAction == 5) || (inAction == 6)) {
                this.method = HttpMethod.DELETE;
            }
        }
    }

    @Override
    protected void handleJson(final JSONObject json) throws JSONException {
        if ((this.action == 1) || (this.action == 3)) {
            JSONArray array = json.optJSONArray("data");
            if (array != null) {
            	for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    Photo photo = new Photo();
                    photo.id = item.optString("id");
                    photo.url = item.optString("url");

                    photo.createAt = Calendar.getInstance();
                    photo.createAt.setTimeInMillis(item.optLong("createAt"));

                    photo.lastModified = Calendar.getInstance();
                    photo.lastModified.setTimeInMillis(item.optLong("lastModified"));
                    // For action 1 groupId is null, so listed icons have no owner; album photos
                    // are owned by their group.
                    photo.owner = this.groupId;
                    this.photos.add(photo);
                }
            }
        } else {
            if ((this.action == 2) || (this.action == 4)) {
                // The use actions expect data to be an object holding the new url.
                String url = json.optJSONObject("data").optString("url");
                if (this.action == 2) {
                    ProfileDao.setIcon(url);
                } else {
                    // Action 4 routes the url by album type: "cover" sets the group cover, "icon"
                    // the group icon, and any other type is ignored; type must be non-null here.
                    if (this.type.equals("cover")) {
                        JgroupDao.setCover(this.groupId, url);
                    } else {
                        if (this.type.equals("icon")) {
                            JgroupDao.setIcon(this.groupId, url);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void addBody(Map map) {
        // Only the use actions post a body, and it holds just the photo id.
        if ((this.action == 2) || (this.action == 4)) {
            map.put("photoId", this.photoId);
        }
    }

    @Override
    protected void onResponse(InputStream stream) {
        // Actions 5 and 6 log and do not hand the stream to super.onResponse.
        if ((this.action == 6) || (this.action == 5)) {
            LogUtil.logDebug("done");
        }
        else {
            super.onResponse(stream);
        }
    }

    @Override
    protected String getUrl() {
        final String path = "";
        switch(this.action) {
            case 1: {
                return JJGApp.apiUrl + "s/icons" + this.buildDateQuery(this.fromTime, this.toTime, this.pageSize);
            }
            case 2: {
                return JJGApp.apiUrl + "s/use/icon";
            }
            case 3: {
                return JJGApp.apiUrl + String.format("s/group/%1$s/album/%2$s/photos", this.groupId, this.type) + this.buildDateQuery(this.fromTime, this.toTime, this.pageSize);
            }
            case 4: {
                return JJGApp.apiUrl + String.format("s/group/%1$s/album/use/%2$s", this.groupId, this.type);
            }
            case 5: {
                return JJGApp.apiUrl + String.format("s/group/%1$s/album/%2$s/photo/%3$s", this.groupId, this.type, this.photoId);
            }
            case 6: {
                return JJGApp.apiUrl + String.format("s/icon/photo/%1$s", this.photoId);
            }
        }

        // Reached only for an action outside 1 to 6, giving the bare API root.
        return JJGApp.apiUrl + path;
    }

    public List getPhotos() {
        return this.photos;
    }
}
