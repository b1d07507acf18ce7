/*
 * Maps download urls to file paths in the SD-card download directory. saveFileWithUniqueName picks
 * a name not yet present there and records it against the url through MessageUtil. buildFilePath
 * later reads that record back to rebuild the path. Both return null when the download directory
 * is unavailable. The first also returns null for a null url or a null or empty file name, and the
 * second when no name was recorded.
 */
package com.brinotro.jjg.parent.image;

import com.brinotro.jjg.parent.util.MessageUtil;
import com.brinotro.jjg.parent.util.SdCardUtil;

import java.io.File;

public final class LocalFileHelper {

    private static LocalFileHelper instance = new LocalFileHelper();

    public static LocalFileHelper getInstance() {
        return instance;
    }

    private LocalFileHelper() {
    }

    public static String saveFileWithUniqueName(String url, String fileName) {
        String path = null;

        if (url != null && fileName != null && fileName.length() != 0) {
            StringBuilder sb = new StringBuilder();

            String sdCardPath = SdCardUtil.getDownloadDir();
            if (sdCardPath != null) {
                // The directory and the name are joined with no separator, so the directory string
                // has to end with one.
                path = String.format("%1$s%2$s", sdCardPath, fileName);
                File tmpFile = new File(path);

                int extensionPostion = fileName.lastIndexOf(".");
                // Without a dot, the counter goes at the end: "report" becomes "report(1)".
                if (extensionPostion == -1) {
                    extensionPostion = fileName.length();
                }

                int fileNumber = 1;

                // Append "(n)" before the extension until the name is free.
                String newName = fileName;
                // For example, if "a.jpg" exists, this tries "a(1).jpg", then "a(2).jpg". Each try
                // starts from the original name, so suffixes never pile up.
                while (tmpFile.exists()) {
                    StringBuilder tmpSb = new StringBuilder(fileName);
                    tmpSb.insert(extensionPostion, String.format("(%1$d)", fileNumber++));
                    newName = tmpSb.toString();
                    path = String.format("%1$s%2$s", sdCardPath, tmpSb);
                    tmpFile = new File(path);
                }

                MessageUtil.saveDownloadFileName(url, newName);
                path = sb.append(path).toString();
            }
        }
        return path;
    }

    public static String buildFilePath(String url) {
        String path = null;
        if (url != null) {
            StringBuilder sb = new StringBuilder();

            String sdCardPath = SdCardUtil.getDownloadDir();
            if (sdCardPath != null) {
                sb.append(sdCardPath);

                String fileName = MessageUtil.getDownloadFileName(url);
                if (fileName != null) {
                    // No recorded name for the url leaves path null.
                    path = sb.append(fileName).toString();
                }
            }
        }
        return path;
    }

}
