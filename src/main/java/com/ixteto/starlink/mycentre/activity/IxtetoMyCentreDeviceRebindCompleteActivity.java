/*
 * Builds a single list screen from three extras of the launching intent: it scales the shared edit
 * layout, hides its logout control, sets the rebind title, reads the serial number, product type
 * and email, and hands them to a list adapter that renders the rows. onCreate must call loadDatas
 * before setListeners, because the adapter is built in setListeners from those three fields and
 * would otherwise receive nulls.
 */
package com.ixteto.starlink.mycentre.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.recyclerdivider.FlexibleDividerDecoration;
import com.ixteto.starlink.common.widget.recyclerdivider.HorizontalDividerItemDecoration;
import com.ixteto.starlink.mycentre.adapter.IxtetoMyCentreDeviceRebindCompleteRecyclerAdapter;

/**
 * RM-客服换绑-换绑完成界面
 */

public class IxtetoMyCentreDeviceRebindCompleteActivity  extends IxtetoBaseActivity {
    private ImageView ivBack;
    private RecyclerView rvEdit;
    private String serialNumber;
    private String proType;
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is scaled by ScreenAdapterUtils against a 1920x1080 reference size before it
        // is set as the content view.
        setContentView(ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(R.layout.activity_mycentre_edit));
        initViews();
        loadDatas();
        setListeners();
    }

    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rvEdit = (RecyclerView) findViewById(R.id.rv_edit);
       // The shared edit layout carries a logout control; GONE hides it so it also takes no space
       // on this screen.
       findViewById(R.id.tv_logout).setVisibility(View.GONE);
       ((TextView)findViewById(R.id.tv_title)).setText(R.string.mycentre_device_list_rebind_title);
    }

    /**
     * set Listeners
     */
    private void setListeners() {
        ivBack.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                finish();
            }
        });

        rvEdit.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Dividers follow the row index. Rows 0 and 1 get a size-25 band filled with gray_white
        // and outlined in gray. Row 2 gets a size-1 gray line. Every later row gets size 0, so
        // nothing is drawn there.
        rvEdit.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).drawableProvider(new FlexibleDividerDecoration.DrawableProvider() {
            @Override
            public Drawable drawableProvider(int position, RecyclerView parent) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                if (position == 0 || position == 1) {
                    gradientDrawable.setColor(getResources().getColor(R.color.gray_white));
                    gradientDrawable.setStroke(1, Color.GRAY);
                } else {
                    gradientDrawable.setColor(Color.GRAY);
                }
                return gradientDrawable;
            }
        }).sizeProvider(new FlexibleDividerDecoration. SizeProvider() {
            @Override
            public int dividerSize(int position, RecyclerView parent) {
                if(position==0||position==1)
                    return 25;
                else if(position==2)
                    return 1;
                else
                    return 0;
            }
        })
                .showLastDivider().build());
        // The fields are read at this point, so loadDatas must already have run; an extra missing
        // from the intent arrives as null.
        rvEdit.setAdapter(new IxtetoMyCentreDeviceRebindCompleteRecyclerAdapter(this,proType,serialNumber,email));
    }

    /**
     * Reads the device info passed in the intent.
     */
    private void loadDatas() {
        Intent intent = getIntent();
        serialNumber = intent.getStringExtra("serialNumber");
        proType =intent.getStringExtra("proType");
        email = intent.getStringExtra("email");
    }



}
