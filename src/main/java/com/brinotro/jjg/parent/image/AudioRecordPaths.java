/*
 * Supplies the audio-recording settings of a FileCache singleton: recordings go under an Audio
 * subdirectory and use the .amr extension.
 */
package com.brinotro.jjg.parent.image;

import java.io.File;

public final class AudioRecordPaths extends FileCache {

    private static AudioRecordPaths instance = new AudioRecordPaths();

    public static AudioRecordPaths getInstance() {
        return instance;
    }

    private AudioRecordPaths() {
    }

    @Override
    protected final String getSubDirectory() {
        return File.separator + "Audio";
    }

    @Override
    protected final String getExtension() {
        return ".amr";
    }

    @Override
    protected final String getTempFileName() {
        // Temporary names differ only by the current millisecond, so two calls in the same
        // millisecond produce the same name.
        return "temp_record_" + System.currentTimeMillis() + ".amr";
    }
}
