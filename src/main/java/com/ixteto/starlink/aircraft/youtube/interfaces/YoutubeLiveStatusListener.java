/*
 * Callback that receives the current live type and status once.
 */
package com.ixteto.starlink.aircraft.youtube.interfaces;

public interface YoutubeLiveStatusListener {
	public void getLiveTypeAndStatus(int live_type, int live_status);

}
