/*
 * Background watcher started by BaiduLocationProvider.start2 that reports a failure when the
 * client's b() result calls for it. After a two-second delay it loops and exits silently once the
 * provider's finished flag is set. Otherwise it sorts each client.b() value into state 1, 2 or 3.
 */
package com.brinotro.jjg.parent.util.location;

import com.brinotro.jjg.parent.image.CancellableThread;

/****
 * 等待Baidu地图服务定位
 * 
 * */
final class LocationPollTask extends CancellableThread
{
    final BaiduLocationProvider provider;
    
    
    LocationPollTask(BaiduLocationProvider provider) {
        this.provider = provider;
    }
    
    
    @Override
    public final void run() {
        try {
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
        }
        
        boolean failed = false;
        // State 2 keeps looping for at most five rounds, state 1 or 3 ends the loop, and only
        // state 3 leads to the failure report.
        int state = 3, count = 0;
        for (; !failed; ) {
            synchronized (provider.lock) {
                // 定位已结束，无需再上报
                if (provider.finished) return;
            }
            
            switch (provider.client.b()) {
            case 0:
                state = 1;
                break;
            case 1:
            case 6:
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                }
                state = 2;
                break;
            case 2:
                provider.client.b(provider);
                state = 2;
                break;
            default:
                state = 3;
                break;
            }
            
            if (state == 2) {
                if (++count >= 5) failed = true;
            } else {
                failed = true;
            }
            
        }
        
        // Only state 3 records a failed result, notifies listener and stops the provider; ending
        // in state 1 or after five state-2 rounds leaves reporting to the callback.
        if (state == 3) {
            provider.setResult(false, null, null, null);
            provider.listener.onLocationChanged(provider);
            provider.stop();
        }
    }
    
}
