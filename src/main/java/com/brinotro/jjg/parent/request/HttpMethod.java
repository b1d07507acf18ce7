/*
 * HTTP verb each request stores in its method field.
 */
package com.brinotro.jjg.parent.request;

public enum HttpMethod
{
    NONE,
    POST,
    GET,
    DELETE;

}
