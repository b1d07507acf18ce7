/*
 * HTTP client settings for part uploads; getTimeout returns the stored timeoutMs doubled, which is
 * 120000 with the 60000 default.
 */
package com.brinotro.jjg.parent.request;

import com.brinotro.jjg.parent.http.HttpClientManager;

final class PartTimeoutPolicy extends HttpClientManager {

	final PartUploadRequest owner;
	private int timeoutMs = 60000;

	public PartTimeoutPolicy(PartUploadRequest owner) {
		this.owner = owner;
		refresh();
	}

	@Override
	protected int getTimeout() {
		return timeoutMs * 2;
	}
}
