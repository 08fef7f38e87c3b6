/*
 * Passes 1f to F0, then 12f, 12f and 20f to A1, B1 and z1.
 */
package com.tencent.fennovex.lct_jalderel

import bo.e0_2

internal object PaddingStyle : (e0_2) -> Unit {
    override fun invoke(attr: e0_2) {
        attr.F0(1f)
        attr.A1(12f)
        attr.B1(12f)
        attr.z1(20f)
    }
}
