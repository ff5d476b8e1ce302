// Stand-in for the maker's video decoder library com.ixteto.video (not served; the video link's
// decoder is a renderer): only the member the SDK's application class calls so far.
package com.ixteto.video.decoder;

public class VideoDecoder {
    private static final VideoDecoder instance = new VideoDecoder();
    private int refreshes;

    public static VideoDecoder getInstance() {
        return instance;
    }

    /** Asks the decoder to take the link's video settings again; counted, nothing is drawn. */
    public void updateAllVideoDatas() {
        refreshes++;
    }
}
