/*
 * Lists the size variants of an image that a download can request.
 */
package com.brinotro.jjg.parent.request;

public enum ImageSize {
    THUMBNAIL, MEDIUM, ORIGINAL
}
