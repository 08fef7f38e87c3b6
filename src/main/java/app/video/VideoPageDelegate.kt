/*
 * Extends BaseEventHandler with the page host and implements ActivityHandler, keeping the activity
 * and video delegate; the show, destroy and intent hooks all have empty bodies.
 */
package app.video

import android.content.Intent
import app.event.BaseEventHandler
import app.player.VideoDelegate
import app.widget.page.WidgetPage
import com.tencent.fennovex.widget_impl.base.page.BaseActivity
import lifecycle.ActivityHandler

class VideoPageDelegate(
    private var mActivity: BaseActivity,
    host: WidgetPage,
    private var videoDelegate: VideoDelegate
) : BaseEventHandler(host), ActivityHandler {

    override fun onShow() {}

    override fun onDestroy() {}

    override fun handleIntent(intent: Intent?) {}

    override fun onNewIntent(intent: Intent?) {}
}
