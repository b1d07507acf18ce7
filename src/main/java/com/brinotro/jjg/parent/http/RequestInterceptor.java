/*
 * Runs on each outgoing request of the HTTP client and adds a gzip Accept-Encoding header.
 */
package com.brinotro.jjg.parent.http;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Asks for gzip-compressed responses; ResponseInterceptor unpacks them.
 */
final class RequestInterceptor implements HttpRequestInterceptor {
	final HttpClientManager manager;

	RequestInterceptor(HttpClientManager manager) {
		this.manager = manager;
	}

	@Override
	public final void process(HttpRequest request, HttpContext context) {
		// A header the caller already set is left untouched, so a request can ask for another
		// encoding.
		if (!request.containsHeader("Accept-Encoding")) {
			request.addHeader("Accept-Encoding", "gzip");
		}
	}
}
