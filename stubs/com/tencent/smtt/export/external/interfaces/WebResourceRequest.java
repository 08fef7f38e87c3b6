// Stand-in for the X5 web core's resource request (outside code, not rebuilt): the system one.
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceRequest extends android.webkit.WebResourceRequest {
}
