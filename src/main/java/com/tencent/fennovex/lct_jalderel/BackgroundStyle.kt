/*
 * Passes KMMServiceTestPager.colorBackground to the attribute's u0, then calls r1.
 */
package com.tencent.fennovex.lct_jalderel

import gm.d0_2

internal object BackgroundStyle : (d0_2) -> Unit {
    override fun invoke(attr: d0_2) {
        attr.u0(KMMServiceTestPager.colorBackground)
        attr.r1()
    }
}
