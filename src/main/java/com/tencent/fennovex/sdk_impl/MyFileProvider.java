/*
 * Subclasses the AndroidX FileProvider without adding or overriding any behaviour.
 */
package com.tencent.fennovex.sdk_impl;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
