// Stand-in for the Hippy engine (outside code, not rebuilt): the image loader a page's image views fetch through.
package com.tencent.mtt.hippy.adapter.image;

public abstract class HippyImageLoader {
}
