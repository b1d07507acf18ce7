package com.brinotro.jjg.parent.request;

import android.os.Bundle;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.util.FileUtil;

import java.io.FileNotFoundException;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Uploads a picture as the icon or cover of the user's profile, or of a group when a target id is
 * given. execute uploads the file first and keeps the upload response. addBody then posts that
 * response to the change endpoint, and handleJson stores the returned URL locally and deletes the
 * source file.
 */
public final class ImageUploadRequest extends JsonParser {

    private static final int IMAGE_TYPE_ICON = 0;
    private static final int IMAGE_TYPE_COVER = 1;

    public static ImageUploadRequest forGroup(int imageType, String imagePath, String targetId) {
        ImageUploadRequest request = new ImageUploadRequest(imageType, imagePath, targetId);
        return request;
    }

    public static ImageUploadRequest forIcon(String imagePath) {
        ImageUploadRequest request = new ImageUploadRequest(IMAGE_TYPE_ICON, imagePath);
        return request;
    }

    /**
     * A null target id means the current user's own profile.
     */
    public ImageUploadRequest(int imageType, String imagePath) {
        this(imageType, imagePath, null);
    }

    private ImageUploadRequest(int imageType, String path, String targetId) {
        this.imageType = imageType;
        this.targetId = targetId;
        imagePath = path;
        method = HttpMethod.POST;
    }

    @Override
    protected final String getUrl() {
        String url = "";
        if (targetId != null) {
            // Example: group "g1" with a cover gives apiUrl + "s/group/g1/change/cover"; with no
            // group and an icon it gives apiUrl + "s/change/icon".
            url = url + String.format("s/group/%s/change/", targetId);
        } else {
            url = url + "s/change/";
        }
        if (imageType == IMAGE_TYPE_COVER) {
            url = url + "cover";
        } else {
            url = url + "icon";
        }
        return JJGApp.apiUrl + url;
    }

    @Override
    @SneakyThrows
    public final void execute(final Bundle params) {
        if (imagePath != null && imagePath.length() > 0) {
            // The limit passed is 2097152 for covers and 262144 for icons.
            FileUploadTask uploadTask = new FileUploadTask(105, imagePath, -1, -1, null, imageType == IMAGE_TYPE_COVER ? 2097152L : 256L * 1024L);
            uploadTask.execute((Bundle) null);
            attachmentData = uploadTask.getResponse().toString();
        }
        // Nothing is posted without an upload response. A missing, empty or failed upload ends in
        // FileNotFoundException, thrown unchecked through @SneakyThrows.
        if (attachmentData != null && attachmentData.length() > 0) {
            super.execute(params);
        } else {
            throw new FileNotFoundException(imagePath);
        }
    }

    @Override
    protected final void addBody(final Map map) {
        if (imageType == IMAGE_TYPE_COVER || imageType == IMAGE_TYPE_ICON) {
            if (attachmentData != null && attachmentData.length() > 0) {
                map.put("attachment", attachmentData);
            }
        }
    }

    @Override
    protected final void handleJson(final JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        String newImageUrl = data.optString("url");
        imageUrl = newImageUrl;
        if (targetId == null) {
            // For the own profile, a new cover triggers a full profile reload, while a new icon
            // URL is written directly.
            if (imageType == IMAGE_TYPE_COVER) {
                ProfileDao.loadCurrentProfile();
            } else {
                ProfileDao.setIcon(newImageUrl);
            }
        } else if (imageType == IMAGE_TYPE_COVER) {
            JgroupDao.setCover(targetId, newImageUrl);
        } else {
            JgroupDao.setIcon(targetId, newImageUrl);
        }
        // The local file is deleted only after a parsed response; on an earlier failure it stays.
        FileUtil.deleteFile(imagePath);
    }

    private String targetId;
    private int imageType;
    private String imagePath;
    private String attachmentData;
    private String imageUrl;
}
