/*
 * Holds a mutable, nullable File reference, visible only within this file.
 */
package com.tencent.fennovex.basemodule.utils

import java.io.File

private class FileHolder(var file: File? = null)
