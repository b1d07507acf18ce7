package com.brinotro.jjg.parent.ui.widget;

//重试结果处理接口
public abstract interface RetryResultHandler {
    /**
     * @param result 1 success 2 cancel 3 fail
     */
    public abstract void handleResult(int result);
}
