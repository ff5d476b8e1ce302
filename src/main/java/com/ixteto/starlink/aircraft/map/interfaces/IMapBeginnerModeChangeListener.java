/*
 * Callback with no arguments, fired when beginner mode is opened.
 */
package com.ixteto.starlink.aircraft.map.interfaces;

/**
 * 初学者模式改变
 */
public interface IMapBeginnerModeChangeListener {

    public void onBeginnerModeOpen();
}
