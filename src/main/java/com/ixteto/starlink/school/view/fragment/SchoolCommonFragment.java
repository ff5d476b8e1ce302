/*
 * Shows a two-column pull-to-refresh grid of SchoolVideo items supplied by the presenter, and
 * opens a tapped video's URL with an ACTION_VIEW intent. Pull-downs and delayed programmatic
 * refreshes call fetchVideos on the SchoolCommonCallBack set through setCallbacks. Results come
 * back through showSchoolVideoList, hideLoadingView and showFailedView, which share one label for
 * the empty and failed states. The fragment is attached to the shared SchoolPresenter only between
 * onResume and onPause. On a mobile-only network, a confirmation dialog is shown before the video
 * opens.
 */
package com.ixteto.starlink.school.view.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.utils.NetworkUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ToastUtils;
import com.ixteto.starlink.common.widget.NotificationDialog;
import com.ixteto.starlink.school.lib.domain.exception.ExceptionType;
import com.ixteto.starlink.school.lib.model.bean.school.SchoolVideo;
import com.ixteto.starlink.school.lib.model.enums.SchoolItemType;
import com.ixteto.starlink.school.lib.presenters.SchoolPresenter;
import com.ixteto.starlink.school.view.adapter.SchoolCommonAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

public class SchoolCommonFragment extends ProductSwitchableFragment implements SchoolPresenter.SchoolCommonUi {

    private PullToRefreshGridView mgridView;
    private SchoolCommonAdapter scaAdapter;
    private TextView text_loadfail, text_null_list;
    /**
     * Holds only the most recently shown network dialog, so onDestroy can dismiss it; earlier
     * dialogs are not tracked.
     */
    private NotificationDialog netDialog;
    /**
     * Stays null until setCallbacks runs; pull-downs before then do nothing.
     */
    SchoolPresenter.SchoolCommonCallBack schoolCommonCallBack;

    public SchoolCommonFragment() {
        super();
    }

    public static SchoolCommonFragment createFragment() {
        return new SchoolCommonFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScreenAdapterUtils mScreenAdapter = ScreenAdapterUtils.getInstance(getActivity(), 1920, 1080);
        View view = mScreenAdapter.adapterViewW(R.layout.fragment_school_common);
        mgridView = (PullToRefreshGridView) view.findViewById(R.id.grid_school_common_data);
        text_loadfail = (TextView) view.findViewById(R.id.text_loadfail);
        text_null_list = (TextView) view.findViewById(R.id.text_null_list);
        initGridView();
        return view;
    }


    private void initGridView() {
        mgridView.getRefreshableView().setSelector(R.color.transparent);
        mgridView.getRefreshableView().setNumColumns(2);
        // Only pulling from the start is enabled, so refreshing happens by pull-down alone.
        mgridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mgridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (schoolCommonCallBack != null) {
                    schoolCommonCallBack.fetchVideos();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            }
        });

        scaAdapter = new SchoolCommonAdapter(getActivity());
        mgridView.setAdapter(scaAdapter);

        mgridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SchoolVideo video = (SchoolVideo) parent.getAdapter().getItem(position);
                final String url = video.getUrl();
                // Items without a URL are ignored. When NetworkUtils reports only a mobile
                // connection, the user must confirm first; otherwise the video opens at once.
                if (url != null) {
                    if (NetworkUtils.isOnlyMobileNet()) {
                        doMobileNetRequireNotify(url);
                    } else {
                        openVideo(url);
                    }
                }
            }
        });
    }

    private void doMobileNetRequireNotify(final String url) {

        // The listeners capture both dialog and url, so confirming opens exactly the tapped URL,
        // and either button dismisses this dialog.
        final NotificationDialog dialog = new NotificationDialog(getActivity());
        dialog.setContent(R.string.school_network_tip);
        dialog.setOkClickListener(R.string.school_next, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideo(url);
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
        netDialog = dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter reaches this fragment only while it is attached, so video updates arrive
        // only while the fragment is resumed.
        SchoolPresenter.instance().attachUi(this);
    }

    @Override
    public void onPause() {
        // The fragment detaches before super.onPause, so no presenter call lands on it during or
        // after pausing.
        SchoolPresenter.instance().detachUi(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mgridView.onRefreshComplete();
        // Closes any confirmation still open, so it does not outlive the fragment.
        if (netDialog != null) {
            netDialog.dismissDialog();
        }
        super.onDestroy();
    }

    @Override
    public void startListRefresh() {
        // Scrolls to the top, then posts message 0 after 20 ms. handleMessage sets the grid
        // refreshing, and the library then calls the pull-down listener, which leads to
        // fetchVideos.
        mgridView.getRefreshableView().setSelection(0);
        handler.sendEmptyMessageDelayed(0, 20);
    }

    @Override
    public void showSchoolVideoList(List<SchoolVideo> schoolVideos) {
        // This does not stop the refresh header; hideLoadingView or showFailedView does that.
        scaAdapter.setListData(schoolVideos);
        text_null_list.setVisibility(scaAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        text_loadfail.setVisibility(View.GONE);
    }


    @Override
    public void showLoadingView() {

        // Only hides the label; progress itself is shown by the refresh header.
        text_loadfail.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadingView() {
        // Ends the refresh and reuses text_loadfail with the school_null_list text, shown when the
        // adapter is empty and hidden otherwise.
        mgridView.onRefreshComplete();
        text_loadfail.setText(R.string.school_null_list);
        text_loadfail.setVisibility(scaAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showFailedView() {
        mgridView.onRefreshComplete();
        // The failure text replaces the label only when nothing is shown; with items already
        // listed, the grid stays as it is.
        if (scaAdapter.getCount() == 0) {
            text_loadfail.setVisibility(View.VISIBLE);
            text_loadfail.setText(R.string.loadfilelistfail);
        }
    }

    @Override
    public void setCallbacks(SchoolPresenter.SchoolCallBack callbacks) {
        // The cast requires the common subtype; any other SchoolCallBack kind throws
        // ClassCastException.
        schoolCommonCallBack = (SchoolPresenter.SchoolCommonCallBack) callbacks;
    }

    public void openVideo(String url) {
        Uri uri = Uri.parse(url);
        //指定Action为ACTION_VIEW
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public SchoolItemType getType() {
        return SchoolItemType.COMMON;
    }

    @Override
    public void showTaskFailed(ExceptionType type) {
        // Only NO_WIFI is handled, with a toast and the end of the refresh; other types are
        // ignored here.
        if(ExceptionType.NO_WIFI == type){
            ToastUtils.showToast(getResources().getString(R.string.school_no_internet));
            mgridView.onRefreshComplete();
        }
    }

    /**
     * Any message code sets the grid refreshing; startListRefresh is the only sender in this
     * class.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mgridView != null) {
                mgridView.setRefreshing();
            }
        }
    };

    @Override
    public void resetUiData4Switch() {
        super.resetUiData4Switch();
        // The adapter exists only after onCreateView, so the reset is skipped before then.
        if(scaAdapter != null){
            scaAdapter.resetData();
        }
    }
}
