/*
 * Runs the region-selection page of the tutorial. The user picks a region from a list shown in a
 * popup, which fills in the button text, a tip and a hyperlink for that region. The chosen index
 * lives in selectPosition, where -1 means nothing is chosen. It is saved to the instance-state
 * bundle, written to shared preferences in onDestroy, and read back from preferences in initView
 * when the host's boot mode is not 0. The host activity is told about each later change to the
 * button text through RegionSelectUserInteraction.
 */
package com.ixteto.starlink.aircraft.guide.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixteto.R;
import com.ixteto.sdk.utils.IxtetoSharedPreferencesUtils;
import com.ixteto.starlink.aircraft.guide.activity.IxtetoNewTutorialActivity;
import com.ixteto.starlink.aircraft.guide.utils.IxtetoTutorialRegionSelectAdapter;
import com.ixteto.starlink.common.fragment.IxtetoBaseFragment;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.TransformUtils;
import com.ixteto.starlink.common.widget.IxtetoTextView;

import java.util.ArrayList;

public class IxtetoTutorialRegionSelectFragment extends IxtetoBaseFragment {
    // 所有选项控件
    private IxtetoTextView btnRegionSel;
    private ImageView ivRegionSel;
    private IxtetoTextView btnRegionSelCls;
    private ListView lvRegionSel;
    private ArrayList<String> regionList;
    private PopupWindow pwRegionSel;
    private View pwView;
    private View view;
    private int selectPosition = -1; // 避免出现国家自动选择第一个的情况，设置初始值为-1
    private ImageView ivRegionHyperlink;
    /**
     * Indexes into the region string array; initDataWithRegion only sets a tip and hyperlink for
     * these two, so any other index changes just the button text.
     */
    private static final int IDX_CANADA = 0;
    private static final int IDX_USA = 1;
    private LinearLayout llRegionSel;
    private IxtetoTutorialRegionSelectAdapter adapter;
    private IxtetoTextView tvRegionTip;
    private RegionSelectUserInteraction mUserInteraction;
    /**
     * Must be implemented by the host activity, because onAttach casts the activity to it.
     */
    public interface RegionSelectUserInteraction {

        public void onTextChanged();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the activity does not implement
        // RegionSelectUserInteraction.
        mUserInteraction = (RegionSelectUserInteraction) getActivity();
    }


    /**
     * Returns -1 while no region has been chosen, otherwise an index into the region array.
     */
    public int getSelectPosition() {
        return selectPosition;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The saved value is read before initView builds the page, so initView shows it. When the
        // boot mode is not 0, the preference value replaces it.
        if (savedInstanceState != null) {
            selectPosition = savedInstanceState.getInt("SELECT_POSITION");
        }
        // Tablets scale layouts against a 2048x1536 design and phones against 1080x1920. The popup
        // view is built before the page because initView looks up views inside pwView.
        if (TransformUtils.isTablet()) {
            if (pwView == null) {
                pwView = ScreenAdapterUtils.getInstance(getActivity(), 2048,
                        1536).adapterViewWH(R.layout.tutorial_pw_region_select);
            }
            // The page view is cached, so later onCreateView calls return it without running
            // initView again.
            if (view == null) {
                view = ScreenAdapterUtils.getInstance(getActivity(), 2048,
                        1536).adapterViewWH(R.layout.fragment_tutorial_page_new_addition);
                initView(view);
            }
        } else {
            if (pwView == null) {
                pwView = ScreenAdapterUtils.getInstance(getActivity(), 1080,
                        1920, 1)
                        .adapterViewWH(R.layout.tutorial_pw_region_select);
            }
            if (view == null) {
                view = ScreenAdapterUtils.getInstance(getActivity(), 1080,
                        1920, 1)
                        .adapterViewWH(R.layout.fragment_tutorial_page_new_addition);
                initView(view);
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Stores the selection for initView to restore on a start whose boot mode is not 0; -1 is
        // stored if nothing was picked.
        IxtetoSharedPreferencesUtils.setSpValueForInt(getActivity(), "REGION_SELECTED", selectPosition);
        super.onDestroy();
    }

    public void initView(View view) {
        btnRegionSelCls = (IxtetoTextView) pwView.findViewById(R.id.tutorial_tv_region_select);
        pwRegionSel = new PopupWindow(pwView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        regionList = new ArrayList<String>();
        TypedArray typedArray = IxtetoStarlinkApplication.getAppContext().getResources().obtainTypedArray(R.array.tutorial_region_select_array);// 获取国家地区
        final int N = typedArray.length();
        for (int i = 0; i < N; i++) {
            regionList.add(typedArray.getString(i));
        }
        typedArray.recycle();
        pwRegionSel.setOutsideTouchable(true);
        // With outside touch enabled, a non-null background lets a tap outside the popup dismiss
        // it.
        pwRegionSel.setBackgroundDrawable(new BitmapDrawable());
        // Restores the views that showPopupWindow hid. With a selection, the button and detail row
        // show; without one, the button and arrow show.
        pwRegionSel.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (selectPosition != -1) {
                    btnRegionSel.setVisibility(View.VISIBLE);
                    ivRegionSel.setVisibility(View.GONE);
                    llRegionSel.setVisibility(View.VISIBLE);
                } else {
                    btnRegionSel.setVisibility(View.VISIBLE);
                    ivRegionSel.setVisibility(View.VISIBLE);
                    llRegionSel.setVisibility(View.GONE);
                }
            }
        });
        // The popup's title, which shows the button's current text, also closes the popup.
        btnRegionSelCls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwRegionSel.dismiss();
            }
        });
        btnRegionSel = (IxtetoTextView) view.findViewById(R.id.tutorial_btn_region_select);
        ivRegionSel = (ImageView) view.findViewById(R.id.tutorial_iv_region_select);
        lvRegionSel = (ListView) pwView.findViewById(R.id.tutorial_lv_region_select);
        tvRegionTip = (IxtetoTextView) view.findViewById(R.id.tutorial_page_region_selected_region_tip);
        ivRegionHyperlink = (ImageView) view.findViewById(R.id.tutorial_iv_region_select_hyperlink);
        llRegionSel = (LinearLayout) view.findViewById(R.id.tutorial_ll_region_select);
        // The host must be IxtetoNewTutorialActivity; the same cast is used again in
        // showPopupWindow.
        int bootMode = ((IxtetoNewTutorialActivity) getActivity()).getBootMode();
        // Boot mode 0 keeps the value from the bundle or the initial -1. Any other mode takes the
        // stored preference, defaulting to -1.
        if (bootMode != 0) {
            // 非正常开机模式，获取选择的国家地区，用于恢复列表页面
          selectPosition =  IxtetoSharedPreferencesUtils.getSpValueForInt(getActivity(), "REGION_SELECTED", -1);
        }
        /**
         * 备注：如果已经选择了国家地区(有确定的状态)就直接显示选择的国家地区，否则显示未选择(箭头显示)
         */
        if (selectPosition != -1) {
            ivRegionSel.setVisibility(View.GONE);
            llRegionSel.setVisibility(View.VISIBLE);
            // The adapter is still null at this point, so only the texts and link are set. The
            // adapter gets selectPosition through its constructor below.
            initDataWithRegion(selectPosition);
            ((IxtetoNewTutorialActivity) getActivity()).regionSelectCanGoNext = true;
        }
        btnRegionSel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 将未选中状态下显示的文本设置为pw标题显示
                btnRegionSelCls.setText(btnRegionSel.getText());
                // Does nothing if the popup is already open.
                showPopupWindow();
            }
        });
        // Added after the restore above, so setting the restored text does not notify the host.
        // Only later selections fire the callback.
        btnRegionSel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Null only if onAttach has not run.
                if (mUserInteraction!=null){
                    mUserInteraction.onTextChanged();
                }
            }
        });
        lvRegionSel.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // After dismissing, the arrow is hidden and the detail row shown for the new pick.
        // selectPosition is set before initDataWithRegion so later saves store this index.
        lvRegionSel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pwRegionSel.dismiss();
                ivRegionSel.setVisibility(View.GONE);
                llRegionSel.setVisibility(View.VISIBLE);
                selectPosition = position;
                initDataWithRegion(position);
            }
        });
        // The adapter is passed the current selection, possibly -1, so a restored region is marked
        // in the list.
        adapter = new IxtetoTutorialRegionSelectAdapter(getActivity(), regionList, selectPosition, lvRegionSel);
        lvRegionSel.setAdapter(adapter);
    }

    /**
     * The negative y offset of the button's own height lifts the popup so its top lines up with
     * the button's top and covers it.
     */
    public void showPopupWindow() {
        if (!pwRegionSel.isShowing()) {
            // Before the host allows going on, the button, arrow and detail row are all hidden.
            // Otherwise the button becomes INVISIBLE, keeping its space, and the detail row stays
            // visible.
            if (!((IxtetoNewTutorialActivity) getActivity()).regionSelectCanGoNext) {
                ivRegionSel.setVisibility(View.GONE);
                btnRegionSel.setVisibility(View.GONE);
                llRegionSel.setVisibility(View.GONE);
                pwRegionSel.showAsDropDown(btnRegionSel, 0, -btnRegionSel.getHeight());
            } else {
                ivRegionSel.setVisibility(View.GONE);
                btnRegionSel.setVisibility(View.INVISIBLE);
                llRegionSel.setVisibility(View.VISIBLE);
                pwRegionSel.showAsDropDown(btnRegionSel, 0, -btnRegionSel.getHeight());
            }
        }
    }

    // Shows the selected region's text, tip and hyperlink target
    private void initDataWithRegion(int position) {
        // Null when called from initView's restore step, which runs before the adapter is created.
        if (adapter != null) {
            adapter.setPos(position);
            adapter.notifyDataSetChanged();
        }
        // position must be a valid index into regionList or get() throws.
        btnRegionSel.setText(regionList.get(position));
        switch (position) {
            // Each case replaces the hyperlink click listener, so the link always opens the
            // website for the latest selection.
            case IDX_CANADA:
                tvRegionTip.setText(getResources().getString(R.string.tutorial_page_new_addition_canada));
                ivRegionHyperlink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpHyperlink(getResources().getString(R.string.tutorial_page_new_addition_website_canada));
                    }
                });
                break;
            case IDX_USA:
                tvRegionTip.setText(getResources().getString(R.string.tutorial_page_new_addition_us));
                ivRegionHyperlink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpHyperlink(getResources().getString(R.string.tutorial_page_new_addition_website_us));
                    }
                });
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreateView reads.
        outState.putInt("SELECT_POSITION", selectPosition);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    private void jumpHyperlink(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Wrapping in a chooser with no title asks the user each time which app should open the
        // link.
        intent = Intent.createChooser(intent, null);
        startActivity(intent);
    }

    /**
     * pwRegionSel is null until initView has run, so these checks make both methods safe to call
     * before the page is built.
     */
    public boolean pwIsShowing() {
        return pwRegionSel != null && pwRegionSel.isShowing();
    }

    public void dismissPw() {
        if (pwRegionSel != null && pwRegionSel.isShowing()) {
            pwRegionSel.dismiss();
        }
    }
}
