package com.ixteto.starlink.multimedia.enums;

/**
 * Broadcast as ordinal in the msgType extra, so reordering values changes what receivers read.
 */
public enum HandlerMessage {

    UPDATE_UI,          // 初始化界面
    REFRESH_LIST,       // 刷新所有列表
    REFRESH_ITEM,       // 刷新单个条目
    SYNC_START,
    SYNC_PAUSE,
    SYNC_FINISH,
    JUMP,
    REFRESH_RANGE,
    REFRESH_WHEN_FAIL,

    CAMERA_RC_LEFT,     // 遥控按键 左
    CAMERA_RC_MIDDLE,   // 遥控按键 中
    CAMERA_RC_RIGHT,    // 遥控按键 右

    CAMERA_CONNECT,     // 连接摄影机
    CAMERA_DISCONNECT,  // 断开摄影机
    TOGGLE_TITLE

}
