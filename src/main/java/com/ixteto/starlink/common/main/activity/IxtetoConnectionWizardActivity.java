/*
 * Connection guide screen whose scroll area shows one inflated guide layout at a time, picked by a
 * segmented USB/WiFi switch. onCreate builds the screen with ScreenAdapterUtils scaled to
 * 1920x1080 and wires the back button and the checked-change listener. It then preselects a mode
 * from the deviceType intent extra. Both the listener and the preselection go through
 * createViewByLayout, which swaps the scroll view's single child.
 */
package com.ixteto.starlink.common.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.ixteto.R;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.IxtetoSegmentedGroup;

/**
 * 连接向导
 */

public class IxtetoConnectionWizardActivity extends IxtetoBaseActivity {
	private static final String TAG = "ConnectionWizardActivity";
	private ImageView iv;

	private ScrollView webView;
	private IxtetoSegmentedGroup connectionModeGroup;
	private RadioButton connectionUsbMode;
	private RadioButton connectionWifiMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ScreenAdapterUtils.getInstance(this, 1920, 1080)
				.adapterViewW(R.layout.activity_ixteto_connection_wizard));
		// Defaults to 2 when the extra is absent. That value matches no case below, so no mode is
		// checked and the scroll area stays empty.
		int deviceType = getIntent().getIntExtra("deviceType", 2);

		iv = (ImageView) findViewById(R.id.iv_connection_wizard_topbar);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		connectionModeGroup = (IxtetoSegmentedGroup) findViewById(R.id.segment_connection_mode);
		connectionModeGroup
				.setOnCheckedChangeListener(mConnectionModeChangedListener);

		connectionWifiMode = (RadioButton) findViewById(R.id.connection_wizard_wifi);
		connectionUsbMode = (RadioButton) findViewById(R.id.connection_wizard_usb);
		webView = (ScrollView) findViewById(R.id.wv_connection_wizard);
		// 0: USB连接, 1: WiFi连接
		switch (deviceType) {
		case 0:
			connectionUsbMode.setChecked(true);
			setUsbConnectView();
			break;
		case 1:
			setWifiConnectView();
			connectionWifiMode.setChecked(true);
			break;
		default:
			break;
		}

	}

	private RadioGroup.OnCheckedChangeListener mConnectionModeChangedListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps the checked button id to its guide layout; any other id leaves the current
			// guide in place.
			switch (checkedId) {
			case R.id.connection_wizard_wifi:
				setWifiConnectView();
				break;
			case R.id.connection_wizard_usb:
				setUsbConnectView();
				break;

			default:
				break;
			}
		}
	};

	private void setVividConnectView() {
		createViewByLayout(R.layout.ixteto_connection_guide_vivid);
	}

	private void setWifiConnectView() {
		createViewByLayout(R.layout.ixteto_connection_guide_aircraft_wifi);
	}

	private void setUsbConnectView() {
		createViewByLayout(R.layout.ixteto_connection_guide_aircraft_usb);
	}

	/**
	 * Existing children are removed first because a ScrollView may host only one direct child, and
	 * adding a second would throw.
	 */
	private void createViewByLayout(int layout) {
		webView.removeAllViews();
		View view = ScreenAdapterUtils.getInstance(this, 1920, 1080)
				.adapterViewW(layout);
		webView.addView(view);

	}
}
