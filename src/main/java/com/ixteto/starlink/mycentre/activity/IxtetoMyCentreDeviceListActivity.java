/*
 * Shows the user's registered products in a pull-to-refresh list. onCreate sets up the views, then
 * adds the divider decoration, the adapter and the refresh listener. onResume starts a refresh,
 * and each refresh runs loadDatas. loadDatas fetches the products for the customer code kept in
 * shared preferences and reports progress by setting the adapter's getDeviceState and list, then
 * notifying it. Every path that finishes a load ends the pull-to-refresh state.
 */
package com.ixteto.starlink.mycentre.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoCommunity.IxtetoCommunityManager;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoCommunityRequest;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoRegProductInfo;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.NetworkUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.recyclerdivider.FlexibleDividerDecoration;
import com.ixteto.starlink.common.widget.recyclerdivider.HorizontalDividerItemDecoration;
import com.ixteto.starlink.mycentre.adapter.IxtetoMyCentreDeviceRecyclerAdapter;
import com.ixteto.starlink.mycentre.enums.GetDeviceState;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.List;

public class IxtetoMyCentreDeviceListActivity extends IxtetoBaseActivity{
    private IxtetoMyCentreDeviceRecyclerAdapter adapter;
    private RecyclerView rvEdit;
    private ImageView ivBack;
    private PullToRefreshRecyclerView prrvEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(R.layout.activity_mycentre_edit));
        initViews();
        setListeners();
    }

    private void initViews(){
        ivBack = findViewById(R.id.iv_back);
        rvEdit = findViewById(R.id.rv_edit);
        // The layout is shared; the plain RecyclerView and the logout text are hidden, and the
        // pull-to-refresh list is shown in their place.
        rvEdit.setVisibility(View.GONE);
        prrvEdit = findViewById(R.id.prrv_edit);
        TextView tvLogout = findViewById(R.id.tv_logout);
        tvLogout.setVisibility(View.GONE);
        prrvEdit.setVisibility(View.VISIBLE);
        ((SimpleItemAnimator) prrvEdit.getRefreshableView().getItemAnimator()).setSupportsChangeAnimations(false);
        TextView title = findViewById(R.id.tv_title);
        title.setText(R.string.mycentre_device_list_title);

    }

    private void setListeners(){
        ivBack.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                finish();
            }
        });
        prrvEdit.getRefreshableView().setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        prrvEdit.getRefreshableView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .drawableProvider(new FlexibleDividerDecoration.DrawableProvider() {
                    @Override
                    public Drawable drawableProvider(int position, RecyclerView parent) {
                        GradientDrawable drawable = new GradientDrawable();
                        // The divider after row 0 is a light band with a transparent 1 px stroke,
                        // and every other divider is a gray line; showLastDivider adds one after
                        // the final row.
                        if (position == 0){
                            drawable.setColor(IxtetoMyCentreDeviceListActivity.this.getResources().getColor(R.color.gray_white));
                            drawable.setStroke(1, Color.TRANSPARENT);
                        }else {
                            drawable.setColor(Color.GRAY);
                        }
                        return drawable;
                    }
                }).sizeProvider(new FlexibleDividerDecoration.SizeProvider() {
                    @Override
                    public int dividerSize(int position, RecyclerView parent) {
                        // Sizes match the drawables above: 25 for position 0, 1 for every other
                        // position.
                        return position == 0 ? 25 : 1;
                    }
                }).showLastDivider().build());
        // The adapter is kept in a field because loadDatas drives it by setting its state and list
        // directly.
        prrvEdit.getRefreshableView().setAdapter(adapter=new IxtetoMyCentreDeviceRecyclerAdapter(this));
        prrvEdit.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadDatas();
            }
        });
    }

    private void loadDatas(){
        if (!NetworkUtils.isNetworkValid()){
            // With no network the adapter shows the failed state at once, and the refresh ends
            // without any request.
            adapter.getDeviceState = GetDeviceState.GET_DEVICE_FAILED;
            adapter.notifyDataSetChanged();
            prrvEdit.onRefreshComplete();
            return;
        }
        // The customer code saved in shared preferences picks whose products are fetched.
        String customerCode = SharedPreferencesStore.getString("sp_mycenter", "code");
        IxtetoCommunityManager.instance().getPersonalRegProducts(customerCode, new IxtetoCommunityRequest.IIxtetoQueryPersonalRegProductsListener() {
            @Override
            public void onStart() {
                // onStart only marks loading and leaves the refresh running; onFailure or
                // onSuccess ends it.
                adapter.getDeviceState = GetDeviceState.GETTING_DEVICE;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
                adapter.getDeviceState = GetDeviceState.GET_DEVICE_FAILED;
                adapter.notifyDataSetChanged();
                prrvEdit.onRefreshComplete();
            }

            @Override
            public void onSuccess(int i, List<IxtetoRegProductInfo> list) {
                // An empty result sets GET_DEVICE_SUCCEED_EMPTY rather than the failed state; the
                // list is stored either way and is read with size(), so it must not be null.
                if (list.size()==0) {
                    adapter.getDeviceState = GetDeviceState.GET_DEVICE_SUCCEED_EMPTY;
                }else {
                    adapter.getDeviceState = GetDeviceState.GET_DEVICE_SUCCEED;
                }
                adapter.productInfoList = list;
                adapter.notifyDataSetChanged();
                prrvEdit.onRefreshComplete();
            }
        });
    }

    /**
     * Starts the screen without extras, as it reads none.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context,IxtetoMyCentreDeviceListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the list into its refreshing state without scrolling, which calls the refresh
        // listener, so the products reload each time the screen comes back into view.
        prrvEdit.setRefreshing(false);
    }
}
