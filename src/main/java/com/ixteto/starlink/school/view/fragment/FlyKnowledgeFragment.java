/*
 * Shows two pull-to-refresh lists, a flat guide list and an expandable list of FAQ groups, with
 * only one of them visible at a time. Tapping an entry opens its URL in SchoolWebViewActivity. The
 * fragment is a passive view: tab taps, pull-downs and delayed programmatic refreshes go to the
 * SchoolKnowledgeCallBack set through setCallbacks, and the presenter pushes results back through
 * the show methods. It receives those calls only between onResume and onPause, while it is
 * attached to the shared SchoolPresenter. Both lists share one empty-list label and one
 * load-failure label.
 */
package com.ixteto.starlink.school.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ToastUtils;
import com.ixteto.starlink.school.lib.domain.exception.ExceptionType;
import com.ixteto.starlink.school.lib.model.bean.school.HotFaqTypeItem;
import com.ixteto.starlink.school.lib.model.bean.school.NewGuideItem;
import com.ixteto.starlink.school.lib.model.enums.SchoolFQAType;
import com.ixteto.starlink.school.lib.model.enums.SchoolItemType;
import com.ixteto.starlink.school.lib.presenters.SchoolPresenter;
import com.ixteto.starlink.school.view.activity.SchoolWebViewActivity;
import com.ixteto.starlink.school.view.adapter.FlyKnowledgeSubAdapter;
import com.ixteto.starlink.school.view.adapter.FlyKnowledgeTopicsExpanAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class FlyKnowledgeFragment extends ProductSwitchableFragment implements SchoolPresenter.SchoolKnowledgeUi {

    private PullToRefreshListView list_knowledge_guide;
    private PullToRefreshExpandableListView list_knowledge_topics;
    /**
     * text_null_list and text_loadfail serve both lists, so each show method sets them from the
     * list it has just filled.
     */
    private TextView text_newcomercourse,text_hotquestion, text_loadfail, text_null_list;
    private FlyKnowledgeSubAdapter flyKnowledgeSubAdapter;
    private FlyKnowledgeTopicsExpanAdapter flyKnowledgeTopicsExpanAdapter;
    /**
     * Stays null until setCallbacks runs; every forwarding path checks it, so taps and pulls
     * before then do nothing.
     */
    SchoolPresenter.SchoolKnowledgeCallBack schoolKnowledgeCallBack;

    public FlyKnowledgeFragment() {
        super();
    }

    public static FlyKnowledgeFragment createFragment(){
        return new FlyKnowledgeFragment();
    }

    /**
     * A tab tap only asks the presenter to choose a type; the visible list and the selected tab
     * change only when showFQAType is called.
     */
    private OnNoContinuousClickListener onNoContinuousClickListener = new OnNoContinuousClickListener() {
        @Override
        public void onNoContinuousClick(View v) {

            if(schoolKnowledgeCallBack != null){
                int id = v.getId();
                switch(id){

                    case R.id.text_newcomercourse:
                        schoolKnowledgeCallBack.chooseFQAType(SchoolFQAType.GUIDE);
                        break;
                    case R.id.text_hotquestion:
                        schoolKnowledgeCallBack.chooseFQAType(SchoolFQAType.TOPICS);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout through ScreenAdapterUtils with a 1920 by 1080 reference size
        // instead of through the supplied inflater.
        ScreenAdapterUtils mScreenAdapter = ScreenAdapterUtils.getInstance(getActivity(), 1920, 1080);
        View view = mScreenAdapter.adapterViewW(R.layout.fragment_fly_knowledge_sub);

        list_knowledge_guide = (PullToRefreshListView) view.findViewById(R.id.list_knowledge_guide);
        // The inner ListView gets its own id, so it does not share an id with the pull-to-refresh
        // wrapper found above.
        list_knowledge_guide.getRefreshableView().setId(R.id.free_knowledge_guide);
        list_knowledge_guide.getRefreshableView().setHeaderDividersEnabled(false);
        list_knowledge_guide.getRefreshableView().setFooterDividersEnabled(false);

        list_knowledge_topics = (PullToRefreshExpandableListView) view.findViewById(R.id.list_knowledge_topics);
        list_knowledge_topics.getRefreshableView().setId(R.id.free_knowledge_topics);

        text_newcomercourse = (TextView) view.findViewById(R.id.text_newcomercourse);
        text_hotquestion = (TextView) view.findViewById(R.id.text_hotquestion);

        text_loadfail = (TextView) view.findViewById(R.id.text_loadfail);
        text_null_list = (TextView) view.findViewById(R.id.text_null_list);

        // initView uses every view field set above, so it must run after all the lookups.
        initView();
        return view;
    }

    private void initView(){

        text_newcomercourse.setOnClickListener(onNoContinuousClickListener);
        text_hotquestion.setOnClickListener(onNoContinuousClickListener);

        flyKnowledgeSubAdapter = new FlyKnowledgeSubAdapter(getActivity());
        flyKnowledgeTopicsExpanAdapter = new FlyKnowledgeTopicsExpanAdapter(getActivity());

        list_knowledge_guide.getRefreshableView().setAdapter(flyKnowledgeSubAdapter);
        list_knowledge_topics.getRefreshableView().setAdapter(flyKnowledgeTopicsExpanAdapter);

        // Only pull-down does anything; the pull-up handler is empty.
        list_knowledge_guide.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(schoolKnowledgeCallBack != null ){
                    schoolKnowledgeCallBack.fetchNewGuides();
                }
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        list_knowledge_topics.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                if(schoolKnowledgeCallBack != null ){
                    schoolKnowledgeCallBack.fetchHotFAQs();
                }
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
            }
        });

        list_knowledge_guide.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's adapter item is read as a NewGuideItem, and its URL is opened
                // in the web view.
                NewGuideItem item = (NewGuideItem)parent.getAdapter().getItem(position);
                startWebView(item.getUrl());
            }
        });

        list_knowledge_topics.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The child is reached through its group: the group's questions list is indexed by
                // childPosition. Returning false reports the click as not consumed to the
                // ExpandableListView.
                HotFaqTypeItem item = (HotFaqTypeItem)parent.getExpandableListAdapter().getGroup(groupPosition);
                startWebView(item.questions.get(childPosition).getUrl());
                return false;
            }
        });
    }

    @Override
    public void startHotFQARefresh() {
        // Scrolls the topics list to its first row, then posts message 2 after 20 ms.
        // handleMessage turns that message into setRefreshing on the topics list, and the library
        // then runs the pull-down listener, so the fetch goes through fetchHotFAQs just as a
        // manual pull would.
        list_knowledge_topics.getRefreshableView().setSelection(0);
        handler.sendEmptyMessageDelayed(2, 20);
    }

    @Override
    public void startNewGuideRefresh() {
        list_knowledge_guide.getRefreshableView().setSelection(0);
        // Same steps as startHotFQARefresh, using message 1 and the guide list, so the fetch ends
        // in fetchNewGuides.
        handler.sendEmptyMessageDelayed(1, 20);
    }

    @Override
    public void showFQAType(SchoolFQAType fqaType) {
        // Only TOPICS and GUIDE are handled; any other value leaves visibility and tab state
        // unchanged, and a null fqaType throws NullPointerException at the switch.
        switch(fqaType){

            case TOPICS:
                list_knowledge_guide.setVisibility(View.GONE);
                list_knowledge_topics.setVisibility(View.VISIBLE);
                switchButton(R.id.text_hotquestion);
                break;
            case GUIDE:
                list_knowledge_guide.setVisibility(View.VISIBLE);
                list_knowledge_topics.setVisibility(View.GONE);
                switchButton(R.id.text_newcomercourse);
                break;
        }
    }

    @Override
    public void showSchoolHotFQAs(List<HotFaqTypeItem> schoolCommonBeen) {
        // Ends the topics refresh, replaces the data, then derives the empty label from the new
        // group count: zero groups shows text_null_list, any groups hide it. The failure label is
        // hidden because data arrived.
        list_knowledge_topics.onRefreshComplete();
        flyKnowledgeTopicsExpanAdapter.setListData(schoolCommonBeen);
        text_null_list.setVisibility(flyKnowledgeTopicsExpanAdapter.getGroupCount() == 0 ? View.VISIBLE : View.GONE);
        text_loadfail.setVisibility(View.GONE);
    }

    @Override
    public void showSchoolNewGuides(List<NewGuideItem> schoolCommonBeen) {
        // Same steps as showSchoolHotFQAs for the guide list, using the row count instead of the
        // group count.
        list_knowledge_guide.onRefreshComplete();
        flyKnowledgeSubAdapter.setListData(schoolCommonBeen);
        text_null_list.setVisibility(flyKnowledgeSubAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        text_loadfail.setVisibility(View.GONE);
    }

    /**
     * Does nothing; progress is shown only by the refresh headers.
     */
    @Override
    public void showLoadingView() {
    }

    @Override
    public void pauseUI() {
        // The null checks let this run before onCreateView has set the list fields; it only stops
        // any running refresh animation.
        if(list_knowledge_guide != null){
            list_knowledge_guide.onRefreshComplete();
        }
        if(list_knowledge_topics != null){
            list_knowledge_topics.onRefreshComplete();
        }
    }

    @Override
    public void hideLoadingView() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter reaches this fragment only while it is attached, so updates arrive only
        // while the fragment is resumed.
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
        list_knowledge_guide.onRefreshComplete();
        list_knowledge_topics.onRefreshComplete();
        super.onDestroy();
    }

    @Override
    public void showFailedView() {
        // The failure label appears only when both adapters are empty, so data already shown on
        // either list leaves the screen as it is. Both refresh headers are stopped in every case.
        if( flyKnowledgeSubAdapter.getCount() == 0 && flyKnowledgeTopicsExpanAdapter.getGroupCount() == 0){
            text_loadfail.setText(R.string.loadfilelistfail);
            text_loadfail.setVisibility(View.VISIBLE);
        }
        list_knowledge_guide.onRefreshComplete();
        list_knowledge_topics.onRefreshComplete();
    }

    @Override
    public void setCallbacks(SchoolPresenter.SchoolCallBack callbacks) {
        // The cast requires the knowledge subtype; any other SchoolCallBack kind throws
        // ClassCastException.
        schoolKnowledgeCallBack = (SchoolPresenter.SchoolKnowledgeCallBack)callbacks;
    }

    @Override
    public SchoolItemType getType() {
        // This is the value SchoolFragmentFactory maps to this class.
        return SchoolItemType.FLYKNOWLEDGE;
    }

    @Override
    public void showTaskFailed(ExceptionType type) {
        // Only NO_WIFI is handled, with a toast and the end of both refreshes; other types are
        // ignored here.
        if(ExceptionType.NO_WIFI == type){
            ToastUtils.showToast(getResources().getString(R.string.school_no_internet));
            list_knowledge_guide.onRefreshComplete();
            list_knowledge_topics.onRefreshComplete();
        }
    }

    /**
     * Bound to the Looper of the thread that constructs the fragment. Message 1 refreshes the
     * guide list and message 2 the topics list; any other code does nothing, and the null checks
     * cover a message handled before the views exist.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1 && list_knowledge_guide != null){
                list_knowledge_guide.setRefreshing();
            }
            else if(msg.what == 2 && list_knowledge_topics != null){
                list_knowledge_topics.setRefreshing();
            }
        }
    };

    /**
     * Passes the URL to SchoolWebViewActivity under the extra key "URL".
     */
    private void startWebView(String url){
        Intent intent = new Intent(getActivity(), SchoolWebViewActivity.class);
        intent.putExtra("URL", url);
        startActivity(intent);
    }

    /**
     * Marks as selected only the tab whose id is given: switchButton(R.id.text_hotquestion)
     * selects text_hotquestion and deselects text_newcomercourse, and an unknown id deselects
     * both.
     */
    private void switchButton(int id){
        text_newcomercourse.setSelected(R.id.text_newcomercourse == id);
        text_hotquestion.setSelected(R.id.text_hotquestion == id);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void resetUiData4Switch() {
        super.resetUiData4Switch();
        // The adapters exist only after onCreateView, so the reset is skipped before then; when
        // they exist, both are cleared together.
        if(flyKnowledgeSubAdapter != null && flyKnowledgeTopicsExpanAdapter != null){
            flyKnowledgeSubAdapter.resetData();
            flyKnowledgeTopicsExpanAdapter.resetData();
        }
    }
}
