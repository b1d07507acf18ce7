/*
 * Downloads a source to the local file path AudioRecordPaths maps that source to.
 */
package com.brinotro.jjg.parent.request;

import com.brinotro.jjg.parent.image.AudioRecordPaths;

public final class KeyedRequest extends ResumableDownload
{
    public KeyedRequest(final String inSource) {
        super(inSource, AudioRecordPaths.getInstance().getFilePath(inSource), null);
    }

}
