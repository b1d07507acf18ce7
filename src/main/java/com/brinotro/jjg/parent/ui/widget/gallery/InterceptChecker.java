/*
 * Single-method hook whose implementations return true when interception should happen.
 */
package com.brinotro.jjg.parent.ui.widget.gallery;

public interface InterceptChecker {
    boolean shouldIntercept();
}
