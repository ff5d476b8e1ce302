// Stand-in for the maker's downloader library com.ixteto.downloader (not served): one download, a URL
// saved to a local path, with its state and byte counts (updated by HttpDownloadManager).
package com.ixteto.downloader.bean;

import com.ixteto.downloader.enums.HttpDownloadStatus;
import com.ixteto.downloader.utils.DownloadUtils;

public class DownloadTask {
    private final int id;
    private final String url;
    private final String path;
    private volatile HttpDownloadStatus status = HttpDownloadStatus.INVALID_STATUS;
    private volatile long receiveLength;
    private volatile long totalLength;
    private volatile boolean pauseRequested;

    public DownloadTask(String url, String path) {
        this.id = DownloadUtils.getTaskId(url, path);
        this.url = url;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public HttpDownloadStatus getStatus() {
        return status;
    }

    public void setStatus(HttpDownloadStatus status) {
        this.status = status;
    }

    public long getReceiveLength() {
        return receiveLength;
    }

    public void setReceiveLength(long receiveLength) {
        this.receiveLength = receiveLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public boolean isPauseRequested() {
        return pauseRequested;
    }

    public void setPauseRequested(boolean pauseRequested) {
        this.pauseRequested = pauseRequested;
    }
}
