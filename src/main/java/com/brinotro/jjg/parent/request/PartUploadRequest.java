/*
 * Sends one chunk of a FileUploadTask as a POST. addBody reads the chunk from the file at
 * task.offset into task.buffer and adds its byte range and upload id. On the final chunk it also
 * adds the whole-file md5 and media metadata. handleJson keeps the first upload id the server
 * returns. Once a response carries an oid, it stores that data object on the task with the type
 * and metadata added, and sets resultReady.
 */
package com.brinotro.jjg.parent.request;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.http.HttpRequestSender;
import com.brinotro.jjg.parent.util.FileUtil;
import com.brinotro.jjg.parent.util.LogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class PartUploadRequest extends AuthRetryRequest {

	final FileUploadTask task;
	public boolean resultReady = false;

	public PartUploadRequest(FileUploadTask task) {
		this.task = task;
		this.method = HttpMethod.POST;
		this.callback = new ChunkProgressListener(task);
	}

	@Override
	protected void handleJson(JSONObject json) throws JSONException {
		JSONObject data = json.optJSONObject("data");
		// The null fallback makes a missing key give null, not an empty string.
		String upid = data.optString("upid", null);
		// Only the first upid is kept; later responses do not overwrite it.
		if (task.uploadId == null && upid != null) {
			task.uploadId = upid;
		}
		String oid = data.optString("oid", null);
		if (oid != null) {
			task.response = data;
			// The type char is stored as a one-letter string, for example 'i' becomes "i".
			task.response.put("type", String.valueOf((char) task.type));
			if (task.type == 'a') {
				// These mirror the fields addBody sends on the last part: chunkIndex as len for
				// 'a', and for 'i' or 'v' startChunk and endChunk as width and height, each added
				// only when positive.
				task.response.put("len", task.chunkIndex);
			} else if (task.type == 'i' || task.type == 'v') {
				if (task.startChunk > 0) {
					task.response.put("width", task.startChunk);
				}
				if (task.endChunk > 0) {
					task.response.put("height", task.endChunk);
				}
			}
			resultReady = true;
		}
		// Progress is reported as 100 after every handled response.
		if (callback != null) {
			callback.onProgress(100);
		}

	}

	@Override
	protected String getUrl() {
		// %c inserts the type char, giving for example "s/file/i/part/" followed by the namespace.
		return baseUrl() + String.format("s/file/%c/part/", task.type) + JJGApp.getFileServerNamespace();
	}

	@Override
	protected HttpRequestSender createClient() {
		return new HttpRequestSender(new PartTimeoutPolicy(this));
	}

	@Override
	protected void addBody(Map paramMap) {
		RandomAccessFile raf = null;
		try {
			// The file is reopened for every part and positioned at offset, and its bytes go into
			// the task's shared buffer.
			raf = new RandomAccessFile(task.filePath, "r");
			raf.seek(task.offset);
			raf.read(task.buffer, 0, task.chunkBufferSize);
		} catch (FileNotFoundException e) {
			// Both a missing file and a read failure become ErrorCodeException 40000.
			throw new ErrorCodeException(40000, e);
		} catch (IOException e) {
			throw new ErrorCodeException(40000, e);
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					// ignore;
				}
			}
		}

		paramMap.put("file", task.buffer);

		// The end of the range is inclusive: offset 0, rangeEnd 1023 and fileSize 4096 give
		// "0-1023/4096".
		String range = String.format("%d-%d/%d", task.offset, task.rangeEnd, task.fileSize);
		paramMap.put("range", range);
		LogUtil.logDebugTrace("Range: " + range);
		if (task.uploadId != null) {
			paramMap.put("upid", task.uploadId);
		}

		// the last part carries the checksum and media metadata
		if (task.rangeEnd == task.fileSize - 1) {
			// Because the end is inclusive, rangeEnd 4095 of a 4096-byte file marks the last part.
			// The md5 is computed over the whole file on disk, not only this chunk.
			paramMap.put("md5", FileUtil.fileMd5(task.filePath));
			if (task.type == 'i' || task.type == 'v') {
				paramMap.put("picWidth", task.startChunk);
				paramMap.put("picHeight", task.endChunk);
			} else if (task.type == 'a') {
				paramMap.put("len", task.chunkIndex);
			}
		}
	}
}
