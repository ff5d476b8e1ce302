/*
 * Lists options with a check on selectedIndex. Tapping a different row sends the whole profile to
 * the server with that choice applied. The screen title picks the field: the localized country
 * title makes the tapped text the country, and any other title makes the tapped position the
 * gender code. On success only the edited field is saved to "sp_mycenter", the check moves and the
 * list redraws. On failure a toast appears and the old check stays. The host activity's progress
 * bar is shown when the request starts and hidden on either outcome.
 */
package com.ixteto.starlink.mycentre.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoCommunity.IxtetoCommunityManager;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoCommunityInfo;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoCommunityRequest;
import com.ixteto.sdk.IxtetoCommunity.enums.IxtetoErrorReson;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.IxtetoDialogUtil;
import com.ixteto.starlink.common.utils.NetworkUtils;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.mycentre.activity.IxtetoMyCentreSelectActivity;

import java.util.List;

/**
 * select adapter.
 */
public class IxtetoMyCentreSelectRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String SHARE_INFO = "sp_mycenter";

    private final IxtetoMyCentreSelectActivity activity;
    /**
     * Compared with int positions by unboxing, so it must be non-null whenever rows are bound or
     * clicked.
     */
    public Integer selectedIndex;
    private final String title;

    /**
     * For a country edit an entry's text is sent. For any other edit its index is sent.
     */
    public final List<String> titles;

    public IxtetoMyCentreSelectRecyclerAdapter(final IxtetoMyCentreSelectActivity activity,
                                              final List<String> titles,
                                              final Integer selectedIndex, final String title) {
        this.titles = titles;
        this.activity = activity;
        this.selectedIndex = selectedIndex;
        this.title = title;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View itemView = activity.getLayoutInflater().inflate(R.layout.item_mycentre_recycler_select_info, parent, false);
        return new SelectViewHolder(ScreenAdapterUtils.getInstance(activity,
                1920, 1080).adapterViewW(itemView));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindCountryViewHolder((SelectViewHolder) holder, position);
    }

    /**
     * countryViewHolder.
     *
     * @param holder   .
     * @param position .
     */
    private void bindCountryViewHolder(final SelectViewHolder holder, final int position) {
        holder.tvTitle.setText(titles.get(position));
        // INVISIBLE rather than GONE keeps the icon's space, so rows stay the same width whether
        // checked or not.
        holder.ivSelect.setVisibility(selectedIndex == position ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    /**
     * Request modification info.
     *
     * @param index .
     */
    private void doRequestModify(final int index) {
        // Without a network connection no request is made. Only a toast appears and the selection
        // is unchanged.
        if (!NetworkUtils.isNetworkValid()) {
            IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.mycentre_not_intent);
            return;
        }
        // Credentials and the other profile fields are read fresh from preferences on each
        // request.
        final String actCode = SharedPreferencesStore.getString(SHARE_INFO, "actCode");
        final String code = SharedPreferencesStore.getString(SHARE_INFO, "code");

        final String userCountry = SharedPreferencesStore.getString(SHARE_INFO, "country");
        final String userGender = SharedPreferencesStore.getString(SHARE_INFO, "sex");
        final String userName = SharedPreferencesStore.getString(SHARE_INFO, "fristname");
        // The whole profile is sent on every change, so the fields not being edited are filled
        // from stored values on the shared IxtetoCommunityInfo instance.
        IxtetoCommunityInfo.instance().setUserFirstName(userName);
        // Country mode depends on the title matching this resource string exactly. On the gender
        // screen, tapping row 1 sends sex "1" together with the stored country, or "null" if none
        // is stored.
        if (title.equals(ResourcesUtils.getString(R.string.mycentre_country))) {
            IxtetoCommunityInfo.instance().setCountry(titles.get(index));
            IxtetoCommunityInfo.instance().setSex(userGender);
        } else {
            IxtetoCommunityInfo.instance().setCountry(TextUtils.isEmpty(userCountry) ? "null" : userCountry);
            IxtetoCommunityInfo.instance().setSex(String.valueOf(index));
        }
        IxtetoCommunityInfo.instance().setActCode(actCode);
        IxtetoCommunityInfo.instance().setCode(code);
        IxtetoCommunityManager.instance().doIxtetoCommunityInfoModify(IxtetoCommunityInfo.instance(), new IxtetoCommunityRequest.IIxtetoCommunityListener() {

            @Override
            public void onStart() {
                activity.mIxtetoDialogProgressBar.showProgressBar();
            }

            @Override
            public void onFailure(final IxtetoErrorReson errorReson) {
                IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.mycentre_profile_modify_failed);
                if (activity.mIxtetoDialogProgressBar.isShowing()) {
                    activity.mIxtetoDialogProgressBar.dissmissProgerssBar();
                }
            }

            @Override
            public void onSuccess() {
                // The same title check as before, so the key saved matches the field that was
                // changed. The value is read back from the shared info instance.
                if (title.equals(ResourcesUtils.getString(R.string.mycentre_country))) {
                    SharedPreferencesStore.saveString(SHARE_INFO, "country", IxtetoCommunityInfo.instance().getCountry());
                } else {
                    SharedPreferencesStore.saveString(SHARE_INFO, "sex", IxtetoCommunityInfo.instance().getSex());
                }
                IxtetoDialogUtil.showIxtetoToastSmallView(activity, R.string.mycentre_profile_modify_succeed);
                if (activity.mIxtetoDialogProgressBar.isShowing()) {
                    activity.mIxtetoDialogProgressBar.dissmissProgerssBar();
                }
                // The check moves only after success, so a failed request keeps the previous row
                // checked.
                selectedIndex = index;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * childView.
     */
    private class SelectViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvTitle;
        public final ImageView ivSelect;

        public SelectViewHolder(final View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivSelect = (ImageView) itemView.findViewById(R.id.iv_select);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Tapping the row that is already checked sends nothing.
                    if (getLayoutPosition() != selectedIndex) {
                        doRequestModify(getLayoutPosition());
                    }
                }
            });
        }
    }

}
