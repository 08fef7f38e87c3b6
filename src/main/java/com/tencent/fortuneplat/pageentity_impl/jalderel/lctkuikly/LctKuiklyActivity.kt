package com.tencent.fortuneplat.pageentity_impl.jalderel.lctkuikly

import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.fennovex.pageentity_impl.jalderel.jalderel.JalderelActivity
import page.BasePageFragment

/**
 * The Kuikly page screen (`lct://jalderel`, JalderelRouterAdapter): its extras (pageName, pageData)
 * become the arguments of the page fragment it shows.
 */
@Route(path = "/pageentity/activity/lct_jalderel")
class LctKuiklyActivity : JalderelActivity() {
    override fun customFragment(): BasePageFragment = LctKuiklyComponentFragment()
}
