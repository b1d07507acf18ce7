/*
 * Interface through which adapters report a result, carrying a number, a result value and a
 * message, and report completion.
 */
package com.brinotro.jjg.parent.ui.adapter;

/**
 * 适配器中的事件回调接口
 */
public interface AdapterCallback {
	public void onResult(int num, int result, String msg);

	public void onFinish();
}
