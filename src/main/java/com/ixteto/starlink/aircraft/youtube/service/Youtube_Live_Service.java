/*
 * Bound service that keeps the state of one live broadcast (type, status, elapsed seconds, current
 * event) and pushes it to registered listeners. startRtmpUpload stores the event; for type 1 it
 * sets status 1 and schedules a switch to 2 after 35 s. It also notifies listeners and starts the
 * RTMP upload and optional audio recording on a new thread. setLiveStatus(3) starts a thread that
 * counts seconds and posts notifications to the main thread while status stays 3. endLiveEvent
 * stops upload and recording, resets everything to 0, sends a last callback with null data and
 * clears all listeners.
 */
package com.ixteto.starlink.aircraft.youtube.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ixteto.log.IxtetoLog;
import com.ixteto.starlink.aircraft.youtube.entity.Youtube_EventData;
import com.ixteto.starlink.aircraft.youtube.interfaces.YoutubeLiveStatusListener;
import com.ixteto.starlink.aircraft.youtube.interfaces.YoutubeLivingStatusListener;
import com.ixteto.video.IxtetoPlayer;
import com.ixteto.video.audio.IxtetoAudioRecorderUtils;

import java.util.ArrayList;

/**
 * e.g.（Youtube Service）
 */

public class Youtube_Live_Service extends Service {
	private int live_type;
	/**
	 * volatile because the status is written on the main thread and read by the duration thread.
	 */
	private volatile int live_status;
	private int live_duration;
	/**
	 * Listeners must not add or remove themselves inside a callback, because the notify loops
	 * iterate this list directly.
	 */
	private ArrayList<YoutubeLivingStatusListener> mStatusListeners = new ArrayList<YoutubeLivingStatusListener>();
	private volatile Youtube_EventData curEventData;
	/**
	 * Bound to the main looper so that each second's update reaches listeners on the UI thread.
	 */
	protected final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return new YoutubeLiveServiceBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Unbinding also runs onDestroy, which ends any running broadcast.
		onDestroy();
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		endLiveEvent();
	}

	/**
	 * The listener is not stored: it gets one synchronous call with the current type and status.
	 */
	public void setYoutubeLiveStatusListener(YoutubeLiveStatusListener mYoutubeLiveStatusListener) {
		if (mYoutubeLiveStatusListener != null) {
			mYoutubeLiveStatusListener.getLiveTypeAndStatus(live_type, live_status);
		}
	}
	
	
	public void addYoutubeLivingStatusListener(
			YoutubeLivingStatusListener mYoutubeLivingStatusListener) {
		// Duplicates are ignored, and every add notifies all listeners, not only the new one.
		if (!mStatusListeners.contains(mYoutubeLivingStatusListener)) {
			mStatusListeners.add(mYoutubeLivingStatusListener);
		}
		onYoutubeLivingStatusListener();
	}

	public void removeYoutubeLivingStatusListener(
			YoutubeLivingStatusListener mYoutubeLivingStatusListener) {
		if (mStatusListeners.contains(mYoutubeLivingStatusListener)) {
			mStatusListeners.remove(mYoutubeLivingStatusListener);
		}
	}

	private void onYoutubeLivingStatusListener() {
		for (YoutubeLivingStatusListener mYoutubeLivingStatusListener : mStatusListeners) {
			if (mYoutubeLivingStatusListener != null) {
				mYoutubeLivingStatusListener.onYoutubeLivingStatus(
						curEventData, live_type, live_status);
			}
		}
	}

	/**
	 * curEventData must be non-null, since its RTMP URL is read right away. Types other than 1
	 * keep the previous status.
	 */
	public void startRtmpUpload(final Youtube_EventData curEventData,
			int live_type, final boolean isStartRecorder) {
		this.curEventData = curEventData;
		this.live_type = live_type;
		switch (live_type) {
		case 1:
			live_status = 1;
			loadDatatoReady();
			break;
		default:
			break;
		}
		IxtetoLog.e("youtube_live", curEventData.getRtmpUrl());
		onYoutubeLivingStatusListener();
		// The RTMP start and the recording run off the calling thread.
		new Thread() {
			@Override
			public void run() {
				IxtetoPlayer.rtmpStart(curEventData.getRtmpUrl());
				if (isStartRecorder) {
					IxtetoAudioRecorderUtils.instance_().startRecording();
				}
			};
		}.start();
	}

	/**
	 * new Handler() binds to the calling thread's looper. After 35000 ms (35 s) a status still at 1
	 * becomes 2.
	 */
	private void loadDatatoReady() {
		// switch to "ready" after the stream has had time to warm up
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The switch happens only if the status is still 1, so a start (3) or an end (0)
				// within the 35 s cancels it.
				if (live_status == 1) {
					live_status = 2;
					onYoutubeLivingStatusListener();
				}
			}
		}, 35000L);
	}

	public synchronized void endLiveEvent() {
		// Recording and RTMP upload are stopped whenever an upload was started for an event.
		if (curEventData != null) {
			new Thread() {
				@Override
				public void run() {
					IxtetoAudioRecorderUtils.instance_().stopRecording();
					IxtetoPlayer.rtmpStop();
				};
			}.start();
		}
		// State is reset at once while the stop thread runs; the duration thread sees status 0 and
		// exits.
		live_status = 0;
		live_type = 0;
		curEventData = null;
		IxtetoPlayer.setOnIxtetoPlayerListener(null);
		clearAllEventData();
	}

	private void clearAllEventData() {
		// curEventData was already cleared, so every listener gets null data with type 0 and
		// status 0 before the list is emptied.
		for (YoutubeLivingStatusListener mYoutubeLivingStatusListener : mStatusListeners) {
			if (mYoutubeLivingStatusListener != null) {
				mYoutubeLivingStatusListener.onYoutubeLivingStatus(
						curEventData, 0, 0);
			}
		}
		mStatusListeners.clear();
	}

	public void setLiveStatus(int liveStatus) {
		this.live_status = liveStatus;
		onYoutubeLivingStatusListener();
		// Only status 3 starts the counter, which resets the duration to 0 each time.
		if (liveStatus == 3) {
			startLiveDurationThread();
		}
	}

	public int getLiveStatus() {
		return live_status;
	}

	private void startLiveDurationThread() {
		live_duration = 0;
		new Thread(liveEventDurationCheck).start();
	}

	private Runnable liveEventDurationCheck = new Runnable() {
		@Override
		public void run() {
			while (isYoutubeLiving()) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Status is checked again after the sleep so that no tick is recorded after the
				// broadcast ends.
				if (isYoutubeLiving()) {
					Youtube_EventData eventData = curEventData;
					if (eventData != null) {
						// Post-increment stores the old value: the first tick after a start stores
						// 0, and the tick at about 65 s stores 64.
						eventData.setLiveDuration(live_duration++);
						handler.post(new Runnable() {
							@Override
							public void run() {
								onYoutubeLivingStatusListener();
							}
						});
					}
				} else {
					break;
				}
			}
			// Drops any notification still queued on the main-thread handler once counting stops.
			handler.removeCallbacksAndMessages(null);
		}
	};

	private boolean isYoutubeLiving() {
		return live_status == 3;
	}

	public class YoutubeLiveServiceBinder extends Binder {
		public Youtube_Live_Service getService() {
			return Youtube_Live_Service.this;
		}
	}
}
