/*
 * Activity that closes itself as soon as it is created, so launching it leaves nothing on screen.
 */
package com.tencent.fennovex.widget.base.page.helper.floatwindow.musiccontrol

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class AutoFinishActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish() // 立即关闭自身
    }
}
