/*
 * Shows a one-button dialog saying the flight-record storage is full, over a layout scaled to a
 * 1920x1080 design. Pressing OK calls dismiss on the FlightRecord singleton and then finishes the
 * activity.
 */
package com.ixteto.starlink.flightrecord.activity;

import android.os.Bundle;
import android.view.View;

import com.ixteto.R;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.NotificationDialog;
import com.ixteto.starlink.flightrecord.FlightRecord;

/**
 * 无空间提示 Activity
 */
public class FlightRecordNoSpaceDialogActivity extends IxtetoBaseActivity {

    private NotificationDialog notificationDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ScreenAdapterUtils.getInstance(FlightRecordNoSpaceDialogActivity.this,
                1920, 1080).adapterViewW(R.layout.activity_flight_record_no_space));
        // The dialog is built and shown in onCreate, so each time the activity is created it shows
        // a new dialog.
        notificationDialog = new NotificationDialog(this,R.layout.common_dialog_notification_one_button);
        notificationDialog.setTitle(R.string.flight_record_memory_space_full);
        notificationDialog.setContent(R.string.flight_record_memory_space_full_warn);
        notificationDialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This runs before finish, so the FlightRecord dismiss call still happens even
                // though the activity closes right after.
                FlightRecord.getInstance().dismiss();
                finish();
            }
        });
        notificationDialog.show();
    }
}
