package com.brinotro.jjg.parent.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

/**
 *
 * @ClassName: IoUtil
 */
public final class IoUtil {
    /**
     *
     * @Description: 关闭IO
     * @param closeable
     */
    public static void closeQuietly(Closeable closeable) {
        // Null is ignored and IOException swallowed; other exceptions still propagate.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }

    /**
     * 将流的内容读取转成字符串
     *
     * @param input
     *            输入流
     * @return 读取的内容
     */
    public static String readToString(InputStream input) {
        // Uses the platform default charset and does not close input; read errors escape unchecked
        // through rethrow.
        StringWriter sb = new StringWriter();
        Reader reader = new InputStreamReader(input);
        copyReader(reader, sb);
        return sb.toString();
    }

    /**
     * Copy bytes from an {@link InputStream} to an {@link OutputStream}.
     * <p>
     * This method buffers the input internally, so there is no need to use a
     * <code>BufferedInputStream</code>.
     *
     * @param input
     *            the <code>InputStream</code> to read from
     * @param output
     *            the <code>OutputStream</code> to write to
     * @return the number of bytes copied
     * @throws IOException
     *             In case of an I/O problem
     */
    public static long copyStream(InputStream input, OutputStream output)
            throws IOException {
        // Neither stream is closed or flushed; the count is a long, so copies over 2 GB do not
        // overflow.
        byte[] buffer = new byte[4096];
        long count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Copy chars from a <code>Reader</code> to a <code>Writer</code>.
     * <p>
     * This method buffers the input internally, so there is no need to use a
     * <code>BufferedReader</code>.
     *
     * @param input
     *            the <code>Reader</code> to read from
     * @param output
     *            the <code>Writer</code> to write to
     * @return the number of characters copied
     * @throws IOException
     *             In case of an I/O problem
     */
    private static long copyReader(Reader input, Writer output) {
        // Catching Throwable and rethrowing it unchanged lets IOException escape without a throws
        // clause.
        try {
            char[] buffer = new char[4096];
            long count = 0;
            int n = 0;
            while (-1 != (n = input.read(buffer))) {
                output.write(buffer, 0, n);
                count += n;
            }
            return count;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t)
            throws T {
        // The cast to T is unchecked, so t is thrown as is. This never returns; the return type
        // only lets callers write throw rethrow(e).
        throw (T) t;
    }
}
