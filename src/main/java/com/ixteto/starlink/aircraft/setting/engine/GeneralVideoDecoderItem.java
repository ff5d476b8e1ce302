/*
 * Binds the video-decoder switch row, where a change takes effect only after the user confirms it
 * in a dialog. A user toggle opens a two-button dialog. Continue saves SP_SETTING_VIDEODECODER and
 * finishes the context if it is IxtetoAircraftMainActivity. Cancel resets the switch from the
 * saved value, which defaults to true. setHolder must be called before init and refushData.
 */
package com.ixteto.starlink.aircraft.setting.engine;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.setting.adapter.IxtetoGeneralSettingFragmentAdapter;
import com.ixteto.starlink.aircraft.setting.interfaces.IInit;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.widget.IxtetoSlidingSwitch;
import com.ixteto.starlink.common.widget.NotificationDialog;

public class GeneralVideoDecoderItem implements IInit {
    private IxtetoGeneralSettingFragmentAdapter.ViewVideoDecoderHolder mHolder;
    private GeneralSettingBody body;
    /**
     * Used to build each dialog, and finished after a confirmed change when it is an
     * IxtetoAircraftMainActivity.
     */
    private Context context;

    public GeneralVideoDecoderItem(Context context) {
        this.context = context;
    }

    @Override
    public void init(View view) {
        mHolder.tv_title= (TextView) view.findViewById(R.id.tv_title);
        mHolder.mSlidingSwitch=(IxtetoSlidingSwitch) view.findViewById(R.id.custom_slidswitch);
        mHolder.mSlidingSwitch.setListener(new IxtetoSlidingSwitch.SlidingSwitchListener() {
            @Override
            public void onCheckChanged(int id, boolean checked, boolean byCode) {
                // Only changes not flagged byCode open the confirmation dialog.
                if(!byCode){
                    showSwitchDialog(checked);
                }
            }
        });
        // Restores the switch from the saved decoder flag, which is true when nothing is stored.
        mHolder.mSlidingSwitch.setState(SharedPreferencesStore.getBoolean(SPConst.SP_SETTING_FILE_NAME, SPConst.SP_SETTING_VIDEODECODER,true));
        view.setTag(mHolder);
    }

    @Override
    public void refushData() {
        // Skips the title if setHolder or init has not run yet; body is set together with the
        // holder in setHolder.
        if (mHolder!=null&&mHolder.tv_title!=null)mHolder.tv_title.setText(body.getTitle());
    }

    public void setHolder(IxtetoGeneralSettingFragmentAdapter.ViewVideoDecoderHolder mVideoDecoderHolder, GeneralSettingBody body) {
        this.mHolder=mVideoDecoderHolder;
        this.body=body;

    }
    /**
     * Builds a new dialog on every call; checked is final so the OK handler can save the state the
     * user chose.
     */
    public void showSwitchDialog(final boolean checked){
        final NotificationDialog switchDialog = new NotificationDialog(context, R.layout.common_dialog_notification_two_button);
        switchDialog.setTitle(R.string.note, R.color.white)
                .setContent(R.string.setting_common_videodecoder_note)
                .setOkClickListener(R.string.setting_common_videodecoder_continue, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The value is saved before the activity is finished. If the context is
                        // not IxtetoAircraftMainActivity, the value is still saved but nothing is
                        // finished.
                        SharedPreferencesStore.saveBoolean(SPConst.SP_SETTING_FILE_NAME, SPConst.SP_SETTING_VIDEODECODER, checked);
                        switchDialog.dismissDialog();
                        if(context instanceof IxtetoAircraftMainActivity){
                            ((IxtetoAircraftMainActivity)context).finish();
                        }
                    }
                })
                .setCancelClickListener(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the stored value back rather than negating checked, so the switch
                        // returns to what is saved. For example, if true is saved and the user
                        // toggled off, the switch shows on again.
                        mHolder.mSlidingSwitch.setState(SharedPreferencesStore.getBoolean(SPConst.SP_SETTING_FILE_NAME, SPConst.SP_SETTING_VIDEODECODER,true));
                        switchDialog.dismissDialog();
                    }
                });
        switchDialog.show();
    }
}
