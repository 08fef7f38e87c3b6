package com.tencent.fennovex.pageentity_impl.liveroom.logic

import android.content.Context
import android.util.AttributeSet
import com.fennovex.live_impl.ui.swiper.RoomViewPager

class LiveRoomPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RoomViewPager(context, attrs) {

    override fun loadData() {
        // A zero delay still queues the pending load for a later message-loop pass, after the current
        // initialization finishes.
        handler.postDelayed(pendingLoadTask, 0)
    }
}
