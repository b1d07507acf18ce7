/*
 * Base class shared by the Baidu and Google providers, holding the last LocationResult, the
 * callback listener and an update interval. Subclasses call setResult before invoking
 * listener.onLocationChanged, and callers read the outcome back through getResult.
 */
package com.brinotro.jjg.parent.util.location;

/**
 * 该类提供了定位服务1需要实现的方法
 * 
 * */
public abstract class LocationProvider {
    /**
     * Null until the first setResult, and each call replaces it with a new object.
     */
    private LocationResult lastResult = null;
    
    /**
     * Until setListener is called, any notification through this default throws.
     */
    protected LocationCallback listener = new DefaultLocationListener(this);
    
    /**
     * -1 means no interval has been set; the value is only stored and returned here.
     */
    private int interval = -1;

    /**
     * 设置位置回掉函数
     * */
    public final void setListener(LocationCallback listener) {
        this.listener = listener;
    }

    protected final void setResult(boolean success, Float latitude, Float longitude, 
            String address) {
        lastResult = new LocationResult(this, success, latitude, longitude, address);
    }

    /**
     * 获取位置信息
     * */
    public final LocationResult getResult() {
        return lastResult;
    }
    
    /**
     * 设置位置更新间隔
     * */
    public final void setInterval(int interval) {
        this.interval = interval;
    }
    
    /**
     * 获取位置更新间隔
     * */
    public final int getInterval() {
        return interval;
    }

    /**
     * 提供服务名称
     * */
    public abstract String getName();

    /**
     * 开启位置服务
     * */
    public abstract void start2();

    /**
     * 关闭位置服务
     * */
    public abstract void stop();
    
}
