package contracts;

import android.widget.ImageView;

/**
 * One image request of the page renderer: the source (assets://, file://, http(s):// or a
 * base64 data url) and, when needResize is set, the size and scale type to load it at.
 */
public class ImageLoadOption {
    private final String src;
    private final int requestWidth;
    private final int requestHeight;
    private final boolean needResize;
    private final ImageView.ScaleType scaleType;

    public ImageLoadOption(String src, int requestWidth, int requestHeight, boolean needResize, ImageView.ScaleType scaleType) {
        this.src = src;
        this.requestWidth = requestWidth;
        this.requestHeight = requestHeight;
        this.needResize = needResize;
        this.scaleType = scaleType;
    }

    public String getSrc() {
        return src;
    }

    public int getRequestWidth() {
        return requestWidth;
    }

    public int getRequestHeight() {
        return requestHeight;
    }

    public boolean getNeedResize() {
        return needResize;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public boolean isAssets() {
        return src.startsWith("assets://");
    }

    public boolean isFile() {
        return src.startsWith("file://");
    }

    public boolean isWebUrl() {
        return src.startsWith("http://") || src.startsWith("https://");
    }

    public boolean isBase64() {
        return src.startsWith("data:image");
    }
}
