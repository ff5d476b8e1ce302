/*
 * Shows the details of the current live event and one button that starts or ends the broadcast. On
 * creation it takes the Google credential from the host activity and registers with the shared
 * live service. The service then pushes event data and a status code (1 loading, 2 ready, 3 live),
 * which decide which panels show and how the button looks. Pressing the button at status 3 asks
 * the activity for an exit dialog; otherwise StartEventTask sets status 3, calls
 * YoutubeApi.startEvent and drops back to 2 if that throws. The public endEventTask ends the
 * broadcast through YoutubeApi.endEvent, and onDestroy unregisters the listener.
 */
package com.ixteto.starlink.aircraft.youtube.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.youtube.activity.Youtube_Activity_Main;
import com.ixteto.starlink.aircraft.youtube.entity.Youtube_EventData;
import com.ixteto.starlink.aircraft.youtube.entity.Youtube_Params;
import com.ixteto.starlink.aircraft.youtube.interfaces.YoutubeLivingStatusListener;
import com.ixteto.starlink.aircraft.youtube.utils.YoutubeApi;
import com.ixteto.starlink.aircraft.youtube.utils.YoutubeServiceUtils;
import com.ixteto.starlink.aircraft.youtube.utils.YoutubeUtils;
import com.ixteto.starlink.common.fragment.IxtetoBaseFragment;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.utils.ToastUtils;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;

/**
 * e.g.（直播页面）
 */

public class Youtube_Fragment_LiveRoom_QuickLive extends IxtetoBaseFragment
		implements YoutubeLivingStatusListener {

	/**
	 * View references are looked up once in initViews and rewritten by onYoutubeLivingStatus
	 * whenever the service pushes new status.
	 */
	private TextView tv_liveroom_title, tv_liveroom_sum, tv_liveroom_starttime,
			txt_loading_info, txt_url_share;
	private ImageView iv_liveroom_thumb;
	private LinearLayout layout_loading, layout_url_share;
	private ProgressBar pro_loading;
	private Button btn_ok, btn_share_liveurl;

	public Youtube_Fragment_LiveRoom_QuickLive() {
	}

	// Google account credential
	private GoogleAccountCredential credential;

	/**
	 * Both tasks share this transport and JSON factory to build a fresh YouTube client for each
	 * request.
	 */
	final HttpTransport transport = AndroidHttp.newCompatibleTransport();
	final JsonFactory jsonFactory = new GsonFactory();
	/**
	 * Taken from the latest event data pushed by the service and sent by both tasks; it stays null
	 * until an event with data has been reported.
	 */
	private String broadcastId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.z_youtube_fragment_liveroom_quicklive, container,
				false);
		getScreenAdapter(1920, 1080).adapterViewW(view);
		initViews(view);
		// initData must run after initViews, because registering with the service triggers an
		// immediate onYoutubeLivingStatus call that writes into these views.
		initData();
		return view;
	}

	private void initViews(View view) {
		iv_liveroom_thumb = (ImageView) view
				.findViewById(R.id.iv_liveroom_thumb);
		iv_liveroom_thumb.setBackgroundDrawable(YoutubeUtils.getDrawable(
				getResources(), R.mipmap.z_youtube_bg_cover));
		tv_liveroom_title = (TextView) view
				.findViewById(R.id.tv_liveroom_title);
		tv_liveroom_sum = (TextView) view.findViewById(R.id.tv_liveroom_sum);
		tv_liveroom_starttime = (TextView) view
				.findViewById(R.id.tv_liveroom_starttime);
		layout_loading = (LinearLayout) view.findViewById(R.id.layout_loading);
		txt_loading_info = (TextView) view.findViewById(R.id.txt_loading_info);
		pro_loading = (ProgressBar) view.findViewById(R.id.pro_loading);
		layout_url_share = (LinearLayout) view
				.findViewById(R.id.layout_url_share);
		txt_url_share = (TextView) view.findViewById(R.id.txt_url_share);
		btn_share_liveurl = (Button) view.findViewById(R.id.btn_share_liveurl);
		btn_share_liveurl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing happens only when the watch URL text is non-blank, so nothing opens
				// before event data has arrived.
				if (txt_url_share.getText().toString().trim().length() > 0) {
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_TEXT,
							txt_url_share.getText().toString());
					// The chooser is given an empty title.
					startActivity(Intent.createChooser(sendIntent, ""));
				}
			}
		});

		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		// Hidden until status 2 or 3 arrives; INVISIBLE rather than GONE keeps its place in the
		// layout.
		btn_ok.setVisibility(View.INVISIBLE);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click does nothing when no live service is available.
				if (YoutubeServiceUtils.getInstance().getYoutubeLiveService() != null) {
					// status 3: live broadcast is running
					if (YoutubeServiceUtils.getInstance()
							.getYoutubeLiveService().getLiveStatus() == 3) {
						// Ending is not done here directly: the activity shows a confirmation
						// dialog first.
						endLiveEvent();
					} else {
						startLiveEvent();
					}
				}
			}
		});
	}

	private void initData() {
		// The credential is only picked up when the host is Youtube_Activity_Main; otherwise it
		// stays null.
		if (getActivity() != null
				&& getActivity() instanceof Youtube_Activity_Main) {
			credential = ((Youtube_Activity_Main) getActivity())
					.getGoogleAccountCredential();
		}
		// If the service is not available yet, the fragment never registers and receives no status
		// updates.
		if (YoutubeServiceUtils.getInstance().getYoutubeLiveService() != null) {
			YoutubeServiceUtils.getInstance().getYoutubeLiveService()
					.addYoutubeLivingStatusListener(this);
		}
	}

	private void startLiveEvent() {
		if (YoutubeServiceUtils.getInstance().getYoutubeLiveService() != null) {
			new StartEventTask().execute();
		}
	}

	private void endLiveEvent() {
		if (getActivity() != null
				&& getActivity() instanceof Youtube_Activity_Main) {
			((Youtube_Activity_Main) getActivity()).showExitLiveDialog();
		}
	}

	@Override
	public void onYoutubeLivingStatus(Youtube_EventData mYoutube_EventData,
			int live_type, int live_status) {
		// The service may call back after the fragment has been detached, so updates are ignored
		// unless it is added.
		if (isAdded()) {
			// A null event (the service sends one with type 0 and status 0 when a broadcast ends)
			// keeps the old texts; status 0 falls to default, so the views stay as they were.
			if (mYoutube_EventData != null) {
				broadcastId = mYoutube_EventData.getId();
				tv_liveroom_title.setText(mYoutube_EventData.getTitle());
				tv_liveroom_sum.setText(mYoutube_EventData.getDescription());
				tv_liveroom_starttime.setText(mYoutube_EventData.getStartTime());
				txt_url_share.setText(mYoutube_EventData.getWatchUri());
			}
			switch (live_status) {
			// Status 1 shows the loading panel and hides both the share panel and the button.
			case 1:
				layout_loading.setVisibility(View.VISIBLE);
				layout_url_share.setVisibility(View.GONE);
				btn_ok.setVisibility(View.INVISIBLE);
				break;
			// Status 2 shows the share link and a blue start button.
			case 2:
				layout_loading.setVisibility(View.GONE);
				layout_url_share.setVisibility(View.VISIBLE);
				btn_ok.setVisibility(View.VISIBLE);
				btn_ok.setBackgroundResource(R.drawable.shape_start_bg_blue);
				btn_ok.setText(getResources().getString(R.string.youtube_start));
				break;
			case 3:
				layout_loading.setVisibility(View.GONE);
				layout_url_share.setVisibility(View.VISIBLE);

				btn_ok.setVisibility(View.VISIBLE);
				btn_ok.setBackgroundResource(R.drawable.shape_bg_red);
					// The red button reads the finish label, a space, the elapsed seconds
					// formatted by YoutubeUtils.toTime, then a bullet; the service refreshes it
					// every second while live.
					String txt = getResources().getString(
							R.string.youtube_finish)
							+ " "
							+ YoutubeUtils.toTime(mYoutube_EventData
									.getLiveDuration()) + " •";
					btn_ok.setText(txt);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs EndEventTask without changing the live status itself.
	 */
	public void endEventTask(){
		new EndEventTask().execute();
	}
	
	private class EndEventTask extends AsyncTask<String, Void, Void> {
		/**
		 * Written on the background thread and read in onPostExecute, which AsyncTask runs after
		 * doInBackground has finished.
		 */
		private boolean failed;

		@Override
		protected Void doInBackground(String... params) {
			try {
				// Waits 1000 ms before ending. A failure is shown in a toast by onPostExecute.
				Thread.sleep(1000);
				// A new client is built for this call, using the credential taken in initData.
				YouTube youtube = new YouTube.Builder(transport, jsonFactory,
						credential).setApplicationName(
						Youtube_Params.APP_NAME).build();
				YoutubeApi.endEvent(youtube, broadcastId);
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The screen has closed by now, so the app-wide toast tells that the broadcast may still be live.
			if (failed) {
				ToastUtils.showToast(IxtetoStarlinkApplication.getAppContext().getString(R.string.youtube_end_failed));
			}
		}
	}

	/**
	 * Returns broadcastId on success and null when the call throws; onPostExecute uses null to
	 * roll the status back.
	 */
	private class StartEventTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the request. It sets status 3 so the button turns red
			// and the duration counter starts; onPostExecute goes back to ready if the call fails.
			YoutubeServiceUtils.getInstance().getYoutubeLiveService()
					.setLiveStatus(3);
			// Refreshes the activity's top bar so it reflects the new status.
			if (getActivity() != null && getActivity() instanceof Youtube_Activity_Main) {
				((Youtube_Activity_Main)getActivity()).updataUI_TopBar_Menu();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				YouTube youtube = new YouTube.Builder(transport, jsonFactory,
						credential).setApplicationName(
						Youtube_Params.APP_NAME).build();
				YoutubeApi.startEvent(youtube, broadcastId);
				// A null broadcastId is also returned as null, so it is handled the same way as a
				// failed call.
				return broadcastId;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A refused start leaves the broadcast ready (status 2), not live.
			if (result == null && YoutubeServiceUtils.getInstance().getYoutubeLiveService() != null) {
				YoutubeServiceUtils.getInstance().getYoutubeLiveService().setLiveStatus(2);
				if (getActivity() instanceof Youtube_Activity_Main) {
					((Youtube_Activity_Main) getActivity()).updataUI_TopBar_Menu();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops the service from calling into a destroyed fragment.
		if (YoutubeServiceUtils.getInstance().getYoutubeLiveService() != null) {
			YoutubeServiceUtils.getInstance().getYoutubeLiveService()
					.removeYoutubeLivingStatusListener(this);
		}
	}
}
