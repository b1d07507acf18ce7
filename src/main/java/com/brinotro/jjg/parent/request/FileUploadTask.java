/*
 * Uploads a local file in chunks and resumes an earlier upload when one is on record. The
 * constructor settles which file to send, compressing the image for type 105, and the chunk range
 * or index, then picks a chunk size from the network type. execute asks UploadInfoRequest for the
 * parts already stored and checks them against the local file with verifiedBytes to get a start
 * offset. It then loops PartUploadRequest over ranges set by prepareChunk until one reports
 * resultReady. Upload ids live in a private SharedPreferences keyed by file path, so an
 * interrupted upload can continue on a later run.
 */
package com.brinotro.jjg.parent.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.image.ImageCache;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.util.FileRange;
import com.brinotro.jjg.parent.util.FileRanges;
import com.brinotro.jjg.parent.util.FileUtil;
import com.brinotro.jjg.parent.util.IoUtil;
import com.brinotro.jjg.parent.util.ImageUtil;
import com.brinotro.jjg.parent.util.NetworkUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class FileUploadTask extends BackgroundTask {
	
	/**
	 * First byte of the current chunk: the verified byte count when resuming, otherwise 0.
	 */
	long offset;
	long fileSize;
	String uploadId;
	/**
	 * Inclusive last byte of the current chunk, set by prepareChunk.
	 */
	long rangeEnd;
	String filePath;
	int type;
	/**
	 * For types 105 and 118 these come from the caller when both are non-negative, else from the
	 * FileRange found for the file.
	 */
	int startChunk;
	int endChunk;
	/**
	 * Bytes per chunk; prepareChunk shrinks it for the final chunk.
	 */
	int chunkBufferSize;
	ProgressListener listener;
	int chunkIndex;
	byte[] buffer;
	JSONObject response;
	
	public final JSONObject getResponse() {
		return this.response;
	}
	
	final static String TAG = FileUploadTask.class.getSimpleName();

	/**
	 * Maps a file path to the upload id of an unfinished upload; commit() writes synchronously.
	 */
	private static SharedPreferences progressPrefs = JJGApp.appContext.getSharedPreferences("file_upload_progress", Context.MODE_PRIVATE);

	private static void saveUploadId(String filePath, String id) {
		progressPrefs.edit().putString(filePath, id).commit();
	}

	private static void clearUploadId(String filePath) {
		progressPrefs.edit().remove(filePath).commit();
	}

	@SneakyThrows
	public FileUploadTask(int type, String filePath, int startChunk,
			int endChunk, ProgressListener listener, long maxSize) {
		this.type = type;
		// A stored id means an earlier upload of this path did not finish, so execute will try to
		// resume it.
		this.uploadId = progressPrefs.getString(filePath, null);
		this.filePath = filePath;
		// A non-positive limit falls back to 4 MiB (4194304 bytes).
		if (maxSize <= 0) {
			maxSize = 4L * 1024 * 1024;
		}
		File file = new File(this.filePath);
		if (!file.exists()) {
			throw new FileNotFoundException(this.filePath);
		}
		if (type == 105 || type == 118) {
			if (startChunk >= 0 && endChunk >= 0) {
				this.startChunk = startChunk;
				this.endChunk = endChunk;
			}
			else if (type == 105) {
				FileRange slice = ImageUtil.compressImage(filePath, maxSize);
				if (slice == null) {
					throw new FileNotFoundException(this.filePath);
				}
				// If compression produced a different file and the input sits in the image cache
				// temp dir, that temp input is deleted; only the compressed file is used from here
				// on.
				if (!slice.path.equals(this.filePath)) {
					if (this.filePath.contains(ImageCache.getTempDir()) ) {
						new File(this.filePath).delete();
					}
				}
				this.filePath = slice.path;
				this.startChunk = slice.width;
				this.endChunk = slice.height;
			}
			else {
				// The check is strict, so a file of exactly maxSize bytes is rejected too.
				if (file.length() >= maxSize) {
					throw new ErrorCodeException(
							40002,
							"File size: " + file.length() + "bytes, "
							+ "expected: less then " + maxSize + " bytes.");
				}
				FileRange fileRange = FileRanges.getRange(this.filePath);
				if (fileRange == null) {
					throw new FileNotFoundException(this.filePath);
				}
				this.startChunk = fileRange.width;
				this.endChunk = fileRange.height;
			}
		}
		else if (type == 97) {
			if (file.length() >= maxSize) {
				throw new ErrorCodeException(
						40002,
						"File size: " + file.length() + "bytes, "
						+ "expected: less then " + maxSize + " bytes.");
			}
			this.chunkIndex = startChunk;
		}
		if (this.filePath == null) {
			throw new FileNotFoundException();
		}
		
		this.listener = listener;
		
		// Wi-Fi gets 512000-byte chunks; other networks get 102400 bytes.
		if (NetworkUtil.isWifiConnected()) {
			this.chunkBufferSize = 512 * 1000;
		}
		else {
			this.chunkBufferSize = 100 * 1024;
		}
	}
	
	@Override
	public final void execute(Bundle options) {
		boolean isNew = true;
		// On resume, error 400 drops the stored id and starts from byte 0, and any other error
		// propagates.
		if (this.uploadId != null) {
			try {
				UploadInfoRequest infoRequest = new UploadInfoRequest(this);
				infoRequest.execute(null);
				this.offset = verifiedBytes(infoRequest.info);
				isNew = false;
			} catch (ErrorCodeException e) {
				if (e.getErrorCode() == 400) {
					this.uploadId = null;
					this.offset = 0;
				}
				else {
					throw e;
				}
			}
		}
		File file = new File(this.filePath);
		if (!file.exists()) {
			throw new ErrorCodeException(40000,
					"File not found: " + this.filePath);
		}
		// fileSize must be set before prepareChunk, which clamps the first range to it.
		this.fileSize = file.length();
		prepareChunk();
		try {
			this.buffer = new byte[this.chunkBufferSize];
			while (true) {
				PartUploadRequest request = new PartUploadRequest(this); 
				request.execute(options);
				// The first part response supplies the upload id. Saving it at once lets a later
				// run resume even if this one fails midway.
				if (isNew && this.uploadId != null && this.uploadId.length() > 0) {
					saveUploadId(this.filePath, this.uploadId);
					isNew = false;
				}
				if (request.resultReady) {
					break;
				}
				// The next chunk starts right after the last one: offset 0 with 102400-byte chunks
				// gives range 0..102399, then offset 102400.
				this.offset = this.rangeEnd + 1;
				prepareChunk();
			}
			// A finished upload forgets its id, so the next upload of this path starts fresh.
			clearUploadId(this.filePath);
		}
		catch (ErrorCodeException e) {
			// Error 409 discards the upload id so that a retry starts a new upload; other error
			// codes are rethrown as they are.
			if (e.getErrorCode() == 409) {
				this.uploadId = null;
				clearUploadId(this.filePath);
			}
			throw e;
		} 
		catch (Exception e) {
			// Any other failure re-saves a known upload id so that the upload can resume later.
			if (this.uploadId != null && this.uploadId.length() > 0) {
				saveUploadId(this.filePath, this.uploadId);
			}
			throw e;
		}
		finally {
			if (this.buffer != null) {
				this.buffer = null;
			}
		}
	}

	/**
	 * Sets rangeEnd to offset + chunkBufferSize - 1 and clamps it to the file's last byte. When
	 * clamped, chunkBufferSize and buffer shrink to the remaining length: fileSize 250000 at
	 * offset 204800 with 102400-byte chunks gives range 204800..249999 and a 45200-byte buffer.
	 */
	private void prepareChunk() {
		this.rangeEnd = this.offset + this.chunkBufferSize - 1;
		if (this.rangeEnd >= this.fileSize) {
			this.rangeEnd = this.fileSize - 1;
			this.chunkBufferSize = (int)(this.rangeEnd + 1 - this.offset);
			this.buffer = new byte[this.chunkBufferSize];
		}
	}
	
	/**
	 * Do a fast partial check, return the number of verified bytes if check pass 
	 * or 0 if any failure occur
	 */
	@SneakyThrows
	private long verifiedBytes(UploadInfo info) {
		File file = new File(this.filePath);
		if (!file.exists()) {
			throw new FileNotFoundException(this.filePath);
		}
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		try {
			long totalBytes = 0;
			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis);
			// Parts are taken in file order, each one hashing the next partSize bytes as full
			// 4096-byte reads plus a remainder; partSize 10000 gives two 4096-byte reads and one
			// 1808-byte read.
			for (PartInfo part : (List<PartInfo>) info.parts) {
				MessageDigest md5 = MessageDigest.getInstance("md5");
				byte[] readBuf = new byte[4096];
				int readed = 0;
				int loops = part.partSize / 4096;
				int remainder = part.partSize % 4096;
				for (int i = 0; i < loops; ++i) {
					int read = bis.read(readBuf, 0, 4096);
					if (read != -1) {
						md5.update(readBuf, 0, read);
						readed += read;
					}
				}
				if (bis.read(readBuf, 0, remainder) != -1) {
					md5.update(readBuf, 0, remainder);
					readed += remainder;
				}
				byte[] digest = md5.digest();
				// Hex digests are compared ignoring case. The first mismatch returns 0, so sending
				// starts again from byte 0.
				if (FileUtil.toHex(digest).equalsIgnoreCase(part.md5)) {
					totalBytes += readed;
					continue;
				}
				return 0;
			}
			return totalBytes;
		} catch (NoSuchAlgorithmException e) {
		} catch (IOException e) {
		} finally {
			IoUtil.closeQuietly(fis);
			IoUtil.closeQuietly(bis);
		}
		// Digest or read failures also end here with 0, the same as a mismatch.
		return 0L;
	}

}
