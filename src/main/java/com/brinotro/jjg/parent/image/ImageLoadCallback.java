/*
 * Marker interface held by ImageRequest.callback; it declares no methods.
 */
package com.brinotro.jjg.parent.image;

public interface ImageLoadCallback {

}
