package com.brinotro.jjg.parent.util.location;

/**
 * 定位回掉接口，获取当前地理位置后，依靠该接口回掉
 * 
 * */
public interface LocationCallback {
    /**
     * 获取当前位置完成后的回掉方法
     * */
    void onLocationChanged(LocationProvider provider);
}
