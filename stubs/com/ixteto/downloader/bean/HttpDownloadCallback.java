// Stand-in for the maker's downloader library com.ixteto.downloader (not served): download events,
// delivered on the main thread.
package com.ixteto.downloader.bean;

public interface HttpDownloadCallback {

    void createdTask(DownloadTask task, Object tag);

    void waitting(int id, long receivedBytes, long totalBytes);

    void started(int id);

    void progress(int id, long receivedBytes, long totalBytes);

    void completed(int id, String path);

    void paused(int id, long receivedBytes, long totalBytes);

    void error(int id, Throwable err);
}
