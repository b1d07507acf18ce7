/*
 * Per-route limit for the connection pool built in HttpClientManager.refresh: every route may hold
 * up to 100 connections, within the pool's total of 1000.
 */
package com.brinotro.jjg.parent.http;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

final class MaxConnPerRoute implements ConnPerRoute {
	final HttpClientManager owner;
    MaxConnPerRoute(HttpClientManager manager) {
        this.owner = manager;
    }

    public final int getMaxForRoute(HttpRoute route) {
        return 100;
    }
}
