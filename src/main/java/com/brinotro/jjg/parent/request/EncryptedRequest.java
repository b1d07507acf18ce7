/*
 * Downloads a URL with resume support into a file. LocalFileHelper gives the file a unique name
 * based on the URL and destination path, and progress is reported to the listener.
 */
package com.brinotro.jjg.parent.request;

import com.brinotro.jjg.parent.image.LocalFileHelper;

public final class EncryptedRequest extends ResumableDownload {

    public EncryptedRequest(String url, String destPath, ProgressListener progressListener) {
        super(url, LocalFileHelper.getInstance().saveFileWithUniqueName(url, destPath), progressListener);
    }

}
