/*
 * Lets the user view and change the SSID and password of a DSP's Wi-Fi through
 * IxtetoDspWifiManager. While attached, a connectivity receiver opens the SSID connection whenever
 * the active network is Wi-Fi. The values the device reports are cached and shown in two
 * length-limited, character-filtered fields. Apply is enabled only when both fields hold at least
 * 8 characters, and sends the pair only if it differs from the cache, which is updated on success.
 * Detaching removes the watchers, closes the connection and unregisters the receiver, matching
 * what each attach adds.
 */
package com.ixteto.starlink.aircraft.setting.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoDsp.wifi.IxtetoDspWifiManager;
import com.ixteto.sdk.IxtetoNet.IxtetoDsp.wifi.interfaces.IxtetoSSIDConnectionInterface;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ToastUtils;

public class IxtetoDspWifiView extends LinearLayout {

    /**
     * Each is true when its field holds at least 8 characters. The apply button is enabled only
     * when both are true.
     */
    private boolean isSSIDOk = false, isPwdOk = false;

    private TextView tv_title;
    private EditText et_wifi, et_pwd;
    private TextView tv_apply;
    /**
     * Values last received from the device or confirmed by a successful update. Apply compares the
     * fields against them to detect a change.
     */
    private String curWifi = "", curPassword = "";

    public IxtetoDspWifiView(Context context) {
        super(context);
    }

    public IxtetoDspWifiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // tv_title stays null until inflation, so it also serves as the once-only guard. Listeners
        // and the receiver are still added on every attach.
        if (tv_title == null) {
            initViews();
        }
        setListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes setListeners: it removes both watchers, closes the SSID connection and
        // unregisters the receiver from the application context, where it would otherwise stay
        // registered.
        removeAllListeners();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_setting_dsp_wifi, this, true);
        ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).adapterViewW(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(ResourcesUtils.getString(R.string.setting_title_dsp_wifi));
        et_wifi = (EditText) findViewById(R.id.et_wifi);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        tv_apply = (TextView) findViewById(R.id.tv_apply);
        // The length filter runs first and caps input at 16 characters. Together with the
        // watchers' minimum, valid lengths are 8 to 16.
        et_wifi.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16), new EditSSIDInputFilter()});
        et_pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16), new EditPwdInputFilter()});

    }

    private void setListeners() {
        et_wifi.addTextChangedListener(wifiTextWatcher);
        et_pwd.addTextChangedListener(passwordTextWatcher);
        tv_apply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNewSsidInfo();

            }
        });
        // Apply starts disabled on each attach. The watchers enable it once both fields reach 8
        // characters.
        tv_apply.setEnabled(false);

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the application context, not this view. Each attach registers once and
        // each detach unregisters once, so the two must stay paired.
        IxtetoStarlinkApplication.getAppContext().registerReceiver(IxtetoWifiBroadcast, mFilter);
    }

    private void removeAllListeners(){
        et_wifi.removeTextChangedListener(wifiTextWatcher);
        et_pwd.removeTextChangedListener(passwordTextWatcher);
        closeSsidConnection();
        IxtetoStarlinkApplication.getAppContext().unregisterReceiver(IxtetoWifiBroadcast);
    }

    /**
     * Stops on a null cached value, and shows a tip when the pair is unchanged. Only one analytics
     * event is sent: the SSID event if the SSID differs, otherwise the password event, so changing
     * both logs just the SSID event.
     */
    private void updateNewSsidInfo(){
        if(curWifi == null || curPassword == null)return;
        if(curWifi.equals(et_wifi.getText().toString()) && curPassword.equals(et_pwd.getText().toString())){
            ToastUtils.showToast(ResourcesUtils.getString(R.string.setting_content_dsp_wifi_cannot_change_tip));
            return;
        }
        if(!curWifi.equals(et_wifi.getText().toString())) {
            GoogleAnalyticsManager.getInstance().sendEvent("Settings_view","Settings","Settings_Dsp_Wifi_Ssid");
        }else{
            GoogleAnalyticsManager.getInstance().sendEvent("Settings_view","Settings","Settings_Dsp_Wifi_Pwd");
        }
        IxtetoDspWifiManager.updateNewSsidInfo(et_wifi.getText().toString(), et_pwd.getText().toString(), new IxtetoSSIDConnectionInterface.OnSSIDUpdateNewSsidInfolistener() {
            @Override
            public void onUpdateSucc() {
                // The success callback is posted to the main looper before touching views. The
                // cache takes the field contents as they are when this runs, not as they were when
                // submitted.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        curWifi = et_wifi.getText().toString();
                        curPassword = et_pwd.getText().toString();
                        ToastUtils.showToast(ResourcesUtils.getString(R.string.setting_content_dsp_wifi_change_succ_tip));
                    }
                });
            }
        });
    }

    /**
     * The device reports its current SSID and password, which are cached and shown on the UI
     * thread through post. setText passes the text through the input filters and fires the
     * watchers, so received values long enough in both fields enable apply.
     */
    private void openSsidConnection(){
        IxtetoDspWifiManager.openSsidConnection(new IxtetoSSIDConnectionInterface.OnSSIDConnectionlistener() {
            @Override
            public void onRecSSIDInfo(final String ssid, final String psw) {
                et_wifi.post(new Runnable() {
                    @Override
                    public void run() {
                        curWifi = ssid;
                        curPassword = psw;
                        et_wifi.setText(curWifi);
                        et_pwd.setText(curPassword);
                    }
                });
            }
        });
    }

    private void closeSsidConnection(){
        IxtetoDspWifiManager.closeSsidConnection();
    }

    /**
     * Opens the SSID connection when the active network is Wi-Fi. Closes it when the network is
     * another type or there is none; other actions are ignored.
     */
    BroadcastReceiver IxtetoWifiBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean onWifi = true;
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobNetInfo = connectMgr.getActiveNetworkInfo();
                if (null != mobNetInfo) {
                    int networkType = mobNetInfo.getType();
                    if (networkType == ConnectivityManager.TYPE_WIFI) {
                        onWifi = true;
                    } else {
                        onWifi = false;
                    }
                } else {
                    onWifi = false;
                }
                if (onWifi) {
                    openSsidConnection();
                } else {
                    closeSsidConnection();
                }
            }
        }
    };

    TextWatcher wifiTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Dropping below 8 characters disables apply at once. Reaching 8 enables it only when
            // the password is also valid.
            if(s.length() >= 8){
                isSSIDOk = true;
                if(isSSIDOk && isPwdOk) {
                    tv_apply.setEnabled(true);
                    tv_apply.setAlpha(1f);
                }
            }else{
                isSSIDOk = false;
                tv_apply.setEnabled(false);
                tv_apply.setAlpha(0.5f);
            }
        }
    };

    TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Mirrors the SSID watcher, using isPwdOk, so either field can be the one that
            // completes or breaks validity.
            if(s.length() >= 8) {
                isPwdOk = true;
                if(isSSIDOk && isPwdOk) {
                    tv_apply.setEnabled(true);
                    tv_apply.setAlpha(1f);
                }
            }else{
                isPwdOk = false;
                tv_apply.setEnabled(false);
                tv_apply.setAlpha(0.5f);
            }
        }
    };

    /**
     * Allows only ASCII digits, letters, '_' and '-'. The check covers the whole inserted text:
     * returning null keeps it and returning an empty string drops all of it, so pasting "ab c"
     * inserts nothing rather than "abc".
     */
    private class EditSSIDInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String strInput = source.subSequence(start, end).toString();
            if (isLegitimate(strInput))
                return null;
            return "";
        }

        /**
         * 是否为合法字符串
         */
        private boolean isLegitimate(String str) {
            char[] chs = str.toCharArray();
            // 全部字符合法时返回true，否则返回false
            for (char ch : chs) {
                if (!isLegitimate(ch))
                    return false;
            }
            return true;
        }

        /**
         * 是否合法字符
         */
        private boolean isLegitimate(char ch) {
            if ((ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z') || ch == '_'
                    || ch == '-')
                return true;
            return false;
        }

    }

    /**
     * Allows printable ASCII from '!' to '~', which excludes space and non-ASCII characters. Like
     * the SSID filter, it rejects an insertion as a whole if any character fails.
     */
    private class EditPwdInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String strInput = source.subSequence(start, end).toString();
            if (isLegitimate(strInput))
                return null;
            return "";
        }

        /**
         * 是否为合法字符串
         */
        private boolean isLegitimate(String str) {
            char[] chs = str.toCharArray();
            // 全部字符合法时返回true，否则返回false
            for (char ch : chs) {
                if (!isLegitimate(ch))
                    return false;
            }
            return true;
        }

        /**
         * 是否合法字符
         */
        private boolean isLegitimate(char ch) {
            if (ch >= '!' && ch <= '~')
                return true;
            return false;
        }


    }

}
