/*
 * Singleton LocationProvider that gets a fix from the Baidu location SDK. start2 creates and
 * configures the SDK client once and registers this object as its callback. It then clears
 * finished and launches a LocationPollTask, which watches the client until finished is set. The
 * callback a() stores each report through setResult and, for codes other than 65, notifies
 * listener and sets finished; stop halts the client and also sets finished under lock.
 */
package com.brinotro.jjg.parent.util.location;

import com.baidu.location.k;
import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.util.LogUtil;

/**
 * 百度定位服务
 * */
public final class BaiduLocationProvider extends LocationProvider
         implements com.baidu.location.c{
    
    private static BaiduLocationProvider instance = new BaiduLocationProvider();

    private BaiduLocationProvider() {}
    public static final BaiduLocationProvider getInstance() { return instance; }

    /** 百度定位客户端  */
    com.baidu.location.e client;
    private k clientOption;
    /**
     * Guards one-time client creation and is never reset, so calling start2 again after stop
     * reuses the same client.
     */
    private boolean started = false;

    @Override
    public String getName() {
        return "baidu";
    }
    
    /*
     * 启动Baidu定位服务
     * @see com.brinotro.jjg.parent.util.location.LocationProvider#start2()
     */
    @Override
    public final void start2() {
        if (!started) { // 还没启动Baidu定位，先启动
            client = new com.baidu.location.e(JJGApp.appContext);
            client.b(this);
            // 百度位置选项配置
            clientOption = new k();
            clientOption.a();
            clientOption.b();
            clientOption.c();
            client.a(clientOption);
            setInterval(1);
            started = true;
        }
        
        // finished is cleared before polling starts, so the LocationPollTask launched below does
        // not exit at once on a flag left set by an earlier run.
        synchronized (lock) {
            finished = false;
        }
        
        if (!client.c()) {
            client.d();
        }
        
        (new LocationPollTask(this)).start();
    }
    
    
    /**
     * 中止Baidu定位服务
     * */
    @Override
    public final void stop() {
        if (client != null && client.c()) {
            client.e();
            synchronized (lock) {
                finished = true;
            }
        }
    }
    
    
    /**
     * Shared with LocationPollTask, which reads finished under this same lock to decide when to
     * stop polling.
     */
    Object lock = new Object();
    boolean finished = false;
    
    
    /**
     * Baidu map service locataion callback
     * */
    @Override
    public final void a(com.baidu.location.a_2 bdLocation) {
        int error = bdLocation.d();
        LogUtil.logDebug("onReceiveLocation, type: " + error + " lat: " + bdLocation.a() + " lon: " 
                + bdLocation.b() + " addr: " + bdLocation.b.g);
        // For code 65 a result is stored only when latitude is within -90..90 and longitude within
        // -180..180, and neither listener nor finished is touched, so the poll task keeps running.
        if (error == 65) {
            float lat = (float) bdLocation.a();
            float lon = (float) bdLocation.b();
            if (lat <= 90 && lat >= -90 && lon <= 180 && lon >= -180) {
                setResult(true, lat, lon, formatAddress(bdLocation));
            }
        }
        else {
            // Codes other than 61 and 161 count as failures. The first two in a row return early,
            // and the third resets failCount and records a failed result unless an earlier result
            // exists.
            if (error != 61 && error != 161) { // 未定位到信息
                if (++failCount < 3) {
                    if (client.b() != 0) {
                        try {
                            // The one-second wait blocks the thread running this callback before
                            // client.b() is called again.
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {}
                        client.b();
                    }
                    return;
                }
                failCount = 0;
                if (getResult() == null)
                    setResult(false, null, null, null);
            } else {
                setResult(true, (float) bdLocation.a(), (float) bdLocation.b(), formatAddress(bdLocation));
            }
            synchronized (lock) {
                finished = true;
            }
            // listener defaults to DefaultLocationListener, which throws, so setListener must be
            // called before a run reaches this point.
            listener.onLocationChanged(this);
        }
    }
    
    
    
    /// 连续三次定位不到则停止定位
    private int failCount = 0;


    /**
     * Placeholder text replaces a null or empty city or district, so the returned string is never
     * null.
     */
    private static String formatAddress(com.baidu.location.a_2 bdLocation) {
        // The city and district name
        String city = bdLocation.b.b;
        String district = bdLocation.b.c;
        
        if (city == null || city.length() <= 0) {
            city = "Unrecognized City";
        }
        if (district == null || district.length() <= 0) {
            district = "Unrecognized District";
        }
        
        String address = String.format(JJGApp.appContext.getString(R.string.location_address_part), city, district);
        
        return address;
    }
    
}
