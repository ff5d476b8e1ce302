/*
 * Links the four school screens (main, video, instruction, knowledge) to one shared SchoolState
 * and to fetch tasks created through SchoolReducer. When a UI gets its callbacks, a check message
 * for its kind is queued on a main-thread handler. Each populateUi variant sets a per-kind flag,
 * so the delayed message populates the screen only if nothing did so in the meantime, and
 * otherwise just clears the flag. Populating reads lists from the state and shows them, or starts
 * a refresh when they are empty. While an instruction screen is attached, a download listener is
 * registered so that screen can redraw its download states.
 */
package com.ixteto.starlink.school.lib.presenters;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.ixteto.downloader.bean.DownloadTask;
import com.ixteto.downloader.bean.HttpDownloadCallback;
import com.ixteto.starlink.common.utils.NetworkUtils;
import com.ixteto.starlink.school.lib.Display;
import com.ixteto.starlink.school.lib.MvpCore;
import com.ixteto.starlink.school.lib.domain.exception.ExceptionType;
import com.ixteto.starlink.school.lib.domain.tasks.school.FetchFAQs;
import com.ixteto.starlink.school.lib.domain.tasks.school.FetchInstructions;
import com.ixteto.starlink.school.lib.domain.tasks.school.FetchNewGuides;
import com.ixteto.starlink.school.lib.domain.tasks.school.FetchVideos;
import com.ixteto.starlink.school.lib.domain.util.EmptyCheckUtil;
import com.ixteto.starlink.school.lib.model.bean.school.DownStateSchoolCommon;
import com.ixteto.starlink.school.lib.model.bean.school.HotFaqTypeItem;
import com.ixteto.starlink.school.lib.model.bean.school.NewGuideItem;
import com.ixteto.starlink.school.lib.model.bean.school.SchoolVideo;
import com.ixteto.starlink.school.lib.model.enums.ProductType;
import com.ixteto.starlink.school.lib.model.enums.SchInstrDownState;
import com.ixteto.starlink.school.lib.model.enums.SchoolFQAType;
import com.ixteto.starlink.school.lib.model.enums.SchoolItemType;
import com.ixteto.starlink.school.lib.model.state.SchoolState;
import com.ixteto.starlink.school.lib.presenters.helper.SchoolHelper;
import com.ixteto.starlink.school.lib.reducer.SchoolReducer;

import java.util.List;

public class SchoolPresenter extends BaseUiController<SchoolPresenter.SchoolUi, SchoolPresenter.SchoolCallBack> {

    private static SchoolPresenter instance;

    /**
     * Creates the presenter on the first call and returns that same object on every later call.
     */
    public static SchoolPresenter instance() {
        if (instance == null) {
            instance = new SchoolPresenter();
        }
        return instance;
    }

    /**
     * Never creates an instance, so this returns null until instance() has run.
     */
    public static SchoolPresenter currentInstance() {
        return instance;
    }

    /**
     * Holds the listener for the most recently attached instruction screen so that onUiDetached
     * can unregister it.
     */
    private IxtetoDownloadCallBack ixtetoDownloadCallBack;

    /**
     * Each flag is set true by the matching populateUi and read by the handler: true means the
     * screen was already filled, so the pending delayed message only resets the flag.
     */
    private boolean mainPopulateValidate;     //主界面是否填充status逻辑
    private boolean commonPopulateValidate;   //视频界面是否填充status逻辑
    private boolean instructionValidate;      //说明书界面是否填充status逻辑
    private boolean knowledgeValidate;        //知识界面是否填充status逻辑


    /**
     * Message codes for the handler; sendCheckMsg uses the same values, so they must stay
     * distinct.
     */
    private final int MainType = 1;
    private final int CommonType = 2;
    private final int InstructionType = 3;
    private final int KnowledgeType = 4;
    private Handler handler;


    private SchoolState schoolState;
    SchoolReducer schoolReducer;

    private SchoolPresenter() {
        // Bound to the main looper, so delayed populate calls run on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MainType:
                        // Example: sendCheckMsg(MainType) clears the flag and queues message 1. If
                        // chooseProductType populates the main screen 200 ms later, the flag is
                        // true at 400 ms and is just reset; otherwise the first SchoolMainUi found
                        // is populated.
                        if (mainPopulateValidate) {
                            mainPopulateValidate = false;
                            return;
                        }
                        // Only the first matching UI is populated because of the break; later UIs
                        // of the same kind are skipped.
                        for (SchoolUi item : getUis()) {
                            if (item instanceof SchoolMainUi) {
                                populateUi((SchoolMainUi) item);
                                break;
                            }
                        }
                        break;
                    case CommonType:

                        if (commonPopulateValidate) {
                            commonPopulateValidate = false;
                            return;
                        }
                        for (SchoolUi item : getUis()) {
                            if (item instanceof SchoolCommonUi) {
                                populateUi((SchoolCommonUi) item);
                                break;
                            }
                        }
                        break;
                    case InstructionType:
                        if (instructionValidate) {
                            instructionValidate = false;
                            return;
                        }
                        for (SchoolUi item : getUis()) {
                            if (item instanceof SchoolInstructionUi) {
                                populateUi((SchoolInstructionUi) item);
                                break;
                            }
                        }
                        break;
                    case KnowledgeType:
                        if (knowledgeValidate) {
                            knowledgeValidate = false;
                            return;
                        }
                        for (SchoolUi item : getUis()) {
                            if (item instanceof SchoolKnowledgeUi) {
                                populateUi((SchoolKnowledgeUi) item);
                                break;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        schoolState = MvpCore.getApplicationState();
        // The reducer gets the shared state and the collection from getUis(); every fetch task in
        // the callbacks below is created through it.
        schoolReducer = new SchoolReducer(schoolState, getUis());
    }

    // Delayed check that populates the UI if it was not populated in the meantime
    private void sendCheckMsg(int schoolType) {
        // The flag is cleared before queuing, so a populate done before this call cannot cancel
        // the check; only one done within the next 400 ms can. Unknown type values queue nothing.
        switch (schoolType) {
            case MainType:
                mainPopulateValidate = false;
                handler.sendEmptyMessageDelayed(MainType, 400);
                break;
            case CommonType:
                commonPopulateValidate = false;
                handler.sendEmptyMessageDelayed(CommonType, 400);
                break;
            case InstructionType:
                instructionValidate = false;
                handler.sendEmptyMessageDelayed(InstructionType, 400);
                break;
            case KnowledgeType:
                knowledgeValidate = false;
                handler.sendEmptyMessageDelayed(KnowledgeType, 400);
                break;
        }
    }

    @Override
    protected SchoolCallBack createUiCallbacks(final SchoolUi ui) {
        // Stays null for a UI that matches none of the four kinds.
        SchoolCallBack callBack = null;
        if (ui instanceof SchoolMainUi) {
            sendCheckMsg(MainType);
            callBack = new SchoolMainCallBack() {
                @Override
                public void chooseProductType(ProductType productType) {
                    // The product type is stored first, which may reset the school fragments, and
                    // only then is the main screen redrawn.
                    setProductType(productType);
                    populateUi((SchoolMainUi) ui);
                }

                @Override
                public void chooseSchoolItem(SchoolItemType itemType) {
                    // The chosen item is stored in the state; populateUi then shows the selection
                    // and either fills the matching item UI or asks the display to show that item.
                    schoolState.setSchoolItemType(itemType);
                    populateUi((SchoolMainUi) ui);
                }

            };
        } else if (ui instanceof SchoolCommonUi) {
            sendCheckMsg(CommonType);
            callBack = new SchoolCommonCallBack() {

                @Override
                public void fetchVideos() {
                    schoolReducer.createSchTask(FetchVideos.class).sendRequest();
                }

            };
        } else if (ui instanceof SchoolInstructionUi) {
            sendCheckMsg(InstructionType);
            callBack = new SchoolInstructionCallBack() {
                @Override
                public void fetchInstructions() {
                    schoolReducer.createSchTask(FetchInstructions.class).sendRequest();
                }

                @Override
                public void getLoadedInstruction() {
                    // The same task as fetchInstructions with setDiskCache(TRUE);
                    // populateCachedInstructions uses this path when there is no network.
                    schoolReducer.createSchTask(FetchInstructions.class).setDiskCache(Boolean.TRUE).sendRequest();
                }

                @Override
                public void InstructionClicked(DownStateSchoolCommon bean, View v, int postion) {
                    // A finished download opens from its local path; a bean in any other state is
                    // handed to SchoolHelper.downloadFile.
                    if (SchInstrDownState.DOWN_SUCCESS == bean.getCurrentState()) {
                        ((SchoolInstructionUi) ui).openInstruction(bean.getLocalPath());
                    } else {
                        SchoolHelper.downloadFile(bean);
                    }


                }
            };
        } else if (ui instanceof SchoolKnowledgeUi) {
            sendCheckMsg(KnowledgeType);
            callBack = new SchoolKnowledgeCallBack() {

                @Override
                public void fetchHotFAQs() {
                    schoolReducer.createSchTask(FetchFAQs.class).sendRequest();
                }

                @Override
                public void fetchNewGuides() {
                    schoolReducer.createSchTask(FetchNewGuides.class).sendRequest();
                }

                @Override
                public void chooseFQAType(SchoolFQAType fqaType) {
                    // After the FQA type is stored, populateUi picks the guide or hot FAQ list
                    // from it.
                    schoolState.setFQAType(fqaType);
                    populateUi((SchoolKnowledgeUi) ui);
                }

            };
        }
        return callBack;
    }

    private void setProductType(ProductType productType) {
        // The fragments are reset only when the state's setProductType returns true.
        if (schoolState.setProductType(productType)) {
            getDisplay().resetSchoolFragments();
        }
    }

    @Override
    public void populateUi(SchoolUi ui) {
        if (ui instanceof SchoolMainUi) {
            populateUi((SchoolMainUi) ui);
        } else if (ui instanceof SchoolCommonUi) {
            populateUi((SchoolCommonUi) ui);
        } else if (ui instanceof SchoolInstructionUi) {
            populateUi((SchoolInstructionUi) ui);
        } else if (ui instanceof SchoolKnowledgeUi) {
            populateUi((SchoolKnowledgeUi) ui);
        }
    }

    private void updateSchoolItem() {
        // If no attached item UI has the current item type, the display is asked to show that item
        // instead; when one matches, it is filled in place.
        boolean replaced = populateCurrentItemUis();
        if (!replaced) {
            getDisplay().showSchoolItem(schoolState.getSchoolItemType());
        }
    }

    private void populateUi(SchoolMainUi ui) {
        // The flag is set before the screen is filled, so any delayed check already queued for
        // this kind does nothing.
        mainPopulateValidate = true;
        ui.showSelectedItem(schoolState.getCurrentProductType(), schoolState.getSchoolItemType());
        updateSchoolItem();
    }

    private void populateUi(SchoolCommonUi schoolCommonUi) {
        commonPopulateValidate = true;
        List<SchoolVideo> commonBeans = schoolState.getSchoolVideos();
        // An empty list, as EmptyCheckUtil judges it, starts the list refresh instead of showing
        // nothing.
        if (EmptyCheckUtil.checkEmpty(commonBeans)) {
            schoolCommonUi.startListRefresh();
        } else {
            schoolCommonUi.showSchoolVideoList(commonBeans);
        }
    }

    private void populateUi(SchoolInstructionUi schoolInstructionUi) {
        instructionValidate = true;
        List<DownStateSchoolCommon> downStateSchoolCommons = schoolState.getSchoolInstructions();
        if (EmptyCheckUtil.checkEmpty(downStateSchoolCommons)) {
            schoolInstructionUi.startListRefresh();
        } else {
            populateCachedInstructions(schoolInstructionUi, downStateSchoolCommons);
        }
    }

    private void populateCachedInstructions(SchoolInstructionUi schoolInstructionUi, List<DownStateSchoolCommon> downStateSchoolCommons) {
        // With a network, the list in memory is shown as it is; offline, the disk-cache task is
        // sent and the list in memory is not shown here.
        if (NetworkUtils.isNetworkValid()) {
            schoolInstructionUi.showSchoolInstruction(downStateSchoolCommons);
        } else {
            schoolReducer.createSchTask(FetchInstructions.class).setDiskCache(Boolean.TRUE).sendRequest();
        }
    }

    private void populateUi(SchoolKnowledgeUi schoolKnowledgeUi) {
        knowledgeValidate = true;
        schoolKnowledgeUi.showFQAType(schoolState.getFQAType());
        // Only GUIDE shows the new guides; every other FQA type shows the hot FAQs. The type is
        // shown first in either case.
        if (SchoolFQAType.GUIDE == schoolState.getFQAType()) {
            populateNewGuides(schoolKnowledgeUi);
        } else {
            populateHotFqa(schoolKnowledgeUi);
        }
    }

    private void populateHotFqa(SchoolKnowledgeUi schoolKnowledgeUi) {
        List<HotFaqTypeItem> commonBeans = schoolState.getSchoolHotFQAs();
        if (EmptyCheckUtil.checkEmpty(commonBeans)) {
            schoolKnowledgeUi.startHotFQARefresh();
        } else {
            schoolKnowledgeUi.showSchoolHotFQAs(commonBeans);
        }
    }

    private void populateNewGuides(SchoolKnowledgeUi schoolKnowledgeUi) {
        List<NewGuideItem> commonBeans = schoolState.getSchoolNewGuides();
        if (EmptyCheckUtil.checkEmpty(commonBeans)) {
            schoolKnowledgeUi.startNewGuideRefresh();
        } else {
            schoolKnowledgeUi.showSchoolNewGuides(commonBeans);
        }
    }

    private boolean populateCurrentItemUis() {
        boolean found = Boolean.FALSE;
        // Every attached item UI whose type equals the current item type is filled, not just the
        // first. The method returns whether any matched.
        for (SchoolUi ui : getUis()) {
            if (ui instanceof SchoolItemUi) {
                SchoolItemType type = ((SchoolItemUi) ui).getType();
                SchoolItemType currentType = schoolState.getSchoolItemType();
                // getSchoolItemType() must be non-null here, because equals is called on it.
                if (currentType.equals(type)) {
                    populateUi(ui);
                    found = Boolean.TRUE;
                }
            }
        }
        return found;
    }

    @Override
    protected void onUiAttached(SchoolUi ui) {
        if (ui instanceof SchoolInstructionUi) {
            // Each attached instruction screen replaces the stored listener with a new one
            // registered on the download manager.
            ixtetoDownloadCallBack = new IxtetoDownloadCallBack((SchoolInstructionUi) ui);
            MvpCore.getHttpDownloadManager().addDownloadCallback(ixtetoDownloadCallBack);
        }
    }

    @Override
    protected void onUiDetached(SchoolUi ui) {
        if (ui instanceof SchoolInstructionUi) {
            // Removes the stored listener so download events stop reaching this screen.
            MvpCore.getHttpDownloadManager().removeDownloadCallback(ixtetoDownloadCallBack);
            ixtetoDownloadCallBack = null;
        } else if (ui instanceof SchoolKnowledgeUi) {
            ((SchoolKnowledgeUi) ui).pauseUI();
        }
    }

    @Override
    protected void onSuspended() {
        // Clears the shared state's data and destroys the download manager when the presenter is
        // suspended.
        schoolState.resetData();
        MvpCore.getHttpDownloadManager().destroy();
    }

    public void attachDisplay(Display display) {
        setDisplay(display);
    }

    public void detachDisplay(Display display) {
        // The display is cleared only if the one passed is still current, so a late detach from an
        // old display does not drop a newer one.
        if (getDisplay() == display) {
            setDisplay(null);
        }
    }

    // 下载监听
    public static class IxtetoDownloadCallBack implements HttpDownloadCallback {
        /**
         * Every download event except createdTask tells the instruction screen to redraw its
         * download state; only progress events are throttled.
         */
        protected SchoolInstructionUi schoolInstructionUi;
        /**
         * Minimum gap in milliseconds between two progress redraws.
         */
        private final int progressNotifyTime = 1300;
        private long initTime;

        public IxtetoDownloadCallBack(SchoolInstructionUi ui) {
            this.schoolInstructionUi = ui;
            // Starting from construction time means progress events in the first 1300 ms after
            // creation are dropped.
            initTime = System.currentTimeMillis();
        }

        @Override
        public void createdTask(DownloadTask downloadTask, Object object) {
        }

        @Override
        public void waitting(int task_id, long start_point_bytes, long total_length) {
            schoolInstructionUi.notifyDownloadState();
        }

        @Override
        public void started(int task_id) {
            schoolInstructionUi.notifyDownloadState();
        }

        @Override
        public void progress(int task_id, long current_bytes, long total_bytes) {
            // Progress events between notifications are dropped, while completed, paused and error
            // always notify, so the final state is drawn.
            if (checkUpdateNeed()) {
                schoolInstructionUi.notifyDownloadState();
            }
        }

        // Throttles progress notifications to one per progressNotifyTime milliseconds
        private boolean checkUpdateNeed() {
            // Example: with initTime 1000, progress at 2000 gives 1000, which is not above 1300,
            // so it returns false; at 2400 it gives 1400 and returns true, and the next window is
            // measured from 2400.
            if (System.currentTimeMillis() - initTime > progressNotifyTime) {
                initTime = System.currentTimeMillis();
                return true;
            }
            return false;
        }

        @Override
        public void completed(int task_id, String path) {
            schoolInstructionUi.notifyDownloadState();
        }

        @Override
        public void paused(int task_id, long current_bytes, long total_bytes) {
            schoolInstructionUi.notifyDownloadState();
        }

        @Override
        public void error(int task_id, Throwable e) {
            schoolInstructionUi.notifyDownloadState();
        }
    }

    /**
     * Marker type; the UIs' real callbacks are the sub-interfaces built in createUiCallbacks.
     */
    public interface SchoolCallBack { }

    public interface SchoolUi extends Ui<SchoolCallBack> { }

    /**
     * getType is compared with the state's current item type in populateCurrentItemUis to decide
     * which screen gets filled.
     */
    public interface SchoolItemUi extends SchoolUi {
        SchoolItemType getType();
        public void showTaskFailed(ExceptionType exceptionType);
    }

    public interface SchoolMainCallBack extends SchoolCallBack {

        void chooseProductType(ProductType productType);

        void chooseSchoolItem(SchoolItemType itemType);

    }

    /**
     * Not a SchoolItemUi, so populateCurrentItemUis never fills the main screen; it is filled
     * through the handler or through its own callbacks.
     */
    public interface SchoolMainUi extends SchoolUi {

        void showSelectedItem(ProductType productType, SchoolItemType itemType);

    }

    public interface SchoolCommonCallBack extends SchoolCallBack {

        void fetchVideos();

    }

    public interface SchoolCommonUi extends SchoolItemUi {

        void startListRefresh();

        void showSchoolVideoList(List<SchoolVideo> videos);
    }


    public interface SchoolInstructionCallBack extends SchoolCallBack {

        void fetchInstructions();

        void getLoadedInstruction();

        void InstructionClicked(DownStateSchoolCommon bean, View v, int position);
    }

    public interface SchoolInstructionUi extends SchoolItemUi {

        /**
         * Called on the download listener's events, throttled for progress.
         */
        public void notifyDownloadState();

        void openInstruction(String localPath);

        void startListRefresh();

        void showSchoolInstruction(List<DownStateSchoolCommon> instructions);
    }

    public interface SchoolKnowledgeCallBack extends SchoolCallBack {

        void fetchHotFAQs();

        void fetchNewGuides();

        void chooseFQAType(SchoolFQAType fqaType);

    }

    public interface SchoolKnowledgeUi extends SchoolItemUi {

        /**
         * Called from onUiDetached when a knowledge screen leaves.
         */
        public void pauseUI();

        void startHotFQARefresh();

        void startNewGuideRefresh();

        void showFQAType(SchoolFQAType fqaType);
        void showSchoolNewGuides(List<NewGuideItem> guideItems);

        void showSchoolHotFQAs(List<HotFaqTypeItem> hotFqaItems);

    }
}
