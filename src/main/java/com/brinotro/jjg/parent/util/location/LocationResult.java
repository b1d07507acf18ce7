/*
 * Holds one location outcome, built by LocationProvider.setResult and read through getResult. On
 * failure the providers pass null coordinates and a null address, and the Google provider also
 * leaves address null on success.
 */
package com.brinotro.jjg.parent.util.location;

/**
 * 当前定位信息
 * */
public final class LocationResult
{
    final LocationProvider provider;

    /**
     * 定位成功标志
     * */
    public boolean success;
    
    /**
     * 纬度
     * */
    public Float latitude;
    
    /**
     * 经度
     * */
    public Float longitude;
    
    /**
     * 根据当前经纬度，解析的地址
     * */
    public String address;
    
    
    public LocationResult(LocationProvider provider, boolean success, Float latitude, 
            Float longitude, String address) {
        this.provider = provider;
        this.success = success;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }
}
