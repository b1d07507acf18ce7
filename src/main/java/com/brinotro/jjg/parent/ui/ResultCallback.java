/*
 * Callback that receives a result as an untyped Object array.
 */
package com.brinotro.jjg.parent.ui;

public interface ResultCallback {
	public void onResult(Object[] data);
}
