/*
 * Pairs a school resource bean with the state of its download, which it tracks through a
 * downloader task id taken from the download URL and the local path. getMax, getProgress and
 * getCurrentState look the task up by that id on every call, so they report the manager's current
 * state. taskId stays 0 until initLocalPath or setTaskId runs. A file on disk with the declared
 * size counts as downloaded whatever the task says.
 */
package com.ixteto.starlink.school.lib.model.bean.school;

import com.ixteto.downloader.bean.DownloadTask;
import com.ixteto.downloader.enums.HttpDownloadStatus;
import com.ixteto.downloader.utils.DownloadUtils;
import com.ixteto.starlink.school.lib.MvpCore;
import com.ixteto.starlink.school.lib.model.bean.SchoolCommonBean;
import com.ixteto.starlink.school.lib.model.enums.SchInstrDownState;

import java.io.File;

/**
 * @Description 学堂使用本地数据缓存
 */
public class DownStateSchoolCommon extends SchoolCommonBean {
    private int taskId;

    public boolean fileOK() {
        File file = new File(getLocalPath());
        // getFileSize must hold a decimal integer within int range, or parseInt throws
        // NumberFormatException. A partial file, such as 100 of 2048 bytes, returns false.
        return file.exists() && file.length() == Integer.parseInt(getFileSize());
    }

    @Override
    public void initLocalPath() {
        super.initLocalPath();
        // This runs after super, so the id comes from the path that call leaves. If the URL or
        // path changes later, this must run again.
        taskId = DownloadUtils.getTaskId(getDownurl(), getLocalPath());
    }

    public int getMax() {
        DownloadTask task = MvpCore.getHttpDownloadManager().getTaskInfo(taskId);
        return null == task ? 0 : (int) task.getTotalLength();
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public SchInstrDownState getCurrentState() {
        DownloadTask task = MvpCore.getHttpDownloadManager().getTaskInfo(taskId);
        // A COMPLETE task whose file fails the size check falls to DOWN_NEED. INVALID_STATUS and
        // any unlisted status also give DOWN_NEED.
        if (fileOK()) {
            return SchInstrDownState.DOWN_SUCCESS;
        } else if (null == task) {
            return SchInstrDownState.DOWN_NEED;
        } else if (task.getStatus() != HttpDownloadStatus.INVALID_STATUS) {
            if (task.getStatus() == HttpDownloadStatus.COMPLETE) {
                return SchInstrDownState.DOWN_NEED;
            }
            // WAITTING is reported as DOWN_START, so DOWN_WAITING is never returned here.
            if (task.getStatus() == HttpDownloadStatus.RUNNING
                    || task.getStatus() == HttpDownloadStatus.WAITTING) {
                return SchInstrDownState.DOWN_START;
            } else if (task.getStatus() == HttpDownloadStatus.PAUSE) {
                return SchInstrDownState.DOWN_PAUSE;
            } else if (task.getStatus() == HttpDownloadStatus.ERROR) {
                return SchInstrDownState.DOWN_FAILED;
            } else {
                return SchInstrDownState.DOWN_NEED;
            }
        } else {
            return SchInstrDownState.DOWN_NEED;
        }

    }

    public int getProgress() {
        DownloadTask task = MvpCore.getHttpDownloadManager().getTaskInfo(taskId);
        // Received bytes, or 0 with no task. Taken against getMax, 512 of 2048 means 25%.
        return null == task ? 0 : (int) task.getReceiveLength();
    }

    public int getTaskId() {
        return taskId;
    }

    @Override
    public String toString() {
        // Calls fileOK, so printing reads the filesystem and throws if fileSize does not parse.
        return "SchoolCommonBean{\n" +
                "fileName=           " + getFilename() + "\n" +
                "localPath=          " + getLocalPath() + "\n" +
                "type=               " + getType() + "\n" +
                "version=            " + getVersion() + "\n" +
                "url=                " + getUrl() + "\n" +
                "downurl=            " + getDownurl() + "\n" +
                "md5=                " + getMd5() + "\n" +
                "fileSize=           " + getFileSize() + "\n" +
                "summaryZh=          " + getSummaryZh() + "\n" +
                "summaryEN=          " + getSummaryEN() + "\n" +
                "language=           " + getLanguage() + "\n" +
                "downloaded=         " + fileOK() + "\n}";
    }
}
