/*
 * Turns a latitude/longitude pair into a short city-and-district address string. resolveAddress
 * first tries the platform Geocoder through reverseGeocode when JJGApp.syncEnabled is set. When
 * that yields null it falls back to a BaiduGeocodeRequest. Both paths build the two-part form from
 * the location_address_part string resource, and a null return means neither source produced an
 * address.
 */
package com.brinotro.jjg.parent.util.location;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.util.LogUtil;

import java.util.Iterator;
import java.util.List;

public final class AddressResolver {
    
    /**
     * 根据位置解析地址
     * */
    public static final String resolveAddress(Float latitude, Float longitude) {
        String address = null;
        
        // The platform Geocoder is consulted only when syncEnabled is set; otherwise address stays
        // null and the Baidu request always runs.
        if (JJGApp.syncEnabled) {
            address = reverseGeocode(latitude, longitude);
        }
        
        // Null here covers both a disabled flag and every failure case of reverseGeocode, which
        // turns empty results into null.
        if (address == null) {
            // 解析的位置为空，使用Baidu地图服务解析当前位置
            BaiduGeocodeRequest geocodeReq = new BaiduGeocodeRequest(latitude, longitude);
            try {
                // An exception from the request is printed and swallowed, so the method returns
                // null instead of propagating it.
                geocodeReq.execute((Bundle) null);
                address = geocodeReq.getAddress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return address;
    }
    
    /**
     * Returns null when either coordinate is null, when the Geocoder throws, or when no candidate
     * supplies a usable locality.
     */
    private static String reverseGeocode(Float latitude, Float longitude) {
        String address = null;
        if (latitude != null && longitude != null) {
            try {
                Geocoder geocoder = new Geocoder(JJGApp.appContext);
                // Up to 10 candidates are requested so a later one can supply locality and
                // sub-locality when earlier ones lack them.
                List<Address> addresses = geocoder.getFromLocation(latitude.floatValue(), longitude.floatValue(), 10);
                
                if (addresses != null && addresses.size() > 0) {
                    Iterator<Address> iter = addresses.iterator();
                    // Starting from an empty string rather than null lets the length check below
                    // treat "no candidate matched" as its own case.
                    address = "";
                    while (iter.hasNext()) {
                        Address a = iter.next();
                        String locality = a.getLocality();
                        String subLocality = a.getSubLocality();
                        if (locality != null && locality.length() > 0
                                && subLocality != null && subLocality.length() > 0) {
                            // The first Address with both a non-empty locality and a non-empty
                            // sub-locality wins, and later candidates are ignored.
                            address = String.format(JJGApp.appContext.getResources().getString(R.string.location_address_part), locality, subLocality);
                            break;
                        }
                    }
                    
                    // A result of two characters or fewer counts as no match, and this second pass
                    // takes the first non-null locality on its own.
                    if (address != null && address.length() <= 2) {
                        // Unable to extract useful information
                        iter = addresses.iterator();
                        while (iter.hasNext()) {
                            Address a = iter.next();
                            if (a.getLocality() != null) {
                                address = a.getLocality();
                                break;
                            }
                        }
                    }
                    
                } else {
                    address = "";
                }
                
                // An empty string, from an empty list or from candidates without a locality,
                // becomes null so callers see a single failure value.
                if (address == null || address.length() == 0) {
                    LogUtil.logDebug("No valid poi found!!!");
                    address = null;
                } else {
                    LogUtil.logDebug(String.format("Location change to (lat: %f long: %f place: %s)", latitude, longitude, address));
                }
            } catch (Exception ex) {
                LogUtil.logException("Geocoder.getFromLocation failed", ex);
                address = null;
            }
        }
        return address;
    }

    
}
