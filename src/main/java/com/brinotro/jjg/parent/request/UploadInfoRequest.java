/*
 * Fetches by GET the server's state for task.uploadId and turns the response data into an
 * UploadInfo. The parts are sorted by partNum, and the result is stored in info. The URL is the
 * base URL, then "s/file/upload/", the upload id and the file server namespace.
 */
package com.brinotro.jjg.parent.request;

import com.brinotro.jjg.parent.JJGApp;

import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class UploadInfoRequest extends AuthRetryRequest {

	final FileUploadTask task;
	UploadInfo info;

	public UploadInfoRequest(FileUploadTask task) {
		this.task = task;
		this.method = HttpMethod.GET;
	}

	@Override
	protected void handleJson(JSONObject json) {
		UploadInfo info = new UploadInfo();
		JSONObject data = json.optJSONObject("data");
		info.upid = data.optString("upid");
		info.defaultPartSize = data.optInt("defaultPartSize");
		JSONArray jsonArray = data.optJSONArray("parts");
		int size = jsonArray.length();
		for (int i = 0; i < size; i++) {
			JSONObject obj = jsonArray.optJSONObject(i);
			PartInfo part = new PartInfo();
			part.partNum = obj.optInt("partNum");
			part.md5 = obj.optString("md5");
			// A part without partSize takes defaultPartSize, which is why that value is read
			// before the loop.
			part.partSize = obj.optInt("partSize", info.defaultPartSize);

			info.parts.add(part);
		}
		// The result does not depend on the server's order: parts listed as 3, 1, 2 end up as 1,
		// 2, 3.
		Collections.sort(info.parts, new PartOrderComparator(this));
		this.info = info;
	}

	@Override
	protected String getUrl() {
		return baseUrl() + "s/file/upload/" + task.uploadId + "/" + JJGApp.getFileServerNamespace();
	}

	/**
	 * This GET request adds no body parameters.
	 */
	@Override
	protected void addBody(Map paramMap) {
	}
}
