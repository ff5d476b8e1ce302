/*
 * Maps a download item's current state to one download-manager action, so a single tap handler can
 * start, pause or resume the same item.
 */
package com.ixteto.starlink.school.lib.presenters.helper;

import com.ixteto.starlink.school.lib.MvpCore;
import com.ixteto.starlink.school.lib.model.bean.school.DownStateSchoolCommon;
import com.ixteto.starlink.school.lib.model.enums.SchInstrDownState;

public class SchoolHelper {
    /**
     * 按当前状态开始、暂停或继续下载
     *
     * @param schoolCommonBean
     */
    public static void downloadFile(DownStateSchoolCommon schoolCommonBean) {
        if (SchInstrDownState.DOWN_NEED == schoolCommonBean.getCurrentState()) {
            // Only the needed state creates a new task, built from the item's download URL and
            // local path; the other handled states act on the existing task id.
            MvpCore.getHttpDownloadManager().start(MvpCore.getHttpDownloadManager().createTask(schoolCommonBean.getDownurl(), schoolCommonBean.getLocalPath()));
        } else if (SchInstrDownState.DOWN_START == schoolCommonBean.getCurrentState()) {
            MvpCore.getHttpDownloadManager().pause(schoolCommonBean.getTaskId());
        } else if (SchInstrDownState.DOWN_PAUSE == schoolCommonBean.getCurrentState()) {
            MvpCore.getHttpDownloadManager().resume(schoolCommonBean.getTaskId());
        } else if (SchInstrDownState.DOWN_FAILED == schoolCommonBean.getCurrentState()) {
            // A failed download is resumed through the same call as a paused one, not restarted
            // with a new task.
            MvpCore.getHttpDownloadManager().resume(schoolCommonBean.getTaskId());
        } else if (SchInstrDownState.DOWN_WAITING == schoolCommonBean.getCurrentState()) {

        }
    }

}
