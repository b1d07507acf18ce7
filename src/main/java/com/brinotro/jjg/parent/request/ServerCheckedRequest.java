package com.brinotro.jjg.parent.request;

import com.brinotro.jjg.parent.image.VideoFileCache;

/**
 * Downloads a video url to the path VideoFileCache assigns to it, where findFile(url) then finds
 * it.
 */
public final class ServerCheckedRequest extends ResumableDownload {

	public ServerCheckedRequest(String url) {
		this(url, null);
	}

	public ServerCheckedRequest(String url, ProgressListener listener) {
		super(url, VideoFileCache.getInstance().getFilePath(url), listener);
	}
}
