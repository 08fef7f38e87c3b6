package app.util5;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    /** A limit no quality can meet stops at quality 0 and returns that data. */
    @Test
    public void compressToFitStopsAtLowestQuality() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);

        byte[] data = ImageUtils.compressToFit(bitmap, 1, Bitmap.CompressFormat.JPEG);

        assertTrue(data.length > 1);
    }
}
