/*
 * Searches points of interest near a location or by name, and builds check-in calls, with the mode
 * field choosing the URL, body and response handling. In mode 1, getUrl forms a GET search query
 * and handleJson replaces every stored PointsOfInterest with the returned list. Modes 2 and 3
 * target the check-in endpoint, and only mode 2 adds a body. The mode field starts at 1.
 */
package com.brinotro.jjg.parent.request;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.EntityDao;
import com.brinotro.jjg.parent.entity.PointsOfInterest;

import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PoiRequest extends JsonParser {
    public PoiRequest(final float latitude, final float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        name = null;
        method = HttpMethod.GET;
        // The hasLocation flag, not the coordinate values, decides whether lat and long go into
        // the query.
        hasLocation = true;
    }

    public PoiRequest(final String name) {
        method = HttpMethod.GET;
        this.name = name;
        hasLocation = false;
    }

    public PoiRequest(final float latitude, final float longitude, final String name) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        hasLocation = true;
        method = HttpMethod.GET;
    }

    @Override
    protected final void handleJson(final JSONObject json) {
        if (mode != 1) {
            return;
        }
        final JSONArray arr = json.optJSONArray("data");
        // Earlier results are deleted before the inserts, so the stored rows reflect only the
        // latest search.
        EntityDao.deleteAll(PointsOfInterest.class);
        for (int i = 0; i < arr.length(); ++i) {
            final JSONObject ja = arr.optJSONObject(i);
            final PointsOfInterest poi = new PointsOfInterest();
            poi.name = ja.optString("name", "");
            poi.address = ja.optString("addr", "");
            // optDouble yields NaN for a missing key, and the float cast keeps it as NaN.
            poi.longitude = (float) ja.optDouble("long");
            poi.latitude = (float) ja.optDouble("lat");
            EntityDao.insert(poi);
        }
    }

    @Override
    protected final String getUrl() {
        String endpoint;
        if (mode == 1) {
            endpoint = JJGApp.apiUrl + "s/search/poi?";
            if (hasLocation) {
                // Locale.US keeps the decimal separator a dot; a latitude of 37.5 becomes
                // "37.500000".
                endpoint += String.format(Locale.US, "lat=%f&long=%f", latitude, longitude);
                if (name != null) {
                    endpoint += ("&q=" + encodeParam(name));
                }
            } else if (name != null) {
                // With no location and no name, the URL ends at the bare '?'.
                endpoint += ("q=" + encodeParam(name));
            }
        } else if (mode == 2 || mode == 3) {
            endpoint = JJGApp.apiUrl + "s/me/checkin";
        } else {
            // Any other mode yields an empty URL.
            endpoint = "";
        }
        return endpoint;
    }

    @Override
    protected final void addBody(final Map map) {
        if (mode == 2) {
            map.put("name", name);
            map.put("long", longitude);
            map.put("lat", latitude);
            // The device's language code is sent with the check-in.
            map.put("lang", Locale.getDefault().getLanguage());
        }
    }

    private float latitude;
    private float longitude;
    public String name;
    private boolean hasLocation;
    private int mode = 1;

}
