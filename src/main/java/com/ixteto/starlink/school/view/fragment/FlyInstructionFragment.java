/*
 * Shows instruction files in a three-column pull-to-refresh grid, and acts as the
 * SchoolPresenter's instruction UI from onResume to onPause. The presenter pushes lists through
 * showSchoolInstruction, download progress through notifyDownloadState and load state through the
 * show and hide methods. The fragment calls back through the callback given to setCallbacks:
 * fetchInstructions on a pull, and getLoadedInstruction when a task fails for lack of wifi.
 * Tapping a downloaded item opens it as a PDF through a FileProvider URI; any other item goes to
 * SchoolHelper.downloadFile, after a confirmation dialog when only a mobile network is available.
 */
package com.ixteto.starlink.school.view.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.utils.NetworkUtils;
import com.ixteto.starlink.common.utils.PermissionUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ToastUtils;
import com.ixteto.starlink.common.widget.NotificationDialog;
import com.ixteto.starlink.school.lib.domain.exception.ExceptionType;
import com.ixteto.starlink.school.lib.model.bean.school.DownStateSchoolCommon;
import com.ixteto.starlink.school.lib.model.enums.SchInstrDownState;
import com.ixteto.starlink.school.lib.model.enums.SchoolItemType;
import com.ixteto.starlink.school.lib.presenters.SchoolPresenter;
import com.ixteto.starlink.school.lib.presenters.helper.SchoolHelper;
import com.ixteto.starlink.school.view.adapter.FlyInstructionAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 飞行说明列表fragment
 */
public class FlyInstructionFragment extends ProductSwitchableFragment implements SchoolPresenter.SchoolInstructionUi{

    private FlyInstructionAdapter scaAdapter;
    private PullToRefreshGridView mgridView;
    /**
     * Given by the presenter through setCallbacks; it is null until then, which is why the pull
     * handler checks it.
     */
    SchoolPresenter.SchoolInstructionCallBack schoolInstructionCallBack;
    private TextView text_loadfail;
    private TextView text_null_list;
    private NotificationDialog netDialog;
    /**
     * Limits the storage permission request to once per fragment instance, even though
     * checkPermission runs on every resume.
     */
    private boolean permissionFlag = true;

    public static FlyInstructionFragment createFragment() {
        return new FlyInstructionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = ScreenAdapterUtils.getInstance(getActivity(), 1920, 1080).adapterViewW(R.layout.fragment_school_instruction);
        mgridView = (PullToRefreshGridView)view.findViewById(R.id.grid_school_common_data);
        text_loadfail = (TextView) view.findViewById(R.id.text_loadfail);
        text_null_list = (TextView) view.findViewById(R.id.text_null_list);
        // Must run after the three views above are found, because initViews uses mgridView.
        initViews();
        return view;
    }

    private void initViews() {
        mgridView.getRefreshableView().setNumColumns(3);//设置列数
        mgridView.getRefreshableView().setSelector(new ColorDrawable(Color.WHITE));//设置gridView的默认效果（点击时的效果）
        // Only pull-down refresh is enabled, so the empty onPullUpToRefresh handler is never
        // reached.
        mgridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mgridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                if(schoolInstructionCallBack != null){
                    schoolInstructionCallBack.fetchInstructions();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

            }
        });
        scaAdapter = new FlyInstructionAdapter(getActivity());
        // Starting with an empty list makes getCount return 0, so isListEmpty works before the
        // first data arrives.
        scaAdapter.setListData(new ArrayList<DownStateSchoolCommon>());
        mgridView.setAdapter(scaAdapter);
        mgridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read by position because the adapter gives every row id 0.
                final DownStateSchoolCommon data = (DownStateSchoolCommon) parent.getAdapter().getItem(position);
                if(data != null){
                    // A downloaded file opens at once. Any other state, including running, paused
                    // or failed downloads, goes to downloadFile, and the mobile-only check runs
                    // first so cellular data is not used without confirmation.
                    if(SchInstrDownState.DOWN_SUCCESS == data.getCurrentState()){
                        openInstruction(data.getLocalPath());
                    }else if (NetworkUtils.isOnlyMobileNet()) {
                        doMobileNetRequireNotify(data);
                    }else {
                        SchoolHelper.downloadFile(data);
                    }
                }
            }
        });
    }

    /**
     * Starts the download only when the user confirms; cancelling just closes the dialog.
     */
    private void doMobileNetRequireNotify(final DownStateSchoolCommon data) {
        final NotificationDialog dialog = new NotificationDialog(getActivity());
        dialog.setContent(R.string.school_network_tip);
        dialog.setOkClickListener(R.string.school_next, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchoolHelper.downloadFile(data);
                dialog.dismissDialog();
            }
        });
        dialog.setCancelClickListener(R.string.school_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        dialog.showDialog();
        // Kept so onDestroy can dismiss a dialog that is still open once the fragment goes away.
        netDialog = dialog;
    }
    @Override
    public void onResume() {
        super.onResume();
        SchoolPresenter.instance().attachUi(this);
        // Runs on every resume; permissionFlag keeps it to one request.
        checkPermission();
    }

    @Override
    public void onPause() {
        // Detaching before super.onPause stops the presenter from pushing updates while the
        // fragment is not in the foreground.
        SchoolPresenter.instance().detachUi(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Ends any running refresh indicator and closes an open network dialog, so neither
        // outlives the fragment.
        mgridView.onRefreshComplete();
        if (netDialog != null) {
            netDialog.dismissDialog();
        }
        super.onDestroy();
    }

    /**
     * Created with the Looper of the thread that builds the fragment; the message contents are
     * ignored and any message puts the grid into its refreshing state.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if(mgridView!=null){
                mgridView.setRefreshing();
            }

        }
    };
    @Override
    public void startListRefresh() {
        // Scrolls to the first item, then sets the refreshing state from a message sent 20 ms
        // later instead of in the same call.
        mgridView.getRefreshableView().setSelection(0);
        handler.sendEmptyMessageDelayed(0,20);
    }

    /**
     * 列表展示
     * @param instructions
     */
    @Override
    public void showSchoolInstruction(List<DownStateSchoolCommon> instructions) {
        scaAdapter.setListData(instructions);
        // The message view is shown only when the new list is empty.
        text_loadfail.setVisibility(isListEmpty()?View.VISIBLE : View.GONE);
    }

    @Override
    public void notifyDownloadState() {
        // Saves the grid's position before the refresh and restores it after, so rebinding the
        // rows for new progress leaves the grid where it was.
        float x = mgridView.getX();
        float y = mgridView.getY();
        scaAdapter.notifyDataSetChanged();
        mgridView.setX(x);
        mgridView.setY(y);
    }

    @Override
    public void openInstruction(String localPath) {
        openPdf(localPath);
    }

    @Override
    public void showLoadingView() {
        // Hides any empty or failure message while a load is running.
        text_loadfail.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadingView() {
        mgridView.onRefreshComplete();
        // When loading ends, the same view shows the empty-list message, and only if no items
        // arrived.
        text_loadfail.setText(R.string.school_null_list);
        text_loadfail.setVisibility(isListEmpty()?View.VISIBLE : View.GONE);
    }

    @Override
    public void showFailedView() {
        // The failure message is shown only when the list is empty; items already shown stay and
        // the message stays hidden.
        text_loadfail.setText(R.string.loadfilelistfail);
        text_loadfail.setVisibility(isListEmpty()?View.VISIBLE : View.GONE);
        mgridView.onRefreshComplete();
    }

    @Override
    public void setCallbacks(SchoolPresenter.SchoolCallBack callbacks) {
        // The presenter must pass a SchoolInstructionCallBack; any other SchoolCallBack makes this
        // cast throw ClassCastException.
        this.schoolInstructionCallBack = (SchoolPresenter.SchoolInstructionCallBack) callbacks;
    }

    public void openPdf(String path){
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Starts the viewer in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A content URI: a file:// URI may not leave the app on Android 7 and later.
            Uri uri = FileProvider.getUriForFile(getActivity(), "com.ixteto.fileprovider", new File(path));
            // The read grant lets the chosen PDF viewer open the content URI built above.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/pdf");
            startActivity(intent);
        }catch (ActivityNotFoundException e){
            ToastUtils.showToast(getString(R.string.school_open_pdf_erro));
        }
    }

    @Override
    public SchoolItemType getType() {
        return SchoolItemType.INSTRUCTION;
    }

    @Override
    public void showTaskFailed(ExceptionType type) {
        // A no-wifi failure falls back to asking for instructions that are already loaded. A
        // missing-instruction failure clears the list and always shows the failure message. Any
        // other type is ignored.
        if(ExceptionType.NO_WIFI == type){
            schoolInstructionCallBack.getLoadedInstruction();
        }else if (ExceptionType.NO_DISK_INSTRUCTION == type) {
            text_loadfail.setText(R.string.loadfilelistfail);
            scaAdapter.resetData();
            text_loadfail.setVisibility(View.VISIBLE);
            mgridView.onRefreshComplete();
        }
    }
    private boolean isListEmpty() {
        // Uses the adapter count, so an unset or cleared list both count as empty.
        return scaAdapter.getCount() == 0;
    }

    @Override
    public void resetUiData4Switch() {
        // Clears the previous product's items so they are not shown after a switch.
        super.resetUiData4Switch();
        if(scaAdapter != null){
            scaAdapter.resetData();
        }
    }

    @TargetApi(23)
    private void checkPermission() {
        // Requests storage access if either the write or the read permission is not yet granted,
        // but only on the first check. The request names only the write permission, with request
        // code 99.
        if ((PermissionUtils.checkPermissionIsInValid(Manifest.permission.WRITE_EXTERNAL_STORAGE) || PermissionUtils.checkPermissionIsInValid(Manifest.permission.READ_EXTERNAL_STORAGE)) && permissionFlag) {
            permissionFlag = false;
            PermissionUtils.requestPermissionIxteto(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 99, "com.ixteto.SDCARD_PERMISSION_NOTE_KEY", R.string.storage_permission, R.string.storage_permission_little_content);
        }
    }
}
