/*
 * Shows the aircraft cover image with two product-name images: one for the current product and a
 * hidden one for the alternative. Tapping the arrow or the visible name toggles the alternative,
 * tapping the alternative switches between X_STAR and CAM_PRO, and tapping the cover closes it.
 * Each switch writes the new type to GlobalParamsStore and then tells the pager listener. The
 * views are built on attach, and state set beforehand is kept in fields and applied during
 * inflation.
 */
package com.ixteto.starlink.common.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.sdk.products.enums.IxtetoProductType;
import com.ixteto.starlink.common.main.application.GlobalParamsStore;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

public class IxtetoHomeXStarShowView extends RelativeLayout {
    private ImageView iv_show;
    private ImageView iv_cover_name_show;
    private ImageView iv_cover_name_hide;
    private ImageView iv_cover_name_arrow;

    /**
     * Taps only ever switch between X_STAR and CAM_PRO. If another type is passed to
     * showProductType, showProductNames leaves the name images as they were.
     */
    private IxtetoProductType curSelectType = IxtetoProductType.X_STAR;
    private IxtetoHomeFragmentViewPager.OnIxtetoHomeFragmentViewPagerListener onIxtetoHomeFragmentViewPagerListener;

    /**
     * Stored so that a call to setShowAllProductsable made before attach still takes effect when
     * getView inflates the layout.
     */
    private boolean isShowable = true;

    public IxtetoHomeXStarShowView(Context context) {
        super(context);
    }

    public IxtetoHomeXStarShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxtetoHomeXStarShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initWeight();
        setListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the pager listener is cleared here; the owner must set it again after a later
        // attach.
        setOnIxtetoHomeFragmentViewPagerListener(null);
    }

    private void initWeight() {
        // Attach can repeat, so old children are removed before the freshly inflated layout is
        // added.
        removeAllViews();

        LayoutParams rlParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rlParam.addRule(RelativeLayout.END_OF);

        addView(getView(), rlParam);

    }

    private View getView() {
        View view = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).adapterViewW(R.layout.fragment_home_aircraftinfo);
        iv_show = (ImageView) view.findViewById(R.id.iv_show_aircraft);
        iv_cover_name_show = (ImageView) view.findViewById(R.id.iv_cover_name_show);
        iv_cover_name_hide = (ImageView) view.findViewById(R.id.iv_cover_name_hide);
        iv_cover_name_arrow = (ImageView) view.findViewById(R.id.iv_cover_name_arrow);
        // The image fields are assigned first, so the null checks in setShowAllProductsable pass
        // and isShowable is applied to the new views.
        setShowAllProductsable(isShowable);
        showProductNames();

        return view;
    }

    private void setListeners() {

        iv_cover_name_arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow mirrors the alternative name: a down arrow means it is closed and an
                // up arrow means it is open.
                if (iv_cover_name_hide.isShown()) {
                    iv_cover_name_hide.setVisibility(GONE);
                    iv_cover_name_arrow.setImageResource(R.mipmap.icon_arrow_down_white);
                } else {
                    iv_cover_name_arrow.setImageResource(R.mipmap.icon_arrow_up_white);
                    iv_cover_name_hide.setVisibility(VISIBLE);
                }

            }
        });
        // Tapping the visible name has the same open/close effect as tapping the arrow.
        iv_cover_name_show.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iv_cover_name_hide.isShown()) {
                    iv_cover_name_hide.setVisibility(View.GONE);
                    iv_cover_name_arrow.setImageResource(R.mipmap.icon_arrow_down_white);
                } else {
                    iv_cover_name_arrow.setImageResource(R.mipmap.icon_arrow_up_white);
                    iv_cover_name_hide.setVisibility(View.VISIBLE);
                }


            }
        });
        iv_cover_name_hide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: from X_STAR this selects CAM_PRO; from CAM_PRO or any other type it
                // selects X_STAR.
                showProductType(curSelectType == IxtetoProductType.X_STAR ? IxtetoProductType.CAM_PRO : IxtetoProductType.X_STAR);
            }
        });

        iv_show.setImageResource(R.mipmap.cover_xstar_main);
        iv_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the cover image always closes the alternative name and resets the arrow.
                iv_cover_name_hide.setVisibility(View.GONE);
                iv_cover_name_arrow.setImageResource(R.mipmap.icon_arrow_down_white);
            }
        });
    }


    /**
     * 根据选定ProductType更新显示并通知监听
     *
     * @param productType 产品类型
     */
    public void showProductType(IxtetoProductType productType) {
        // The type is stored before the listener is notified and the names are redrawn, so both
        // see the new selection. The alternative is closed first, so a switch never leaves it
        // open.
        curSelectType = productType;
        iv_cover_name_hide.setVisibility(GONE);
        iv_cover_name_arrow.setImageResource(R.mipmap.icon_arrow_down_white);

        callbackShowType();
        showProductNames();
    }

    private void showProductNames() {
        switch (curSelectType) {
            case X_STAR:
                // In the X_STAR case the alternative shows the premium name; the CAM_PRO case
                // swaps the two images.
                iv_cover_name_show.setImageResource(R.mipmap.cover_xstar_name);
                iv_cover_name_hide.setImageResource(R.mipmap.cover_xstar_premum_name);
                break;
            case CAM_PRO:
                iv_cover_name_show.setImageResource(R.mipmap.cover_xstar_premum_name);
                iv_cover_name_hide.setImageResource(R.mipmap.cover_xstar_name);
                break;
            default:
                break;
        }
    }

    /**
     * 设置切换更改按钮是否可用
     */
    public void setShowAllProductsable(boolean showAllProducts) {
        // Null checks allow this to be called before inflation. Passing false hides the arrow and
        // closes the alternative name if it is open.
        isShowable = showAllProducts;
        if (iv_cover_name_arrow != null) {
            iv_cover_name_arrow.setVisibility(isShowable ? VISIBLE : GONE);
        }
        if (iv_cover_name_show != null) {
            iv_cover_name_show.setClickable(isShowable);
        }
        if (!isShowable && iv_cover_name_hide != null) {
            iv_cover_name_hide.setVisibility(GONE);
        }
    }


    public void setOnIxtetoHomeFragmentViewPagerListener(IxtetoHomeFragmentViewPager.OnIxtetoHomeFragmentViewPagerListener listener) {
        onIxtetoHomeFragmentViewPagerListener = listener;
    }

    /**
     * 通知页面更新selectType
     */
    public void callbackShowType() {
        // The store is written before the listener runs, so a listener that reads
        // GlobalParamsStore sees the new type.
        GlobalParamsStore.getInstance().setCurSelectType(curSelectType);
        if (onIxtetoHomeFragmentViewPagerListener != null) {
            onIxtetoHomeFragmentViewPagerListener.onIxtetoProductTypeSelected(curSelectType);
        }
    }

    public IxtetoProductType getCurSelectType() {
        return curSelectType;
    }
}
