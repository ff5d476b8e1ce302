// Stand-in for the maker's video library com.ixteto.video (not served): the microphone recorder
// whose sound goes with the RTMP push. The microphone is a device: this keeps whether it records.
package com.ixteto.video.audio;

public class IxtetoAudioRecorderUtils {
    private static final IxtetoAudioRecorderUtils instance = new IxtetoAudioRecorderUtils();
    private boolean recording;

    public static IxtetoAudioRecorderUtils instance_() {
        return instance;
    }

    public void startRecording() {
        recording = true;
    }

    public void stopRecording() {
        recording = false;
    }
}
