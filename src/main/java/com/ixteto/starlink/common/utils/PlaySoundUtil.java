/*
 * Plays short prompt and alarm sounds through one shared SoundPool, keyed by raw resource id.
 * initSoundPool must run first: it stores the context and fills the map from resource id to loaded
 * sound id, and every play path reads both. soundPoolPlay is the only method that starts a stream:
 * it skips ids that were never loaded, plays only while the app process is in the foreground, and
 * stops the stream it started before. soundPoolPlayOnce picks a throttling mode for each call, and
 * playSoundWithInterval queues sounds so their starts fall at least three seconds apart. All state
 * is static and shared by every caller.
 */
package com.ixteto.starlink.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.media.SoundPool;
import android.os.Handler;
import android.util.SparseIntArray;

import com.ixteto.R;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 使用soundpool播放提示音和告警音
 */
public class PlaySoundUtil {
    /**
     * Modes passed as showOptional to soundPoolPlayOnce; any other value plays nothing.
     */
    public static final int ONE_MINUTE_INTERVAL = 1;
    public static final int TEN_SECONDS_INTERVAL = 2;
    public static final int THREE_SECONDS_INTERVAL = 3;
    public static final int SHOW_WITH_TOAST = 4;
    public static final int SHOW_ALWAYS = 5;
    public static final int SHOW_FOLLOW = 6;
    public static final int SHOW_FOLLOW_PLAY_ONCE = 7;
    /**
     * Throttle windows in milliseconds: 60 s, 10 s and 3 s.
     */
    private static final int PLAY_INTERVAL = 60000;
    private static final int MIN_INTERVAL = 10000;
    private static final int THREE_SECOND_INTERVAL = 3000;

    /**
     * Must be called before any play method, because isForeground reads the context stored here.
     * Each line maps a raw resource id to the sound id that SoundPool returns for it, so callers
     * pass resource ids and never see SoundPool ids. SoundPool loads asynchronously, so a sound
     * played right after this call may not be ready yet.
     */
    public static void initSoundPool(Context context) {
        mContext = context;
        sparseIntArray.put(R.raw.sound_five_takephoto, mSoundPool.load(context, R.raw.sound_five_takephoto, 1));
        sparseIntArray.put(R.raw.sound_record_start, mSoundPool.load(context, R.raw.sound_record_start, 1));
        sparseIntArray.put(R.raw.sound_record_stop, mSoundPool.load(context, R.raw.sound_record_stop, 1));
        sparseIntArray.put(R.raw.sound_seven_takephoto, mSoundPool.load(context, R.raw.sound_seven_takephoto, 1));
        sparseIntArray.put(R.raw.sound_single_takephoto, mSoundPool.load(context, R.raw.sound_single_takephoto, 1));
        sparseIntArray.put(R.raw.sound_three_takephoto, mSoundPool.load(context, R.raw.sound_three_takephoto, 1));

        sparseIntArray.put(R.raw.sound_beginner_mode, mSoundPool.load(context, R.raw.sound_beginner_mode, 1));
        sparseIntArray.put(R.raw.sound_compass_calibration_success, mSoundPool.load(context, R.raw.sound_compass_calibration_success, 1));
        sparseIntArray.put(R.raw.sound_height_district, mSoundPool.load(context, R.raw.sound_height_district, 1));

        sparseIntArray.put(R.raw.sound_battery_overheated, mSoundPool.load(context, R.raw.sound_battery_overheated, 1));//电池过热
        sparseIntArray.put(R.raw.sound_landing_now, mSoundPool.load(context, R.raw.sound_landing_now, 1));//"立即降落 "
        sparseIntArray.put(R.raw.sound_low_power, mSoundPool.load(context, R.raw.sound_low_power, 1));//飞机电量低

        sparseIntArray.put(R.raw.sound_battery_overcooled, mSoundPool.load(context, R.raw.sound_battery_overcooled, 1));

        sparseIntArray.put(R.raw.sound_nearby_airport, mSoundPool.load(context, R.raw.sound_nearby_airport, 1));
        sparseIntArray.put(R.raw.sound_no_fly_zone, mSoundPool.load(context, R.raw.sound_no_fly_zone, 1));//请勿飞行，禁飞区内
        sparseIntArray.put(R.raw.sound_altitude_mode, mSoundPool.load(context, R.raw.sound_altitude_mode, 1));
        sparseIntArray.put(R.raw.sound_maximum_distance_reached, mSoundPool.load(context, R.raw.sound_maximum_distance_reached, 1));
        sparseIntArray.put(R.raw.sound_maximum_altitude_reached, mSoundPool.load(context, R.raw.sound_maximum_altitude_reached, 1));
        sparseIntArray.put(R.raw.sound_return_flight, mSoundPool.load(context, R.raw.sound_return_flight, 1));
        sparseIntArray.put(R.raw.sound_return_point_update, mSoundPool.load(context, R.raw.sound_return_point_update, 1));
        sparseIntArray.put(R.raw.sound_critical_low_battery, mSoundPool.load(context, R.raw.sound_critical_low_battery, 1));


        //新手引导教程音频
        sparseIntArray.put(R.raw.sound_step_one, mSoundPool.load(context,
                R.raw.sound_step_one, 1));

        sparseIntArray.put(R.raw.sound_take_off, mSoundPool.load(context,
                R.raw.sound_take_off, 1));

        sparseIntArray.put(R.raw.sound_app_disconnect, mSoundPool.load(context, //遥控器app断开
                R.raw.sound_app_disconnect, 1));

        sparseIntArray.put(R.raw.sound_rc_signal_lost, mSoundPool.load(context, //遥控器信号丢失
                R.raw.sound_rc_signal_lost, 1));

        sparseIntArray.put(R.raw.sound_vedio_signal_interference, mSoundPool.load(context, //视频信号干扰
                R.raw.sound_vedio_signal_interference, 1));

        //task mode start
        sparseIntArray.put(R.raw.sound_start_follow_mission, mSoundPool.load(context, //跟随开始
                R.raw.sound_start_follow_mission, 1));
        sparseIntArray.put(R.raw.sound_follow_mission_completed, mSoundPool.load(context, //跟随完成
                R.raw.sound_follow_mission_completed, 1));

        sparseIntArray.put(R.raw.sound_start_orbit_mission, mSoundPool.load(context, //环绕任务开始
                R.raw.sound_start_orbit_mission, 1));
        sparseIntArray.put(R.raw.sound_orbit_mission_completed, mSoundPool.load(context, //环绕任务结束
                R.raw.sound_orbit_mission_completed, 1));

        sparseIntArray.put(R.raw.sound_start_waypoint_mission, mSoundPool.load(context, //航点任务开始
                R.raw.sound_start_waypoint_mission, 1));

        sparseIntArray.put(R.raw.sound_waypoint_mission_completed, mSoundPool.load(context, //航点任务完成
                R.raw.sound_waypoint_mission_completed, 1));

        //task mode end

        sparseIntArray.put(R.raw.sound_enter_follow_mode, mSoundPool.load(context, //进入跟随模式
                R.raw.sound_enter_follow_mode, 1));

        sparseIntArray.put(R.raw.sound_compass_interference, mSoundPool.load(context, //飞机指南针干扰检测报警
                R.raw.sound_compass_interference, 1));

        sparseIntArray.put(R.raw.sound_compass_error, mSoundPool.load(context, //飞机指南针错误检测报警
                R.raw.sound_compass_error, 1));
    }

    /**
     * Time of the previous request for each label. The 10 s, 3 s and follow-once modes refresh it
     * on every call and share this one map, so a timestamp left by one mode carries over to
     * another for the same label.
     */
    private static Map<Integer, Long> msgRcvTime = new HashMap<>();
    /**
     * Time of the last real play for each label in the one-minute mode; unlike msgRcvTime, it
     * changes only when a sound plays.
     */
    private static Map<Integer, Long> soundPlayTime = new HashMap<>();
    private static Map<Integer, Long> soundSubmitTime = new HashMap<>();

    /**
     * Stream id of the most recent play, stopped before the next one starts; -1 means nothing has
     * played yet.
     */
    private static int last_play_id = -1;
    /**
     * Set only when soundPoolPlay really starts a sound; playSoundWithInterval uses it as the base
     * for its 3 s spacing.
     */
    private static long last_play_time = 0;
    /**
     * Scheduled start of the latest queued sound in epoch milliseconds; 0 means nothing has been
     * queued yet.
     */
    private static long submit_time = 0; //上次提交的时间
    public static boolean device_connect = false;

    /**
     * These three must stay declared above mSoundPool. Static initializers run in text order, so
     * moving them below it would build the pool with zeros.
     */
    private static int maxStreams = 40; // 最大同时播放数

    /**
     * 3 is AudioManager.STREAM_MUSIC.
     */
    private static int streamType = 3; //音频流的类型

    private static int srcQuality = 100; // 音频的质量

    private static SoundPool mSoundPool = new SoundPool(maxStreams, streamType, srcQuality);
    private static SparseIntArray sparseIntArray = new SparseIntArray();

    private static Context mContext;

    /**
     * Returns silently when the label was never loaded (the -1 default) or the app is not in the
     * foreground. Stopping the previous stream first means each new sound cuts off the one before
     * it. The arguments are full left and right volume, priority 0, no loop and normal rate.
     */
    public static void soundPoolPlay(int label) {
        if (sparseIntArray.get(label, -1) == -1) return;
        if (!isForeground(mContext)) {
            return;
        }
        if (last_play_id != -1) {
            mSoundPool.stop(last_play_id);
        }
        last_play_id = mSoundPool.play(sparseIntArray.get(label), 1, 1, 0, 0, 1);
        last_play_time = System.currentTimeMillis();
    }

    /**
     * Queues sounds so their starts land at least 3 s apart. Example: with the last play at t=0, a
     * call at t=1000 sets submit_time to 3000 and waits 2000 ms. A second call at t=1500 finds
     * that slot still pending, moves it to 6000 and waits 4500 ms. Once 3 s have passed since the
     * last play, the sound starts at once.
     */
    public static void playSoundWithInterval(final int resId) {
        if (System.currentTimeMillis() - last_play_time < THREE_SECOND_INTERVAL) {//上次提交时间未过去，则要延时
            // When submit_time is unset or stale, the queue restarts from the last real play
            // rather than from an old slot.
            if (submit_time == 0 || System.currentTimeMillis() - submit_time >= THREE_SECOND_INTERVAL) {
                submit_time = last_play_time + THREE_SECOND_INTERVAL;
            } else if (System.currentTimeMillis() - submit_time < THREE_SECOND_INTERVAL) {
                submit_time += THREE_SECOND_INTERVAL;
            }
            // Handler() binds to the calling thread's Looper, so the delayed play runs on that
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    soundPoolPlay(resId);
                }
            }, submit_time - System.currentTimeMillis());
        } else {
            soundPoolPlay(resId);
        }
    }

    /**
     * Returns false when the process list is null or empty, or when no process carries the package
     * name.
     */
    public static boolean isForeground(Context context) {
        boolean isRunningFg = false;
        android.app.ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = am.getRunningAppProcesses();
        if (appProcessInfoList != null && appProcessInfoList.size() != 0) {
            // 只看第一个与本应用包名相同的进程
            for (ActivityManager.RunningAppProcessInfo processInfo : appProcessInfoList) {
                // Only the first matching process decides. Its importance must be exactly
                // IMPORTANCE_FOREGROUND, so states such as IMPORTANCE_VISIBLE count as not in the
                // foreground.
                if (processInfo.processName.equals(context.getPackageName())) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isRunningFg = true;
                    }
                    break;
                }
            }
        }


        return isRunningFg;
    }

    /**
     * Except for the app-disconnect sound, nothing plays while isHeartBeatNormal returns false;
     * labels that were never loaded are also ignored.
     */
    public static void soundPoolPlayOnce(final int label, int showOptional) {
        if (label != R.raw.sound_app_disconnect &&
                (!IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal())) {
            return;
        }
        if (sparseIntArray.get(label, -1) != -1) {
            switch (showOptional) {
                // Example: after a play at t=0, a call at 30 s is dropped, and a call at 60 s
                // plays and starts a new window.
                case ONE_MINUTE_INTERVAL:
                    if (soundPlayTime.get(label) == null) {
                        soundPoolPlay(label);
                        soundPlayTime.put(label, System.currentTimeMillis());
                    } else {
                        if (System.currentTimeMillis() - soundPlayTime.get(label) >= PLAY_INTERVAL) {
                            soundPoolPlay(label);
                            soundPlayTime.put(label, System.currentTimeMillis());
                        }
                    }
                    break;
                case TEN_SECONDS_INTERVAL:
                    if (msgRcvTime.get(label) == null) {
                        soundPoolPlay(label);
                        msgRcvTime.put(label, System.currentTimeMillis());
                    } else {
                        // The timestamp is refreshed before the check. Calls every 5 s therefore
                        // keep pushing the window forward and play only the first time; the sound
                        // plays again only after a gap longer than 10 s.
                        long timeInterval = System.currentTimeMillis() - msgRcvTime.get(label);
                        msgRcvTime.put(label, System.currentTimeMillis());
                        if (timeInterval > MIN_INTERVAL) {
                            soundPoolPlay(label);
                        }
                    }
                    break;
                case THREE_SECONDS_INTERVAL:
                    if (msgRcvTime.get(label) == null) {
                        soundPoolPlay(label);
                        msgRcvTime.put(label, System.currentTimeMillis());
                    } else {
                        long timeInterval = System.currentTimeMillis() - msgRcvTime.get(label);
                        msgRcvTime.put(label, System.currentTimeMillis());
                        if (timeInterval > THREE_SECOND_INTERVAL) {
                            soundPoolPlay(label);
                        }
                    }
                    break;
                case SHOW_WITH_TOAST:
                    soundPoolPlay(label);
                    break;
                case SHOW_ALWAYS:
                    soundPoolPlay(label);
                    break;
                case SHOW_FOLLOW:
                    playSoundWithInterval(label);
                    break;
                // Same gap rule as the 3 s mode, but the sound is queued through
                // playSoundWithInterval instead of being played at once.
                case SHOW_FOLLOW_PLAY_ONCE:
                    if (msgRcvTime.get(label) == null) {
                        msgRcvTime.put(label, System.currentTimeMillis());
                        playSoundWithInterval(label);
                    } else {
                        long timeInterval = System.currentTimeMillis() - msgRcvTime.get(label);
                        msgRcvTime.put(label, System.currentTimeMillis());
                        if (timeInterval > THREE_SECOND_INTERVAL) {
                            playSoundWithInterval(label);
                        }
                    }
                    break;
            }
        }
    }

}
