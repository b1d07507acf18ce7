/*
 * Base for caches of downloaded files on the SD card: subclasses supply the subdirectory, the file
 * extension and the temporary file name, and the methods here build paths from them. A cached file
 * is named by the MD5 hex of its path or URL and lives in the base directory, which getBaseDir
 * creates on each call. Temporary files go to a shared k_temp_files directory instead.
 */
package com.brinotro.jjg.parent.image;

import com.brinotro.jjg.parent.util.MessageUtil;
import com.brinotro.jjg.parent.util.SdCardUtil;

import java.io.File;

/**
 * 为下载的文件（图片、视频等）专门建立一个cache dir
 */
public abstract class FileCache {

    /**
     * 不同的cache文件，需要给出不同的后续路径，比如SD卡根目录/Images/...，
     * 或者SD卡根目录/Video/...
     */
    protected abstract String getSubDirectory();

    protected final String getBaseDir() {
        String filepath = SdCardUtil.getSdCardPath() + getSubDirectory() + File.separator;
        SdCardUtil.createDirectory(filepath);
        return filepath;
    }

    /**
     * 下载的文件的扩展名
     */
    protected abstract String getExtension();

    /**
     * 获得一个临时保存文件的路径
     */
    public final String getTempFilePath() {
        String path = SdCardUtil.getSdCardPath() + "k_temp_files" + File.separator;
        SdCardUtil.createDirectory(path);
        return path + getTempFileName();
    }

    protected abstract String getTempFileName();

    /**
     * 获得文件保存路径
     * 此路径并不保证真实存在，是一个可能的存放路径
     * 和findFile区别是：findFile只要已存在于SD卡缓存中
     * 就能返回路径，而getFilePath路径固定
     */
    public String getFilePath(String path) {
        // The name carries no extension, only the base directory plus the MD5 hex of the path,
        // while getFileUrl appends getExtension().
        return getBaseDir() + MessageUtil.md5Hex(path);
    }

    /**
     * 在缓存中寻找该文件，如果存在,返回该文件
     * 绝对路径，如果不存在，返回null
     * @param filename 文件路径或者URL
     * @return 文件路径或null
     */
    public String findFile(String filename) {
        String found = null;
        String md5Path = MessageUtil.md5Hex(filename);

        String baseDir = getBaseDir();
        // A NullPointerException while building or checking the file is swallowed, and the method
        // then returns null, the same as a miss.
        try {
            File file = new File(baseDir, md5Path);
            if (file.exists()) {
                found = file.getAbsolutePath();
            }
        } catch (NullPointerException e) {
            // ignore
        }

        return found;
    }

    public final String getFileUrl(String url) {
        StringBuilder sb = new StringBuilder();
        String urlMd5 = MessageUtil.md5Hex(url);
        String pathPrefix = SdCardUtil.getSdCardUriPrefix();
        // Returns null when SdCardUtil gives no URI prefix.
        if (pathPrefix != null) {
            sb.append(pathPrefix).append(urlMd5).append(getExtension());
            return sb.toString();
        }
        return null;
    }
}
