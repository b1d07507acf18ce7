/*
 * A separate thread that aborts its sender's current request and then marks the sender aborted;
 * cancel uses it when called on the main looper.
 */
package com.brinotro.jjg.parent.http;

final class RequestAbortThread extends Thread {
    final HttpRequestSender owner;
    RequestAbortThread(HttpRequestSender sender) {
        super();
        this.owner = sender;
    }

    @Override
    public final void run() {
        this.owner.currentRequest.abort();
        this.owner.aborted = true;
    }
}
