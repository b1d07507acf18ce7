/*
 * Passes bytes through to the wrapped stream while counting them and telling a ProgressListener
 * the percentage sent. Reports are throttled: a percentage is reported only when it is more than
 * five points above the last report, or when it is exactly 100.
 */
package com.brinotro.jjg.parent.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.brinotro.jjg.parent.request.ProgressListener;

public final class ProgressOutputStream extends FilterOutputStream {
	/**
	 * Total the percentage is measured against, as given by the entity's content length.
	 */
	private long totalLength = 0;
	private int lastReportedPercent = 0;
	private final ProgressListener listener;
	private long bytesWritten;
    public ProgressOutputStream(OutputStream out, ProgressListener listener, long totalLength) {
            super(out);
            this.totalLength = totalLength;
            this.listener = listener;
            bytesWritten = 0;
    }
    
        @Override
        public final void write(byte[] buffer, int byteOffset, int byteCount) 
        		throws IOException {
                out.write(buffer, byteOffset, byteCount);
                bytesWritten += byteCount;
                if (listener != null) {
                	// Multiplying before dividing keeps whole-percent precision, and long
                	// arithmetic avoids overflow on large bodies. Example: 60000 of 200000 bytes
                	// gives 30; with a last report of 24, 24 < 25 holds and 30 is reported. At 29,
                	// 24 < 24 fails and nothing is sent.
                	int percent = (int)(bytesWritten * 100 / totalLength);
                    if (lastReportedPercent < percent - 5 ||
                        percent == 100) {
                        lastReportedPercent = percent;
                        listener.onProgress(lastReportedPercent);
                    }
                }
        }

        @Override
        public final void write(int oneByte) throws IOException {
                // Same counting and throttling as the array write, with a count of one byte.
                out.write(oneByte);
                bytesWritten++;
                if (listener != null) {
                	int percent = (int)(bytesWritten * 100 / totalLength);
                    if (lastReportedPercent < percent - 5 ||
                        percent == 100) {
                        lastReportedPercent = percent;
                        listener.onProgress(lastReportedPercent);
                    }
                }
        }
}
