/*
 * Subclasses AndroidX FileProvider unchanged, giving the app its own provider class.
 */
package com.tencent.fennovex.safecenter.dev

class FileProvider : androidx.core.content.FileProvider()
