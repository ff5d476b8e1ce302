package com.ixteto.starlink.multimedia.enums;

/**
 * Load state of the camera album, from connect through disconnect.
 */
public enum AlbumState {

    LOADING, // Camera connects successfully, starts to load items
    LOAD_SUCCEED, // Load items successfully with items
    LOAD_SUCCEED_EMPTY, // Load items successfully without items
    LOAD_FAILED, // Load items failed
    DISCONNECTED, // Camera is disconnected
}
