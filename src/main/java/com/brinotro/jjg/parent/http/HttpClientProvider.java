/*
 * Contract for a source of the shared client: call refresh to build or update it, then getClient
 * to use it.
 */
package com.brinotro.jjg.parent.http;

import org.apache.http.impl.client.DefaultHttpClient;

public interface HttpClientProvider {
	void refresh();
	DefaultHttpClient getClient();
}
