/*
 * Callback through which the live service pushes event data, live type and status.
 */
package com.ixteto.starlink.aircraft.youtube.interfaces;

import com.ixteto.starlink.aircraft.youtube.entity.Youtube_EventData;

public interface YoutubeLivingStatusListener {
	public void onYoutubeLivingStatus(Youtube_EventData mYoutube_EventData,
			int live_type, int live_status);

}
