/*
 * Shows the user's profile as a list. Row 0 holds the name and photo, and rows 1 to 4 hold
 * username, gender, country and a device entry. The constructor reads the stored name, country,
 * gender and photo URL from the "sp_mycenter" preferences once, and puts the country into the
 * current language. Binding then draws from those cached fields. Tapping a content row starts the
 * matching editor with the current value. Tapping the photo opens a popup wired to the interface
 * given to setmPopInterface. setBmp swaps the loaded image for a given bitmap and redraws row 0.
 */
package com.ixteto.starlink.mycentre.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.ImageLoaderUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.TransformUtils;
import com.ixteto.starlink.datamodel.IxtetoDatabaseManager;
import com.ixteto.starlink.mycentre.activity.IxtetoMyCentreCountrySelectActivity;
import com.ixteto.starlink.mycentre.activity.IxtetoMyCentreDeviceListActivity;
import com.ixteto.starlink.mycentre.activity.IxtetoMyCentreEditUsernameActivity;
import com.ixteto.starlink.mycentre.activity.IxtetoMyCentreSelectActivity;
import com.ixteto.starlink.mycentre.engine.Country;
import com.ixteto.starlink.mycentre.interfaces.IxtetoEditProfilePpwInterface;
import com.ixteto.starlink.mycentre.widget.IxtetoEditProfilePopwidow;
import com.ixteto.starlink.mycentre.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * change user info adapter.
 */
public class IxtetoMyCentreEditProfileRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Same preference file as IxtetoMyCentreSelectRecyclerAdapter, which writes "country" and "sex"
     * here after a successful change, so the names must stay in step.
     */
    private static final String SHARE_INFO = "sp_mycenter";
    /**
     * getItemViewType returns the header type only for position 0, so the casts in
     * onBindViewHolder depend on this split.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_CONTENT = 1;
    private static final int MAX_LENGTH = 30;
    /**
     * Adapter positions of the content rows, one more than their index in titleStrings because the
     * header takes position 0. The click handler also passes them on as codes to the editor
     * screens.
     */
    private static final int POSITON_USRNM = 1;
    private static final int POSITON_SEX = 2;
    private static final int POSITION_COUNTY = 3;
    private static final int POSITION_DEVICE = 4;

    private final Activity activity;
    private final String[] titleStrings;
    /**
     * A stored gender code is used as an index here. "0", "1" and "2" pick the first, second and
     * third entry, in the order added in the constructor.
     */
    public final List<String> sexStrings = new ArrayList<>();
    private IxtetoEditProfilePopwidow mPop;

    /**
     * Cached values that are not re-read on bind. A change saved elsewhere shows only after these
     * fields are updated or the adapter is rebuilt.
     */
    public String userName;
    public String userCountry;
    public String userGender;
    private String userPhoto;

    private IxtetoEditProfilePpwInterface mPopInterface;

    private List<Country> listCountry = new ArrayList<>();
    private final boolean isEnglish;
    /**
     * Set by setBmp and never cleared here. Once it is true, row 0 shows bmp and stops loading
     * userPhoto.
     */
    private boolean isRef = false;
    private Bitmap bmp;

    public IxtetoMyCentreEditProfileRecyclerAdapter(final Activity activity) {
        this.activity = activity;
        titleStrings = new String[]{
                activity.getString(R.string.mycentre_username),
                activity.getString(R.string.mycentre_sex),
                activity.getString(R.string.mycentre_country),
                activity.getString(R.string.mycentre_my_device)};

        sexStrings.add(activity.getString(R.string.mycentre_scret));
        sexStrings.add(activity.getString(R.string.mycentre_woman));
        sexStrings.add(activity.getString(R.string.mycentre_man));

        userName = SharedPreferencesStore.getString(SHARE_INFO, "fristname");
        userCountry = SharedPreferencesStore.getString(SHARE_INFO, "country");
        userGender = SharedPreferencesStore.getString(SHARE_INFO, "sex");
        userPhoto = SharedPreferencesStore.getString(SHARE_INFO, "imageurl");

        // The whole country table is loaded once and then scanned by localizeUserCountry.
        listCountry = IxtetoDatabaseManager.instance().getCountryTable().findAll();
        isEnglish = TransformUtils.isEnglishLanguage();
        // An empty country has nothing to match, so the lookup is skipped.
        if (!TextUtils.isEmpty(userCountry))
            localizeUserCountry();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_HEADER) {
            final View itemView = activity.getLayoutInflater().inflate(R.layout.item_mycentre_recycler_user_info, parent, false);
            holder = new UserInfoViewHolder(ScreenAdapterUtils.getInstance(activity, 1920, 1080).adapterViewW(itemView));
        } else {
            final View itemView = activity.getLayoutInflater().inflate(R.layout.item_mycentre_recycler_info, parent, false);
            holder = new CommonViewHolder(ScreenAdapterUtils.getInstance(activity, 1920, 1080).adapterViewW(itemView));
        }
        return holder;
    }

    @Override
    public int getItemViewType(final int position) {
        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Position 0 always gets a UserInfoViewHolder because of getItemViewType. The casts below
        // rely on that.
        if (position == 0) {
            bindUserInfoViewHolder((UserInfoViewHolder) holder);
        } else {
            bindCommonViewHolder((CommonViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // One header row plus the four titles, so 5 rows.
        return titleStrings.length + 1;
    }

    /**
     * refresh userInfoViewHolder.
     *
     * @param holder .
     */
    private void bindUserInfoViewHolder(final UserInfoViewHolder holder) {
        // Names longer than MAX_LENGTH are cut to MAX_LENGTH characters, and the field keeps the
        // cut value. A 35-character name becomes its first 30, and that shortened name is later
        // passed to the edit screen.
        if (!TextUtils.isEmpty(userName) && userName.length() > MAX_LENGTH)
            holder.tvUsername.setText(userName = userName.substring(0, MAX_LENGTH));
        else
            holder.tvUsername.setText(userName);
        // Unlike the other fields, the photo URL is re-read from preferences on every bind of row
        // 0.
        userPhoto = SharedPreferencesStore.getString(SHARE_INFO, "imageurl");
        if (!isRef)
            ImageLoaderUtils.displayImage(userPhoto, holder.mImageUserPhoto, R.mipmap.icon_me_user_photo);
        else
            holder.mImageUserPhoto.setImageBitmap(bmp);
    }

    /**
     * refresh commonInfoViewHolder.
     *
     * @param holder   .
     * @param position .
     */
    private void bindCommonViewHolder(final CommonViewHolder holder, final int position) {
        // Holders are recycled and no row uses the button, so it is hidden on every bind.
        holder.btnAction.setVisibility(View.GONE);
        // Position 1 takes titleStrings[0], the username title, and so on.
        holder.tvTitle.setText(titleStrings[position - 1]);
        switch (position) {
            case POSITON_USRNM:
                if (!TextUtils.isEmpty(userName) && userName.length() > MAX_LENGTH)
                    holder.tvContent.setText(userName = userName.substring(0, MAX_LENGTH));
                else
                    holder.tvContent.setText(userName);
                break;
            case POSITON_SEX:
                // An unparsable code (null or non-numeric) or an out-of-range one such as "5"
                // throws. The catch then resets the field to "2", so the later parseInt in the
                // click handler gets a valid number.
                try {
                    holder.tvContent.setText(sexStrings.get(Integer.parseInt(userGender)));
                } catch (Exception e) {
                    userGender = "2";
                    holder.tvContent.setText(sexStrings.get(Integer.parseInt(userGender)));
                }
                break;
            case POSITION_COUNTY:
                // The literal "null" is shown as blank too. It is the same placeholder the select
                // adapter sends when no country is stored.
                if (!TextUtils.isEmpty(userCountry) && !userCountry.equals("null")) {
                    holder.tvContent.setText(userCountry);
                } else {
                    holder.tvContent.setText("");
                }
                break;
            // The device row, position 4, has no content text.
            default:
                holder.tvContent.setText("");
                break;
        }
    }

    /**
     * dissmiss pop.
     */
    public void dismissUserPhotoPpw() {
        // Nothing happens if the photo was never tapped. mPop holds only the most recent popup.
        if (mPop != null) {
            mPop.dismissUserPhotoPop();
        }
    }

    /**
     * get countryname.
     */
    private void localizeUserCountry() {
        // The first country whose English or Chinese name equals the stored value wins. If none
        // matches, userCountry keeps its stored text.
        for (int i = 0; i < listCountry.size(); i++) {
            if (listCountry.get(i).getName_en().equals(userCountry)
                    || listCountry.get(i).getName_zh().equals(userCountry)) {
                final Country cn = listCountry.get(i);
                if (isEnglish) {
                    userCountry = cn.getName_en();
                } else {
                    userCountry = cn.getName_zh();
                }
                return;
            }
        }
    }

    /**
     * setPpwInterface.
     *
     * @param mPopInterface .
     */
    public void setmPopInterface(final IxtetoEditProfilePpwInterface mPopInterface) {
        this.mPopInterface = mPopInterface;
    }

    /**
     * Only row 0 is rebound. From now on it shows this bitmap instead of loading userPhoto.
     */
    public void setBmp(final Bitmap bmp) {
        isRef = true;
        this.bmp = bmp;
        notifyItemChanged(0);
    }

    /**
     * childView.
     */
    private class UserInfoViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvUsername;
        public final CircleImageView mImageUserPhoto;

        public UserInfoViewHolder(final View itemView) {
            super(itemView);
            tvUsername = (TextView) itemView.findViewById(R.id.tv_username);
            mImageUserPhoto = (CircleImageView) itemView.findViewById(R.id.icon_user_photo);
            mImageUserPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // A new popup is built on each tap and replaces mPop. mPopInterface is read at
                    // tap time, so setmPopInterface may be called after the adapter is created.
                    mPop = new IxtetoEditProfilePopwidow(activity);
                    mPop.setmPopInterface(mPopInterface);
                    mPop.showUserPhotoPop(v);
                }
            });
        }
    }

    /**
     * childView.
     */
    private class CommonViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvTitle;
        public final TextView tvContent;
        public final Button btnAction;

        public CommonViewHolder(final View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            btnAction = (Button) itemView.findViewById(R.id.btn_action);
            itemView.setOnClickListener(new OnNoContinuousClickListener() {
                @Override
                public void onNoContinuousClick(final View v) {
                    // Because the header sits at position 0, the layout position equals the row
                    // constants.
                    switch (getLayoutPosition()) {
                        case POSITON_USRNM:
                            // Passes userName after any cut to MAX_LENGTH made during binding.
                            IxtetoMyCentreEditUsernameActivity.actionStart(activity, userName, POSITON_USRNM,
                                    activity.getString(R.string.mycentre_username));
                            break;
                        case POSITON_SEX:
                            // The parse relies on row 2 having been bound, since binding resets an
                            // unparsable gender to "2".
                            IxtetoMyCentreSelectActivity.actionStart(activity, sexStrings,
                                    Integer.parseInt(userGender), POSITON_SEX,
                                    activity.getString(R.string.mycentre_sex));
                            break;
                        case POSITION_COUNTY:
                            // Request code 3 returns to the activity's onActivityResult. This
                            // adapter's userCountry is not changed here.
                            final Intent intent = new Intent(activity, IxtetoMyCentreCountrySelectActivity.class);
                            intent.putExtra("userCountry", userCountry);
                            activity.startActivityForResult(intent, POSITION_COUNTY);
                            break;
                        case POSITION_DEVICE:
                            IxtetoMyCentreDeviceListActivity.actionStart(activity);
                            break;
                        default:
                            break;
                    }

                }
            });
        }
    }
}
