/*
 * A profile panel that rebuilds its content from a screen-adapted layout each time it is attached
 * to a window, routes every clickable row through one shared click listener, and shows the user
 * profile kept in the "sp_mycenter" preferences. Loading does two things: it starts a remote
 * profile fetch when a stored code and id exist, and it renders the cached values at once. A
 * successful fetch writes the new fields back to preferences and posts a second render to the main
 * thread. What each row does is left to an outside OnIxtetoMyCentreListener, which receives the
 * clicked view.
 */
package com.ixteto.starlink.mycentre.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoCommunity.IxtetoCommunityManager;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoCommunityInfo;
import com.ixteto.sdk.IxtetoCommunity.engine.IxtetoCommunityRequest;
import com.ixteto.sdk.IxtetoCommunity.enums.IxtetoErrorReson;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.ImageLoaderUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.bumptech.glide.Glide;

public class IxtetoMyCentreView extends RelativeLayout {

    private OnIxtetoMyCentreListener mOnIxtetoMyCentreListener;
    private TextView tvLogin;
    private TextView tvName;
    private CircleImageView icon_user;
    private RelativeLayout tv_academy;
    private RelativeLayout tv_flight_record;
    private RelativeLayout tv_setting;
    private RelativeLayout tv_bindsn;
    /**
     * Bound to the main looper so the render after a fetch runs on the UI thread, whatever thread
     * the callback arrives on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public IxtetoMyCentreView(Context context) {
        super(context);
    }


    public IxtetoMyCentreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxtetoMyCentreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initViews();
        setListeners();
        loadDatas();
    }

    private void initViews() {
        // Clears any earlier copy so a second attach does not stack two layouts.
        removeAllViews();
        View view = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).adapterViewW(R.layout.fragment_mycenter_main_layout);
        tvLogin = (TextView) view.findViewById(R.id.tvLogin);
        tvName = (TextView) view.findViewById(R.id.tv_username);
        icon_user = (CircleImageView) view.findViewById(R.id.icon_user);
        tv_academy = (RelativeLayout) view.findViewById(R.id.rl_academy);
        tv_flight_record = (RelativeLayout) view.findViewById(R.id.rl_flight_record);
        tv_bindsn = (RelativeLayout) view.findViewById(R.id.rl_bindsn);
        tv_setting = (RelativeLayout) view.findViewById(R.id.rl_settings);
        // The feedback row is not kept in a field, so it gets its listener here rather than in
        // setListeners.
        view.findViewById(R.id.rl_feedback).setOnClickListener(onNoContinuousClickListener);
        addView(view);
    }

    /**
     * Every row shares one listener; the receiver tells them apart by the view passed to
     * onIxtetoCentreClick.
     */
    private void setListeners() {
        tv_academy.setOnClickListener(onNoContinuousClickListener);
        tv_flight_record.setOnClickListener(onNoContinuousClickListener);
        tv_flight_record.setOnClickListener(onNoContinuousClickListener);
        tv_setting.setOnClickListener(onNoContinuousClickListener);
        tv_bindsn.setOnClickListener(onNoContinuousClickListener);
        tvLogin.setOnClickListener(onNoContinuousClickListener);
        tvName.setOnClickListener(onNoContinuousClickListener);
        icon_user.setOnClickListener(onNoContinuousClickListener);
    }


    /**
     * Clicks that arrive while no receiver is set are dropped; the base class decides which clicks
     * reach onNoContinuousClick.
     */
    private final OnNoContinuousClickListener onNoContinuousClickListener = new OnNoContinuousClickListener(){

        @Override
        public void onNoContinuousClick(View v) {
            if (mOnIxtetoMyCentreListener != null){
                mOnIxtetoMyCentreListener.onIxtetoCentreClick(v);
            }
        }
    };

    /**
     * Public so the owner can reload, for example after a login; the fetch runs in the background,
     * so the cached render below shows first and a successful fetch renders again later.
     */
    public void loadDatas(){
        queryUserInfo();
        refeshUserInfo();
    }

    /**
     * Does nothing if the views have not been built yet, which happens when loadDatas is called
     * before the first attach.
     */
    private void refeshUserInfo() {
        String name = SharedPreferencesStore.getString("sp_mycenter", "name");
        String firstName = SharedPreferencesStore.getString("sp_mycenter", "fristname");
        String photoUrl = SharedPreferencesStore.getString("sp_mycenter", "imageurl");
        if (tvLogin != null && tvName != null) {
            // A literal "null" string counts as logged out, the same as an empty name.
            if (TextUtils.isEmpty(name) || "null".equals(name)) {//未登录
                tvLogin.setVisibility(View.VISIBLE);
                tvName.setVisibility(View.GONE);
                Glide.with(getContext()).load(R.mipmap.icon_me_user_photo).centerCrop().into(icon_user);
            } else {//已登录
                tvLogin.setVisibility(View.GONE);
                tvName.setVisibility(View.VISIBLE);
                // The nickname wins over the name; the photo is loaded only in the nickname
                // branch, so the name-only branch leaves the icon as it was.
                if (TextUtils.isEmpty(firstName) || "null".equals(firstName)) {//昵称为空显示名字
                    tvName.setText(name);
                } else {//显示昵称
                    // A 45-character nickname shows only its first 30 characters.
                    if (!TextUtils.isEmpty(firstName) && firstName.length() > 30) {
                        tvName.setText(firstName.substring(0, 30));
                    } else {
                        tvName.setText(firstName);
                    }
                    ImageLoaderUtils.displayImage(photoUrl, icon_user, R.mipmap.icon_me_user_photo);
                }
            }
        }
    }

    /**
     * Without both a stored code and id no request is made and only the cached profile is
     * rendered.
     */
    private void queryUserInfo() {
        String code = SharedPreferencesStore.getString("sp_mycenter","code");
        String mIxtetoId = SharedPreferencesStore.getString("sp_mycenter","ixtetoId");

        if(!TextUtils.isEmpty(code) && !TextUtils.isEmpty(mIxtetoId)){
            // The credentials go into the shared IxtetoCommunityInfo singleton, which is also the
            // object handed to the fetch.
            IxtetoCommunityInfo.instance().setCode(code);
            IxtetoCommunityInfo.instance().setIxtetoId(mIxtetoId);
            IxtetoCommunityManager.instance().doFetchUserInfo(IxtetoCommunityInfo.instance(), new IxtetoCommunityRequest.IIxtetoCommunityLoginListener() {
                @Override
                public void onStart() {
                }

                // A failure changes neither the stored profile nor the view, so the cached render
                // stays.
                @Override
                public void onFailure(IxtetoErrorReson ixtetoErrorReson) {
                }

                @Override
                public void onSuccess(IxtetoCommunityInfo ixtetoCommunityInfo) {
                    IxtetoLog.d("mycentre","request userinfo success");
                    SharedPreferencesStore.saveString("sp_mycenter","ixtetoId",ixtetoCommunityInfo.getIxtetoId());
                    // The display name is derived from the id, e.g. "pilot.com" becomes "pilot".
                    SharedPreferencesStore.saveString("sp_mycenter","name",ixtetoCommunityInfo.getIxtetoId().replace(".com",""));
                    SharedPreferencesStore.saveString("sp_mycenter","fristname",ixtetoCommunityInfo.getUserFirstName());
                    SharedPreferencesStore.saveString("sp_mycenter","city",ixtetoCommunityInfo.getCity());
                    SharedPreferencesStore.saveString("sp_mycenter","country",ixtetoCommunityInfo.getCountry());
                    SharedPreferencesStore.saveString("sp_mycenter","province",ixtetoCommunityInfo.getProvince());
                    SharedPreferencesStore.saveString("sp_mycenter","address",ixtetoCommunityInfo.getAddress());
                    SharedPreferencesStore.saveString("sp_mycenter","actCode",ixtetoCommunityInfo.getActCode());
                    SharedPreferencesStore.saveString("sp_mycenter","code",ixtetoCommunityInfo.getCode());
                    SharedPreferencesStore.saveString("sp_mycenter","sex",ixtetoCommunityInfo.getSex());
                    SharedPreferencesStore.saveString("sp_mycenter","imageurl",ixtetoCommunityInfo.getImageUrl());
                    // refeshUserInfo touches views, so it is posted to the main-thread handler
                    // instead of being called from the callback.
                    if (mHandler != null)mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            refeshUserInfo();
                        }
                    });
                }
            });
        }
    }

    /**
     * Replaces any earlier receiver; passing null stops forwarding.
     */
    public void setOnIxtetoMyCentreListener(OnIxtetoMyCentreListener listener){
        mOnIxtetoMyCentreListener = listener;
    }

    /**
     * Single callback that receives the view clicked in the panel.
     */
    public interface OnIxtetoMyCentreListener{
        void onIxtetoCentreClick(View view);
    }

}
