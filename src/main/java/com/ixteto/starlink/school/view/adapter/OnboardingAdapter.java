/*
 * Shows a fixed four-page onboarding grid that has no data list: each position maps to its own
 * image and string resource. The third page picks its image from the app language. Cells are
 * recycled through a ViewVideoHolder kept in the view tag.
 */
package com.ixteto.starlink.school.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.TransformUtils;

/**
 * 入门指南 适配器
 */
public class OnboardingAdapter extends BaseAdapter {

    private Context mcontext;

    public OnboardingAdapter(Context context) {this.mcontext = context;}

    @Override
    public int getCount() {
        // The count is fixed at 4 and must match switch cases 0 to 3; a position with no case
        // would keep the recycled cell's old image and text.
        return 4;
    }

    @Override
    public Object getItem(int position) {
        // There is no backing item, so code handling clicks can identify a page only by its
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewVideoHolder viewVideoHolder;
        if (convertView == null) {
            convertView = ScreenAdapterUtils.getInstance(mcontext, 1920, 1080).adapterViewW(R.layout.item_school_onboarding);
            viewVideoHolder = new ViewVideoHolder();
            viewVideoHolder.iv_preview = (ImageView) convertView.findViewById(R.id.img_preview);
            viewVideoHolder.tv_name = (TextView) convertView.findViewById(R.id.text_name);
            convertView.setTag(viewVideoHolder);
        } else {
            viewVideoHolder = (ViewVideoHolder) convertView.getTag();
        }
        // Every case sets both the image and the text, because a recycled cell still shows the
        // previous page.
        switch (position){
            case 0:
                viewVideoHolder.iv_preview.setImageResource(R.mipmap.icon_onboarding_one);
                viewVideoHolder.tv_name.setText(R.string.school_onborading_one);
                break;
            case 1:
                viewVideoHolder.iv_preview.setImageResource(R.mipmap.icon_onboarding_two);
                viewVideoHolder.tv_name.setText(R.string.school_onborading_two);
                break;
            case 2:
                // Only a language of "en", in any letter case, gets the default third image; every
                // other language gets the _cn variant, while the caption comes from the same
                // string resource in both cases.
                if(TransformUtils.getSoftLanguage().equalsIgnoreCase("en")){
                    viewVideoHolder.iv_preview.setImageResource(R.mipmap.icon_onboarding_three);
                }else {
                    viewVideoHolder.iv_preview.setImageResource(R.mipmap.icon_onboarding_three_cn);
                }
                viewVideoHolder.tv_name.setText(R.string.school_onborading_three);
                break;
            case 3:
                viewVideoHolder.iv_preview.setImageResource(R.mipmap.icon_onboarding_four);
                viewVideoHolder.tv_name.setText(R.string.school_onborading_four);
                break;
        }
        return convertView;
    }

    class ViewVideoHolder {
        ImageView iv_preview;
        TextView tv_name;
    }
}
