package com.brinotro.jjg.parent.util;

/**
 * @ClassName: LocationCallback
 * @Description: 定位信息回调接口，定位信息通过此接口通知给调用者
 */
public interface LocationCallback {
	/**
	 * @param latitude 纬度
	 * @param longtitude 经度
	 * @param address 地址的描述信息
	 */
	void onLocated(Float latitude, Float longtitude, String address);
}
