/*
 * Shows the rebind screen for one device, named by the serial number and product type in the
 * starting intent, and hands both to IxtetoMyCentreDeviceRebindRecyclerAdapter. onCreate must run
 * loadDatas before setListeners, because setListeners builds the adapter from the two values that
 * loadDatas reads; in the other order the adapter would get null for both.
 */
package com.ixteto.starlink.mycentre.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.main.widget.IxtetoDialogProgressBar;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.mycentre.adapter.IxtetoMyCentreDeviceRebindRecyclerAdapter;

public class IxtetoMyCentreDeviceRebindActivity extends IxtetoBaseActivity{
    private RecyclerView rvEdit;
    private TextView tvBack;
    private String serialNumber;
    private String proType;
    /**
     * Public and non-cancelable, built in initViews with the rebinding message.
     */
    public IxtetoDialogProgressBar mIxtetoDialogProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(R.layout.activity_mycentre_edit));
        initViews();
        loadDatas();
        setListeners();
    }

    private void initViews(){
        tvBack = findViewById(R.id.tv_back);
        // The shared layout's back icon is replaced by a visible text button reading cancel, and
        // the logout text is hidden.
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setText(ResourcesUtils.getString(R.string.cancel));
        rvEdit = findViewById(R.id.rv_edit);
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setVisibility(View.GONE);
        TextView title = findViewById(R.id.tv_title);
        title.setText(R.string.mycentre_device_list_rebind_title);
        TextView tvLogout = findViewById(R.id.tv_logout);
        tvLogout.setVisibility(View.GONE);
        mIxtetoDialogProgressBar = new IxtetoDialogProgressBar(this, getString(R.string.mycentre_device_rebinding));
        mIxtetoDialogProgressBar.setBarCanCancel(false);
    }

    private void setListeners(){
        tvBack.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                // Cancel only closes the screen and returns nothing to the caller.
                finish();
            }
        });
        rvEdit.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvEdit.setAdapter(new IxtetoMyCentreDeviceRebindRecyclerAdapter(this, serialNumber, proType));
    }

    private void loadDatas(){
        Intent intent = getIntent();
        // Either extra is null when the intent lacks it, and that null is what the adapter
        // receives.
        serialNumber = intent.getStringExtra("serialNumber");
        proType = intent.getStringExtra("proType");
    }

    /**
     * The argument order is proType then serialNumber, while the extras are stored by key name.
     */
    public static void actionStart(Activity activity, String proType, String serialNumber){
        Intent intent = new Intent(activity, IxtetoMyCentreDeviceRebindActivity.class);
        intent.putExtra("serialNumber", serialNumber);
        intent.putExtra("proType", proType);
        activity.startActivity(intent);
    }
}
