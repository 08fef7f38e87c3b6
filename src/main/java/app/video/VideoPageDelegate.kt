package app.video

import app.event.BaseEventHandler
import app.player.VideoDelegate
import app.widget.page.WidgetPage
import com.tencent.fennovex.widget_impl.base.page.BaseActivity

class VideoPageDelegate(
    private var mActivity: BaseActivity,
    host: WidgetPage,
    private var videoDelegate: VideoDelegate
) : BaseEventHandler(host) {

    /**
     * Empty overrides, so showing or destroying the page does no work here.
     */
    override fun onShow() {}

    override fun onDestroy() {}
}
