/*
 * Shows the aircraft firmware update details that IxtetoFirmwareUtils stored in the firmupgrade
 * preferences: version, file size, summary and download address. onCreate inflates the layout
 * through ScreenAdapterUtils with a 1920×1080 reference size, then calls initView, which reads
 * each value once, so the screen does not refresh if the preferences change while it is open.
 * Tapping the back text finishes the activity, and tapping the address hands it to whatever app
 * handles an ACTION_VIEW intent.
 */
package com.ixteto.starlink.aircraft.upgrade.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.upgrade.utils.IxtetoFirmwareConfig;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;

/**
 * 飞机固件升级页面
 */
public class IxtetoFlyFirmwareUpdrageActivity extends IxtetoBaseActivity {

    /**
     * Filled once in initView; the address view's text is also read back at tap time as the URI to
     * open.
     */
    private TextView tvVersion, tvFileSize, tvDownloadAddr, tvSummary;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(R.layout.activity_ixteto_firmware_updrage));
        initView();
    }

    private void initView() {
        hideNavigationBar();
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvVersion = (TextView) findViewById(R.id.tv_version);
        tvFileSize = (TextView) findViewById(R.id.tv_filesize);
        tvSummary = (TextView) findViewById(R.id.tv_summary);
        tvDownloadAddr = (TextView) findViewById(R.id.tv_download_addr);
        // The third argument of each getString is the fallback: an empty address and summary,
        // "V1.0.0" and "0M", until getFirmewareFileInfo has saved real values.
        tvDownloadAddr.setText(SharedPreferencesStore.getString(IxtetoFirmwareConfig.SP_FIRMUPGRADE, IxtetoFirmwareConfig.KEY_DOWNURL, ""));
        tvVersion.setText(SharedPreferencesStore.getString(IxtetoFirmwareConfig.SP_FIRMUPGRADE, IxtetoFirmwareConfig.key_version, "V1.0.0"));
        tvFileSize.setText(SharedPreferencesStore.getString(IxtetoFirmwareConfig.SP_FIRMUPGRADE, IxtetoFirmwareConfig.KEY_SIZE, "0M"));
        tvSummary.setText(SharedPreferencesStore.getString(IxtetoFirmwareConfig.SP_FIRMUPGRADE, IxtetoFirmwareConfig.CONFIG_SUMMARY, ""));

        tvDownloadAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URI is the view's current text, which is the saved downurl; NEW_TASK lets
                // the target app start in its own task.
                Uri uri = Uri.parse(tvDownloadAddr.getText().toString());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
