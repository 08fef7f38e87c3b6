// Stand-in for the X5 web core's chrome client interface (outside code, not rebuilt): only its
// full-screen view callback.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
