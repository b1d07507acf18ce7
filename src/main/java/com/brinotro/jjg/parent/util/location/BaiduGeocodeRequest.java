/*
 * Asks the Baidu geocoder web service about one coordinate pair and reduces the answer to a
 * formatted city-and-district string. The constructor fixes a GET request with caching off, and
 * getUrl builds the query from the two coordinates. handleJson stores the outcome in address,
 * which getAddress returns; address stays null until handleJson sets it.
 */
package com.brinotro.jjg.parent.util.location;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.request.HttpMethod;
import com.brinotro.jjg.parent.request.JsonParser;

import java.util.Map;

import org.json.JSONObject;

final class BaiduGeocodeRequest extends JsonParser {

    private Float latitude;
    private Float longitude;
    private String address;
    
    
    public BaiduGeocodeRequest(Float latitude, Float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        method = HttpMethod.GET;
        useCache = false;
    }

    /*
     * 解析返回的JSON，从 result.addressComponent 中取出城市和区县
     */
    @Override
    protected void handleJson(JSONObject rspJson) {
        
        // Any status other than OK clears address to null, and a missing status is read as ERROR.
        String status = rspJson.optString("status", "ERROR");
        if (!status.equals("OK")) {
            address = null;
            return;
        }
        
        JSONObject resultJson = rspJson.optJSONObject("result");
        if (resultJson == null) {
            address = null;
            return;
        }
        
        JSONObject addCompJson = resultJson.optJSONObject("addressComponent");
        if (addCompJson == null) {
            address = null;
            return;
        }
        
        // Missing city or district keys fall back to placeholder text, so a response that reaches
        // this point always yields a non-null address.
        String city = addCompJson.optString("city", "Unrecognized City");
        String district = addCompJson.optString("district", "Unrecognized District");
        address = String.format(JJGApp.appContext.getString(R.string.location_address_part), city, district);
    }

    @Override
    protected String getUrl() {
        // Coordinates are joined as latitude,longitude through Float's string form, e.g. 31.2 and
        // 121.5 become 31.2,121.5.
        return String.format("http://api.map.baidu.com/geocoder?output=json&location=%s&key=YOUR_BAIDU_MAP_KEY", 
                latitude + "," + longitude);
    }

    @Override
    protected void addBody(Map body) {
    }

    public String getAddress() {
        return address;
    }
}
