/*
 * Downloads a URL to destPath through a sibling ".dltmp" file so that an interrupted transfer can
 * continue. The constructor derives a resume offset from the temp file's size, and addParams sends
 * it as a Range header. onHeaders reads the start offset and total size from Content-Range.
 * onResponse writes the body from that start offset and renames the temp file onto destPath once
 * it is complete. Subclasses can hook prepareRead before writing and onDownloaded after the
 * rename.
 */
package com.brinotro.jjg.parent.request;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.http.HttpRequestSender;
import com.brinotro.jjg.parent.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * Usage:<br />
 * 	<code>
 * 	<br />
 * 		new ResumableDownload(url, destPath, progressListener).execute(null);
 * 	<br />
 * 	</code>
 *
 */
public class ResumableDownload extends BaseRequest {

	private String url;

	private String destPath;

	private String tempPath;

	private ProgressListener progressListener;

	/**
	 * Failure recorded by writeToFile; onResponse throws it only after deciding what to do with
	 * the temp file.
	 */
	private ErrorCodeException error;

	private long resumeOffset;

	/**
	 * Full resource size from Content-Range; 0 means no parseable range came back.
	 */
	private long totalSize;

	/**
	 * Where the server's body starts, and so where writing begins; it may differ from
	 * resumeOffset.
	 */
	private long rangeStart;

	private long downloadedBytes;
	
	/**
	 * Matches for example "bytes 1024-4095/4096", capturing start, end and total.
	 */
	private Pattern rangePattern = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");

	private static final String TAG = ResumableDownload.class.getSimpleName();

	private ResumableDownload(String url, String destPath) {
		this.useCache = false;
		this.retryOnFail = true;
		this.method = HttpMethod.GET;
		this.url = url;
		this.destPath = destPath;
		this.tempPath = destPath + ".dltmp";
		this.progressListener = null;
		this.totalSize = 0L;
		File tempFile = new File(tempPath);
		if (tempFile.exists()) {
			// Resumes 1024 bytes before the end of the existing temp file, so the last kilobyte is
			// fetched again. A 3000-byte temp file gives offset 1976, and one under 1024 bytes
			// gives 0.
			this.resumeOffset = tempFile.length() - 1024L;
			if (resumeOffset < 0L) {
				resumeOffset = 0L;
			}
		}
		else {
			try {
				tempFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			resumeOffset = 0L;
		}
	}

	public ResumableDownload(String url, String destPath, ProgressListener progressListener) {
		this(url, destPath);
		this.progressListener = progressListener;
	}

	protected void onDownloaded(String destPath) {
	}

	/** Runs before the body is written to the temporary file. */
	protected void prepareRead() {
	}

	@Override
	protected String getUrl() {
		return this.url;
	}

	@Override
	protected final void addParams(Map<String, Object> params) {
		String rangeHeader = "bytes=" + resumeOffset + "-";
		LogUtil.logDebugTrace(rangeHeader);
		params.put("Range", rangeHeader);
	}

	@Override
	protected final void onHeaders(Header[] headers) {
		for (Header header : headers) {
			if (header.getName().equalsIgnoreCase("Content-Range")) {
				String rangeStr = header.getValue();
				LogUtil.logDebugTrace(rangeStr);
				Matcher matcher = rangePattern.matcher(rangeStr);
				// Without a matching Content-Range, rangeStart and totalSize stay 0, which
				// onResponse treats as a whole, unranged body.
				if (matcher.find()) {
					MatchResult matchResult = matcher.toMatchResult();
					String s = matchResult.group(1);
					String e = matchResult.group(2);
					String total = matchResult.group(3);
					this.rangeStart = Long.parseLong(s);
					this.totalSize = Long.parseLong(total);
					LogUtil.logDebugTrace("s " + s + "; e " + e + "; total: "
							+ total);
				}
			}
		}
	}

	@Override
	public final void execute(Bundle options) {
		try {
			super.execute(options);
		} catch (ErrorCodeException e) {
			throw e;
		}
	}

	@Override
	protected final void onResponse(InputStream inputStream) {
		new StringBuilder().append(TAG).append("-").append(client.hashCode());
		if (inputStream != null) {
			prepareRead();
			this.downloadedBytes = writeToFile(inputStream, tempPath);
			File destFile = new File(destPath);
			if (destFile.exists()) {
				destFile.delete();
			}
			File tempFile = new File(tempPath);
			long tempFileSize = tempFile.exists() ? tempFile.length() : 0;
			LogUtil.logDebugTrace("Downloaded: " + downloadedBytes + "B, tempFileSize: " + tempFileSize + "B, Total: " + totalSize
					+ "B");
			// With a known total, the temp file is moved only when its length equals the total. A
			// short file is kept for the next resume, and a recorded error is thrown.
			if (totalSize != 0L) {
				if (tempFileSize == totalSize) {
					tempFile.renameTo(destFile);
					onDownloaded(destPath);
				}
				else {
					if (error != null) {
						throw error;
					}
				}
			}
			else {
				LogUtil.logDebugTrace("Range is not supported");
				// Without range support, a failed body's temp file is deleted so that the next run
				// starts from byte 0.
				if (error != null) {
					tempFile.delete();
					throw error;
				}
				tempFile.renameTo(destFile);
				onDownloaded(destPath);
			}
		}
	}

	public final long getDownloadedBytes() {
		return this.downloadedBytes;
	}

	private long writeToFile(InputStream inputStream, String destFile) {
		long downloadedBytes = 0;
		RandomAccessFile raf = null;
		// Progress uses the Content-Range total when known, otherwise the response's content
		// length.
		long total = this.totalSize != 0 ? this.totalSize : this.contentLength;
		LogUtil.logDebugTrace("total: " + total);
		try {
			File dest = new File(destFile);
			try {
				// Mode "rwd" writes each update to the file's content to the device synchronously.
				raf = new RandomAccessFile(dest, "rwd");
			} catch (FileNotFoundException e) {
				dest.createNewFile();
			}
			// Seeking to rangeStart overwrites the re-fetched overlap instead of appending to it.
			raf.seek(rangeStart);
			byte[] buffer = new byte[4096];
			int numRead;
			while (true) {
				numRead = inputStream.read(buffer);
				if (-1 == numRead) {
					break;
				}
				raf.write(buffer, 0, numRead);
				downloadedBytes += numRead;
				if (progressListener != null) {
					// The percentage counts bytes already in the file: rangeStart 1976 plus 1000
					// bytes read of a 4096 total reports 72.
					progressListener.onProgress((int) ((rangeStart + downloadedBytes) * 100 / total));
				}
			}
		} catch (Exception e) {
			// Failures are stored in error instead of thrown, and the bytes counted so far are
			// still returned.
			error = HttpRequestSender.toApiException(client.isAborted(), e);
		} finally {
			try {
				if (raf != null) {
					raf.close();
				}
				inputStream.close();
			} catch (Exception e) {
			}
		}
		return downloadedBytes;
	}

	@Override
	protected void addBody(Map<String, Object> params) {
	}

}
