/*
 * Finishes at once, but first starts IxtetoWelcomeActivity when IxtetoSDKManager reports it has
 * not been initialized.
 */
package com.ixteto.starlink.common.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixteto.sdk.IxtetoSDKManager.IxtetoSDKManager;

/**
 * USB链接
 * 
 */
public class IxtetoUsbAttachedActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!IxtetoSDKManager.getInstance().isInited()) {
			startActivity(new Intent(this, IxtetoWelcomeActivity.class));
		}

		// Reached in both branches, so this activity never stays on screen.
		finish();
	}
}
