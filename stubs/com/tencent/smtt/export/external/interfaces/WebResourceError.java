// Stand-in for the X5 web core's load error (outside code, not rebuilt): the system error's fields.
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {
    int getErrorCode();

    CharSequence getDescription();
}
