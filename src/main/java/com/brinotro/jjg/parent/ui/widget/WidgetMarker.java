/*
 * Declares no methods, so implementing it adds only the type.
 */
package com.brinotro.jjg.parent.ui.widget;

public interface WidgetMarker {
}
