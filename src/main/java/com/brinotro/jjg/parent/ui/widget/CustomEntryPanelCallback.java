/*
 * Callback for the four button actions that CustomEntryPanel's click listeners forward when one is
 * set.
 */
package com.brinotro.jjg.parent.ui.widget;

/**
 * @category 自定义面板操作监听接口
 */
public abstract interface CustomEntryPanelCallback {
    public abstract void onCancel();

    public abstract void onConfirm();

    public abstract void onPrevious();

    public abstract void onNext();
}
