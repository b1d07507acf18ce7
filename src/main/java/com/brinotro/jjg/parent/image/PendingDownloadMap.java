/*
 * HashMap of ImageTasks by key, plus a FIFO queue of keys that sets DownloadThread's order. Keys
 * removed from the map directly stay in the queue and come back as null from pollNext.
 */
package com.brinotro.jjg.parent.image;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

final class PendingDownloadMap extends HashMap {
    private Queue pendingKeys = new LinkedList();

    public final ImageTask pollNext() {
        // On an empty queue, poll returns null and containsKey(null) is false, so the result is
        // null.
        String key = (String) pendingKeys.poll();
        ImageTask pendingLoad = null;
        if (this.containsKey(key)) {
            pendingLoad = (ImageTask) get(key);
        }
        return pendingLoad;
    }

    public final void enqueue(ImageTask task) {
        String key = ImageTask.buildKey(task.path, task.imageType);
        pendingKeys.add(key);
        put(key, task);
    }

    public final void removeTask(ImageTask task) {
        String key = ImageTask.buildKey(task.path, task.imageType);
        remove(key);
    }
}
