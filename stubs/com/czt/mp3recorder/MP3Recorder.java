/*
 * Stand-in for mp3recorder (com.czt.mp3recorder, not served; it records the microphone and
 * encodes with a native LAME library): there is no microphone here, so a recording is an MP3
 * file without audio frames.
 */
package com.czt.mp3recorder;

import java.io.File;
import java.io.IOException;

public class MP3Recorder {
    private final File recordFile;
    private boolean recording;

    public MP3Recorder(File recordFile) {
        this.recordFile = recordFile;
    }

    public void start() throws IOException {
        if (recording) {
            return;
        }
        File dir = recordFile.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        if (!recordFile.exists() && !recordFile.createNewFile()) {
            throw new IOException("cannot create " + recordFile);
        }
        recording = true;
    }

    public void stop() {
        recording = false;
    }

    public boolean isRecording() {
        return recording;
    }
}
