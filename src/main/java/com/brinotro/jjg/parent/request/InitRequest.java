/*
 * Fetches the init data and brings the stored cover pictures into line with the covers list it
 * returns. Stored pictures that are no longer listed are deleted. Listed pictures that are not yet
 * stored are downloaded into the system image cache and inserted, and a failure for one picture is
 * logged and skipped.
 */
package com.brinotro.jjg.parent.request;

import android.os.Bundle;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.PictureDao;
import com.brinotro.jjg.parent.entity.Picture;
import com.brinotro.jjg.parent.image.SysImageCache;
import com.brinotro.jjg.parent.util.LogUtil;
import com.brinotro.jjg.parent.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class InitRequest extends JsonParser {

    private boolean forceDownload;
    
    public InitRequest() {
        forceDownload = false;
        
        // forceDownload ends up true, so a missing thumbnail is fetched on any connection while
        // the medium size still waits for Wi-Fi.
        forceDownload = true;

        method = HttpMethod.GET;
    }

    protected final String getUrl() {
        return JJGApp.apiUrl + "init";
    }

    @Override
    protected final void addBody(Map body) {
    }

    @Override
    protected final void handleJson(JSONObject json) {
        // init data
        JSONObject obj = json.optJSONObject("data");

        // download or remove old
        JSONArray covers = obj.optJSONArray("covers");
        List<Picture> oldPics = PictureDao.findLocalPictures();
        List<Picture> newPics = new ArrayList<Picture>();
        for (int i = 0; i < covers.length(); i++) {
            String url = covers.optString(i);
            // New pictures carry id 0, and matching them against stored ones relies on
            // Picture.equals.
            newPics.add(new Picture(0, url));
        }

        List<Picture> pics = new ArrayList<Picture>(oldPics);
        // pics becomes the set of stored pictures that are still listed, and both loops below use
        // it as the keep set.
        pics.retainAll(newPics);

        // delete picture which isn't in covers
        for (Picture pic : oldPics) {
            if (!pics.contains(pic)) {
                PictureDao.delete(pic);
            }
        }

        // download picture which is in covers and not downloaded
        for (Picture pic : newPics) {
            if (!pics.contains(pic)) {
                try {
                    if ((NetworkUtil.isWifiConnected() || forceDownload)
                            && SysImageCache.getInstance().findCachedPath(
                                    pic.url, ImageSize.THUMBNAIL) == null) {
                        // The download runs synchronously inside this handler with no bundle, and
                        // only missing cache entries are fetched.
                        new ImageDownloadRequest(SysImageCache.getInstance(),
                                pic.url, ImageSize.THUMBNAIL).execute((Bundle) null);
                    }
                    if (NetworkUtil.isWifiConnected()
                            && SysImageCache.getInstance().findCachedPath(
                                    pic.url, ImageSize.MEDIUM) == null) {
                        new ImageDownloadRequest(SysImageCache.getInstance(),
                                pic.url, ImageSize.MEDIUM).execute((Bundle) null);
                    }
                    // The picture is recorded even when neither size was downloaded, as long as no
                    // exception was thrown.
                    PictureDao.insert(pic);
                } catch (Exception e) {
                    LogUtil.logError("Download picture failed. " + pic.url);
                }
            }
        }
    }
}
