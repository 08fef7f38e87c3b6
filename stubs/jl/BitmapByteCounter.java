/* Stand-in for the image library's bitmap size helper (jl, shrunk name in the maker's com.tencent.image library): the bytes a bitmap holds. Called members only. */
package jl;

import android.graphics.Bitmap;

public class BitmapByteCounter {
    public static int getByteCount(Bitmap bitmap) {
        return bitmap.getAllocationByteCount();
    }
}
