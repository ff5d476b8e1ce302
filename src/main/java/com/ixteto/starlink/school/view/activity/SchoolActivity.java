/*
 * Hosts the school screen: a product selector that opens a full-screen menu dialog, and five item
 * tabs whose clicks go to the presenter. The presenter supplies a SchoolMainCallBack through
 * setCallbacks for those clicks. The activity attaches to the SchoolPresenter singleton in
 * onResume and detaches in onPause, so it gets showSelectedItem and loading calls only while
 * resumed; onDestroy suspends the presenter and closes the database. Every click goes through one
 * listener that switches on the view id, and nothing happens until the presenter has supplied its
 * callbacks.
 */
package com.ixteto.starlink.school.view.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.utils.IxtetoAnimationUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.datamodel.IxtetoDatabaseManager;
import com.ixteto.starlink.datamodel.factory.DatabaseType;
import com.ixteto.starlink.school.lib.CoreConfig;
import com.ixteto.starlink.school.lib.MvpCore;
import com.ixteto.starlink.school.lib.model.enums.ProductType;
import com.ixteto.starlink.school.lib.model.enums.SchoolItemType;
import com.ixteto.starlink.school.lib.presenters.SchoolPresenter;
import com.ixteto.starlink.school.view.base.BasePresenterActivity;

// school Activity
public class SchoolActivity extends BasePresenterActivity implements SchoolPresenter.SchoolMainUi {
    private TextView text_product_name, text_video_school, text_instructions, text_flysimulate, text_flyknowledge
            , text_onboarding;
    private ImageView img_back, img_product;
    private LinearLayout line_product_type;
    private PopupWindow mpopWin = null;
    private Dialog mDialog;
    /**
     * Set only by setCallbacks; while it is null the click listener ignores every click, back
     * included.
     */
    SchoolPresenter.SchoolMainCallBack schoolMainCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated through ScreenAdapterUtils with a 1920 by 1080 design size, the
        // same call the menu dialog uses.
        setContentView(ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(R.layout.activity_school_main));
        initViews();
    }

    private void initViews() {
        // MvpCore is initialised with a default-built config before any view is wired, ahead of
        // the presenter attach in onResume.
        CoreConfig coreConfig = new CoreConfig.CoreConfigBuilder().build();
        MvpCore.init(coreConfig);
        line_product_type = (LinearLayout) findViewById(R.id.line_product_type);
        text_product_name = (TextView) findViewById(R.id.text_prduct_name);
        img_product = (ImageView) findViewById(R.id.img_product);
        img_back = (ImageView) findViewById(R.id.img_back);
        text_video_school = (TextView) findViewById(R.id.text_video_school);
        text_instructions = (TextView) findViewById(R.id.text_instructions);
        text_flyknowledge = (TextView) findViewById(R.id.text_flyknowledge);
        text_flysimulate = (TextView) findViewById(R.id.text_flysimulate);
        text_onboarding = (TextView) findViewById(R.id.text_onboarding);

        line_product_type.setOnClickListener(onNoContinuousClickListener);
        img_back.setOnClickListener(onNoContinuousClickListener);
        text_video_school.setOnClickListener(onNoContinuousClickListener);
        // The video tab starts selected; showSelectedItem later sets the selection from the
        // presenter's state.
        text_video_school.setSelected(true);
        text_instructions.setOnClickListener(onNoContinuousClickListener);
        text_flyknowledge.setOnClickListener(onNoContinuousClickListener);
        text_flysimulate.setOnClickListener(onNoContinuousClickListener);
        text_onboarding.setOnClickListener(onNoContinuousClickListener);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with detachUi in onPause, so the presenter drives this screen only between
        // onResume and onPause.
        SchoolPresenter.instance().attachUi(this);

    }

    @Override
    protected void onPause() {
        SchoolPresenter.instance().detachUi(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Suspends the shared presenter, then closes the database. A menu dialog that is still
        // showing is dismissed so its window is not left attached to a destroyed activity.
        SchoolPresenter.instance().suspend();
        // 关闭数据库
        IxtetoDatabaseManager.close(DatabaseType.STAR_LINK);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * One listener serves both the screen's own views and the menu dialog's rows, dispatching on
     * the clicked view's id.
     */
    private OnNoContinuousClickListener onNoContinuousClickListener = new OnNoContinuousClickListener() {
        @Override
        public void onNoContinuousClick(View v) {
            if (null != schoolMainCallBack) {
                switch (v.getId()) {
                    case R.id.img_back:
                        // Back simply finishes the activity; onPause and onDestroy then detach and
                        // suspend the presenter.
                        finish();
                        break;
                    case R.id.line_product_type:
                        showDilog();
                        break;
                    // Choosing a product updates the name and cover here before the presenter is
                    // told, then closes the menu; both products use the same cover image.
                    case R.id.text_x_star:
                        text_product_name.setText(R.string.x_star);
                        img_product.setImageResource(R.mipmap.cover_xstar_main);
                        schoolMainCallBack.chooseProductType(ProductType.X_STAR);
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        break;
                    case R.id.text_x_star_premium:
                        text_product_name.setText(R.string.x_start_premium);
                        img_product.setImageResource(R.mipmap.cover_xstar_main);
                        schoolMainCallBack.chooseProductType(ProductType.PREMIUM);
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        break;
                    // Item tabs only pass the chosen SchoolItemType on; the highlight is set by
                    // setCheckedBtn, which runs only from showSelectedItem.
                    case R.id.text_video_school:
                        schoolMainCallBack.chooseSchoolItem(SchoolItemType.COMMON);
                        break;
                    case R.id.text_instructions:
                        schoolMainCallBack.chooseSchoolItem(SchoolItemType.INSTRUCTION);
                        break;
                    case R.id.text_onboarding:
                        schoolMainCallBack.chooseSchoolItem(SchoolItemType.ON_BOARDING);
                        break;
                    case R.id.text_flyknowledge:
                        schoolMainCallBack.chooseSchoolItem(SchoolItemType.FLYKNOWLEDGE);

                        break;
                    case R.id.text_flysimulate:
                        schoolMainCallBack.chooseSchoolItem(SchoolItemType.SIMULATE);

                        break;
                    // Tapping the menu's root, outside its rows, closes the dialog.
                    case R.id.rl_school_menu:
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        break;
                }
            }

        }
    };

    /**
     * These loading hooks only write verbose log lines under the rxtime tag and show nothing on
     * screen.
     */
    @Override
    public void showLoadingView() {
        Log.v("rxtime", "showLoadingView  ");
    }

    @Override
    public void hideLoadingView() {
        Log.v("rxtime", "hideLoadingView  ");
    }

    @Override
    public void showFailedView() {
        Log.v("rxtime", "showFailedView  ");
    }

    @Override
    public void setCallbacks(SchoolPresenter.SchoolCallBack callbacks) {
        // The cast requires the presenter to pass a SchoolMainCallBack; any other SchoolCallBack
        // throws ClassCastException here.
        schoolMainCallBack = (SchoolPresenter.SchoolMainCallBack) callbacks;
    }

    @Override
    public void showSelectedItem(ProductType productType, SchoolItemType itemType) {
        if (text_product_name != null) {
            // ProductType.X_STAR shows the x_star string, and any other product shows the premium
            // string.
            text_product_name.setText(productType == ProductType.X_STAR ? R.string.x_star : R.string.x_start_premium);
        }
        setCheckedBtn(itemType);
    }

    /**
     * Selects the tab matching the type and clears the other four, so at most one tab is
     * highlighted; a type other than these five clears all of them.
     */
    private void setCheckedBtn(SchoolItemType type) {
        text_video_school.setSelected(type == SchoolItemType.COMMON);
        text_instructions.setSelected(type == SchoolItemType.INSTRUCTION);
        text_flyknowledge.setSelected(type == SchoolItemType.FLYKNOWLEDGE);
        text_flysimulate.setSelected(type == SchoolItemType.SIMULATE);
        text_onboarding.setSelected(type == SchoolItemType.ON_BOARDING);
    }

    private void showPopupWindow(View v) {
        View view = ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(R.layout.popuowindow_school_menu);
        TextView text_x_star = (TextView) view.findViewById(R.id.text_x_star),
                text_x_star_premium = (TextView) view.findViewById(R.id.text_x_star_premium),
                text_small_holder = (TextView) view.findViewById(R.id.text_small_holder);

        text_x_star.setOnClickListener(onNoContinuousClickListener);
        text_x_star_premium.setOnClickListener(onNoContinuousClickListener);
        text_small_holder.setOnClickListener(onNoContinuousClickListener);
        mpopWin = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mpopWin.setBackgroundDrawable(new BitmapDrawable());
        mpopWin.setFocusable(true);
        mpopWin.setOutsideTouchable(true);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        mpopWin.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);


    }

    /**
     * Builds a new menu view and dialog on each call and keeps the dialog in mDialog, which the
     * product rows and the root use to close it. The translucent full-screen theme lets the menu
     * lie over the whole screen.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showDilog() {
        View view = ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(R.layout.popuowindow_school_menu);
        TextView text_x_star = (TextView) view.findViewById(R.id.text_x_star),
                text_x_star_premium = (TextView) view.findViewById(R.id.text_x_star_premium),
                text_small_holder = (TextView) view.findViewById(R.id.text_small_holder);

        text_x_star.setOnClickListener(onNoContinuousClickListener);
        text_x_star_premium.setOnClickListener(onNoContinuousClickListener);
        text_small_holder.setOnClickListener(onNoContinuousClickListener);
        view.findViewById(R.id.rl_school_menu).setOnClickListener(onNoContinuousClickListener);
        mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mDialog.setContentView(view);
        mDialog.show();
        // The ll_school_menu panel fades in only after the dialog is shown.
        IxtetoAnimationUtils.getInstance().fadeIn(view.findViewById(R.id.ll_school_menu), 350, 0);
    }


}
