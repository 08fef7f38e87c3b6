/*
 * Room stages in declaration order; RoomModuleManager's handleEnter asks about the preview stage.
 */
package com.fennovex.live_impl.room;

public enum  RoomLiveStatus {
    /**
     * 初始化状态
     */
    ROOM_LIVE_DEFAULT,
    /**
     * 预览状态
    */
    ROOM_LIVE_PREVIEW,

    /**
     * 正在直播
     */
    ROOM_LIVE_START,

    /**
     * 结束直播
     */
    ROOM_LIVE_END,
    ;
}
