package com.ixteto.sdk.IxtetoNet.IxtetoMission.interfaces;

import com.ixteto.sdk.IxtetoNet.IxtetoMission.info.IxtetoOrbitRealtimeInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.info.IxtetoWaypointRealtimeInfo;

/**
 * The listeners of the mission request managers; each is called on the main looper.
 */
public class IxtetoMissionInterface {

    /** A running orbit, about twice a second. */
    public interface IOrbitRealtimeInfoListener {
        void onOrbitRealtimeInfo(IxtetoOrbitRealtimeInfo info);
    }

    /** A running waypoint mission, about twice a second. */
    public interface IWaypointRealtimeInfoListener {
        void onWaypointRealtimeInfo(IxtetoWaypointRealtimeInfo info);
    }

    /** A waypoint upload: the part sent (0 to 1), then once whether the aircraft took the list. */
    public interface IWaypointMissionUploadListener {
        void onProgress(float progress);

        void onResult(boolean result);
    }
}
