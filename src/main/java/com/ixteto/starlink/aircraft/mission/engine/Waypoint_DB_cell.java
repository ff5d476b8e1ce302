package com.ixteto.starlink.aircraft.mission.engine;

import com.ixteto.sdk.base.entity.IxtetoCoord3D;

import java.io.Serializable;

/**
 * Java serialization of this cell also needs IxtetoCoord3D to be Serializable, or writing it fails.
 */
public class Waypoint_DB_cell implements Serializable{
	
	private IxtetoCoord3D mCoord3D;
	
	private double delay;
	
	public Waypoint_DB_cell() {
	}
	
	public void setCoord3D(IxtetoCoord3D coord3d){
		mCoord3D = coord3d;
	}

	public IxtetoCoord3D getCoord3D(){
		return mCoord3D;
	}
	
	public void setDelay(double delay){
		this.delay = delay;
	}

	public double getDelay(){
		return delay;
	}
}
