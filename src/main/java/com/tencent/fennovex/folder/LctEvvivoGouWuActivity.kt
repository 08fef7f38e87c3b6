package com.tencent.fennovex.folder

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.fennovex.pageentity_impl.evvivo.lcthippy.LctEvvivoActivity

/**
 * Opened through this router path. All behaviour is inherited from LctEvvivoActivity.
 */
@Route(path = "/pageentity/activity/lct_hippygouwu")
class LctEvvivoGouWuActivity : LctEvvivoActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
