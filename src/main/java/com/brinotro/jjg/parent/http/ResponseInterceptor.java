/*
 * Runs on each response and swaps in a decompressing entity when the body is gzip-encoded.
 */
package com.brinotro.jjg.parent.http;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Wraps a gzip-encoded response entity in GzipResponseEntity.
 */
final class ResponseInterceptor implements HttpResponseInterceptor {
	final HttpClientManager manager;

	ResponseInterceptor(HttpClientManager manager) {
		this.manager = manager;
	}

	@Override
	public final void process(HttpResponse response, HttpContext context) {
		HttpEntity entity = response.getEntity();
		// Responses without a body or without a Content-Encoding header pass through unchanged.
		Header encoding = entity != null ? entity.getContentEncoding() : null;
		if (encoding == null) {
			return;
		}
		// The header may list several encodings; the first gzip element, matched ignoring case,
		// triggers the wrap once and ends the loop.
		for (HeaderElement element : encoding.getElements()) {
			if (element.getName().equalsIgnoreCase("gzip")) {
				response.setEntity(new GzipResponseEntity(entity));
				return;
			}
		}
	}
}
