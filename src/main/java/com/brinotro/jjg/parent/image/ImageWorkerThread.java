/*
 * Common base for the cache and network worker threads; it adds only a protected constructor.
 */
package com.brinotro.jjg.parent.image;

class ImageWorkerThread extends CancellableThread {
    protected ImageWorkerThread() {
    }
}
