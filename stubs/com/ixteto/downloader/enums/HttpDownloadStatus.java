// Stand-in for the maker's downloader library com.ixteto.downloader (not served): states of a download task.
package com.ixteto.downloader.enums;

public enum HttpDownloadStatus {
    INVALID_STATUS, WAITTING, RUNNING, PAUSE, COMPLETE, ERROR
}
