/*
 * Abstract base activity that adds no behaviour yet; onCreate only forwards to
 * UnBusinessEnhanceActivity.
 */
package com.tencent.fennovex

import android.os.Bundle
import com.tencent.fennovex.widgetframework_impl.base.UnBusinessEnhanceActivity

abstract class BaseActivity : UnBusinessEnhanceActivity() {

    companion object {}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
	}
}
