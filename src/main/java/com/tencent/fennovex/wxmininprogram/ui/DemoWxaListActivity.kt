package com.tencent.fennovex.wxmininprogram.ui

import android.os.Bundle
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity

/**
 * The mini-program list screen that the debug screen opens. The tree names no mini programs to
 * list, so the list is empty.
 */
class DemoWxaListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ListView(this))
    }
}
