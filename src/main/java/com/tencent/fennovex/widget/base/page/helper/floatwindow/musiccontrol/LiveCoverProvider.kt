/*
 * Plain FileProvider subclass that adds no behaviour of its own.
 */
package com.tencent.fennovex.widget.base.page.helper.floatwindow.musiccontrol

import androidx.core.content.FileProvider

class LiveCoverProvider : FileProvider()
