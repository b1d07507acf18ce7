/*
 * Static helpers for files on disk: an MD5 hex digest of a file's bytes, a checked copy from one
 * path to another, and existence and delete checks. copyFile validates the source and refuses to
 * copy a file onto itself. It then opens the destination through openOutput and moves the bytes
 * with IoUtil.copyStream.
 */
package com.brinotro.jjg.parent.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 *
 * 文件操作工具类
 */
public final class FileUtil {

    /**
     * @param filePath
     *            文件路径
     * @return 文件的md5
     * @Description: 根据文件路径获取文件的md5
     */
    public static String fileMd5(String filePath) {
        MessageDigest digest;
        FileInputStream in = null;
        String md5 = null;

        // A missing file, a read error or a missing algorithm is swallowed and leaves md5 null, so
        // callers must treat null as failure.
        try {
            digest = MessageDigest.getInstance("MD5");

            in = new FileInputStream(filePath);
            int length;
            byte[] buf = new byte[4096];
            // Reads 4096 bytes at a time into the digest, so the whole file is never held in
            // memory; only the first length bytes of buf are valid on each pass.
            while ((length = in.read(buf)) != -1) {
                digest.update(buf, 0, length);
            }

            md5 = toHex(digest.digest());
        } catch (FileNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (IOException e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException e) {
                }
            }
        }
        return md5;
    }

    /**
     * 将字节转换为hex 字符串
     *
     * @param bytes
     * @return 返回16进制字符串
     */
    public static String toHex(byte[] bytes) {
        final char[] hexDigits = "0123456789abcdef".toCharArray();
        StringBuilder ret = new StringBuilder();
        for (byte b : bytes) {
            // Writes the high nibble, then the low one; the & 0x0f drops the sign bits a negative
            // byte keeps after the shift, so byte -1 gives 15 twice, "ff".
            ret.append(hexDigits[(b >> 4) & 0x0f]).append(
                    hexDigits[(b >> 0) & 0x0f]);
        }
        return ret.toString();
    }

    /**
     * An existing target must be a writable file, and a missing one gets its parent directories
     * created. The returned stream overwrites any old content, and the caller must close it.
     */
    public static FileOutputStream openOutput(final File f) throws IOException {

        if (f.exists()) {
            if (f.isDirectory()) {
                throw new IOException("File '" + f
                        + "' exists but is a directory");
            }

            if (!f.canWrite()) {
                throw new IOException("File '" + f
                        + "' cannot be written to");
            }
        } else {
            final File parent = f.getParentFile();
            // getParentFile is null for a bare file name, and a failed mkdirs only counts as an
            // error when the parent still does not exist.
            if ((parent != null) && (!parent.exists()) && (!parent.mkdirs())) {
                throw new IOException("File '" + f
                        + "' could not be created");
            }
        }

        return new FileOutputStream(f);
    }

    /**
     * 复制文件
     *
     * @param destinationName
     *            目的文件路径
     * @param sourceName
     *            源文件路径
     * @throws IOException
     */
    public static void copyFile(String destinationName, String sourceName)
            throws IOException {

        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            // The source is checked and opened before the destination, so the destination is
            // left untouched when a check below throws.
            final File destination = new File(destinationName);
            final File source = new File(sourceName);

            if (!source.exists()) {
                throw new FileNotFoundException("File '" + source
                        + "' does not exist");
            }
            if (source.isDirectory()) {
                throw new IOException("File '" + source
                        + "' exists but is a directory");
            }
            if (!source.canRead()) {
                throw new IOException("File '" + source
                        + "' cannot be read");
            }

            // Comparing canonical paths also catches one file named two ways, such as "d/../x.txt"
            // and "x.txt"; otherwise opening the destination would truncate the source before it
            // is read.
            if (source.getCanonicalFile().equals(destination.getCanonicalFile())) {
                throw new IOException("Source '" + source + "' and destination '"
                        + destination + "' are the same file");
            }

            in = new FileInputStream(source);
            out = openOutput(destination);
            IoUtil.copyStream(in, out);
        } finally {

            // Both streams are closed here even when the copy throws; close errors are ignored so
            // they never replace the exception from the copy.
            if (in != null) {
                IoUtil.closeQuietly(in);
            }
            if (out != null) {
                IoUtil.closeQuietly(out);
            }

        }

    }
    /**
     *
     * @Description:判断文件是否存在
     * @param filePath
     *            ：文件路径
     * @return true 存在，false不存在
     */
    public static boolean fileExists(String filePath) {
        return new File(filePath).exists();
    }

    /**
     *
     * @Description: 删除文件
     * @param filePath
     *            ：文件路径
     * @return 是否删除成功
     */
    public static boolean deleteFile(String filePath) {
        // Returns false when the path is missing, cannot be deleted or is a non-empty directory.
        return new File(filePath).delete();
    }

}
