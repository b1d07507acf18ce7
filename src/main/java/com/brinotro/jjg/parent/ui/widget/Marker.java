/*
 * Empty interface with no methods, so implementing it only tags a type.
 */
package com.brinotro.jjg.parent.ui.widget;

public interface Marker {
}
