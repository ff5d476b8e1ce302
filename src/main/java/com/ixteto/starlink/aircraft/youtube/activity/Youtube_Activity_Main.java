/*
 * Runs a YouTube live broadcast. The screen asks for a Google account once, binds the live service
 * and polls until it is there. It then either creates a new event on a background task and starts
 * pushing video to it, or goes straight to the live-room fragment. A consent request from Google
 * restarts event creation once it is granted, while a refusal or a cancelled account choice closes
 * the screen. The top-bar word and the back key share onBackPressed, which asks before ending a
 * broadcast that is live.
 */
package com.ixteto.starlink.aircraft.youtube.activity;

import android.Manifest;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.YouTubeScopes;
import com.ixteto.R;
import com.ixteto.starlink.aircraft.youtube.entity.Youtube_EventData;
import com.ixteto.starlink.aircraft.youtube.entity.Youtube_Params;
import com.ixteto.starlink.aircraft.youtube.fragment.Youtube_Fragment_LiveRoom_QuickLive;
import com.ixteto.starlink.aircraft.youtube.service.Youtube_Live_Service;
import com.ixteto.starlink.aircraft.youtube.utils.YoutubeApi;
import com.ixteto.starlink.aircraft.youtube.utils.YoutubeServiceUtils;
import com.ixteto.starlink.aircraft.youtube.widget.YoutubeExitDialog;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;

import java.util.Collections;

/**
 * The YouTube live screen: binds the live service, creates the live event when none runs, starts
 * the RTMP push and hosts the live-room fragment. The top bar's menu ends a running broadcast
 * (after the exit dialog) or leaves the screen.
 */
public class Youtube_Activity_Main extends IxtetoBaseActivity {

    /**
     * Request codes that tell the account picker's result apart from the consent screen's in
     * onActivityResult.
     */
    private static final int REQUEST_ACCOUNT = 1;
    private static final int REQUEST_AUTHORIZATION = 2;
    private GoogleAccountCredential credential;
    private Youtube_Fragment_LiveRoom_QuickLive fragment;
    private TextView tv_menu;
    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An OAuth2 credential limited to the YouTube scope. The account chosen in it signs every
        // API call made through buildYoutube.
        credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(),
                Collections.singleton(YouTubeScopes.YOUTUBE));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout topBar = new LinearLayout(this);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText(R.string.youtube_live);
        topBar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        tv_menu = new TextView(this);
        // a finger-sized tap round the short word
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tv_menu.setPadding(pad, pad, pad, pad);
        tv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the back key, so while live the menu also asks before ending.
                onBackPressed();
            }
        });
        topBar.addView(tv_menu);
        root.addView(topBar);
        FrameLayout container = new FrameLayout(this);
        // The layout is built in code, so the fragment container gets a generated id for the
        // fragment transaction.
        containerId = View.generateViewId();
        container.setId(containerId);
        // Zero height with weight 1 gives the container all the space below the top bar.
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Runs once the views exist; the text depends on whether the service is already live.
        updataUI_TopBar_Menu();
        // The broadcast is made on the person's own YouTube account: it is asked for once.
        if (credential.getSelectedAccountName() == null) {
            startActivityForResult(credential.newChooseAccountIntent(), REQUEST_ACCOUNT);
        } else {
            YoutubeServiceUtils.getInstance().bindYoutubeLiveService();
            // The bind call returns before the service is there; waitForService polls for it.
            waitForService.run();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Consent granted means creation is tried again with the same account; refused means the
        // screen closes.
        if (requestCode == REQUEST_AUTHORIZATION) {
            if (resultCode == RESULT_OK) {
                new CreateEventTask().execute();
            } else {
                finish();
            }
            return;
        }
        if (requestCode != REQUEST_ACCOUNT) {
            return;
        }
        // A cancelled picker can return no data, so a missing intent counts as no account.
        String accountName = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (resultCode != RESULT_OK || accountName == null) {
            finish();
            return;
        }
        // Once stored on the credential, the flow is the same as when an account was already
        // chosen in onCreate.
        credential.setSelectedAccountName(accountName);
        YoutubeServiceUtils.getInstance().bindYoutubeLiveService();
        waitForService.run();
    }

    /** The service binds asynchronously: checked every 100 ms until it is there. */
    private final Runnable waitForService = new Runnable() {
        @Override
        public void run() {
            Youtube_Live_Service service = YoutubeServiceUtils.getInstance().getYoutubeLiveService();
            // Ends the polling when the screen is closing, so no event is created for a screen
            // that is going away.
            if (isFinishing()) {
                return;
            }
            if (service == null) {
                mHandler.postDelayed(this, 100);
                return;
            }
            // Status 0 creates a new event. Any other status means the service already holds one,
            // so the room is shown without creating another.
            if (service.getLiveStatus() == 0) {
                new CreateEventTask().execute();
            } else {
                showLiveRoom();
            }
        }
    };

    private void showLiveRoom() {
        // The null check keeps the fragment from being added twice. commitAllowingStateLoss lets a
        // late task result add it after the state was saved, where commit would throw.
        if (fragment == null && !isFinishing()) {
            fragment = new Youtube_Fragment_LiveRoom_QuickLive();
            getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Builds a fresh client on each call from the credential, so requests carry the chosen
     * account's token.
     */
    private YouTube buildYoutube() {
        return new YouTube.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
                .setApplicationName(Youtube_Params.APP_NAME).build();
    }

    /**
     * Creates the event off the main thread. doInBackground records either a consent intent or an
     * error, and onPostExecute acts on them on the main thread.
     */
    private class CreateEventTask extends AsyncTask<Void, Void, Youtube_EventData> {
        private Intent consentIntent;
        private Exception error;

        @Override
        protected Youtube_EventData doInBackground(Void... params) {
            try {
                return YoutubeApi.createLiveEvent(buildYoutube(), getString(R.string.youtube_live), "");
            } catch (UserRecoverableAuthIOException e) {
                consentIntent = e.getIntent();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(Youtube_EventData eventData) {
            // Consent comes first and ends this run; a new task is started once it is granted.
            if (consentIntent != null) {
                if (!isFinishing()) {
                    startActivityForResult(consentIntent, REQUEST_AUTHORIZATION);
                }
                return;
            }
            if (error != null && !isFinishing()) {
                // Some exceptions carry no message; toString then gives at least the class name.
                String msg = error.getLocalizedMessage() != null ? error.getLocalizedMessage() : error.toString();
                Toast.makeText(Youtube_Activity_Main.this, msg, Toast.LENGTH_LONG).show();
            }
            Youtube_Live_Service service = YoutubeServiceUtils.getInstance().getYoutubeLiveService();
            // Without an event or a service nothing is pushed, but the live room is still shown.
            if (eventData == null || service == null) {
                showLiveRoom();
                return;
            }
            // Sound is pushed only when recording audio is allowed; otherwise the stream goes out
            // without it.
            boolean withAudio = checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
            service.startRtmpUpload(eventData, 1, withAudio);
            showLiveRoom();
        }
    }

    public GoogleAccountCredential getGoogleAccountCredential() {
        return credential;
    }

    /**
     * Status 3 is the only value treated as live here and in onDestroy.
     */
    private boolean isLive() {
        Youtube_Live_Service service = YoutubeServiceUtils.getInstance().getYoutubeLiveService();
        return service != null && service.getLiveStatus() == 3;
    }

    /** The menu reads "finish" while live, else "back". */
    public void updataUI_TopBar_Menu() {
        tv_menu.setText(isLive() ? R.string.youtube_finish : R.string.youtube_back);
    }

    /** Asks before ending the broadcast; OK ends the event on YouTube and stops the push. */
    public void showExitLiveDialog() {
        final YoutubeExitDialog dialog = new YoutubeExitDialog(this);
        dialog.setMessage(getString(R.string.youtube_exit_live_tip)).setOnMenuClickListener(new YoutubeExitDialog.OnMenuClickListener() {
            @Override
            public void onOKclick() {
                dialog.dismiss();
                if (fragment != null) {
                    // Both the fragment's end task and the service's end run before the screen
                    // closes.
                    fragment.endEventTask();
                }
                Youtube_Live_Service service = YoutubeServiceUtils.getInstance().getYoutubeLiveService();
                if (service != null) {
                    service.endLiveEvent();
                }
                finish();
            }
        }).showDialog();
    }

    @Override
    public void onBackPressed() {
        // A live broadcast asks first; otherwise back leaves as usual.
        if (isLive()) {
            showExitLiveDialog();
        } else {
            super.onBackPressed();
        }
    }

    /** Leaving before the broadcast went live drops the prepared event and the service. */
    @Override
    protected void onDestroy() {
        // Stops a polling loop that is still waiting for the service.
        mHandler.removeCallbacks(waitForService);
        Youtube_Live_Service service = YoutubeServiceUtils.getInstance().getYoutubeLiveService();
        // With status 3 the service stays bound and the broadcast keeps running after the screen
        // is gone.
        if (service != null && service.getLiveStatus() != 3) {
            service.endLiveEvent();
            YoutubeServiceUtils.getInstance().unBindYoutubeLiveService();
        }
        super.onDestroy();
    }
}
