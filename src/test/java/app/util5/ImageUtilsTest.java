package app.util5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    /** A limit no quality can meet stops at quality 0 and returns that data. */
    @Test
    public void compressToFitStopsAtLowestQuality() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);

        byte[] data = ImageUtils.compressToFit(bitmap, 1, Bitmap.CompressFormat.JPEG);

        assertTrue(data.length > 1);
    }

    /** A square image over the target is scaled down like any other. */
    @Test
    public void decodeScaledBitmapScalesSquareImages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = Uri.fromFile(writePng(context, 400, 400));

        // 20000 bytes at 2 bytes a pixel fit 100 x 100.
        Bitmap bitmap = ImageUtils.decodeScaledBitmap(context, uri, 20000);

        assertEquals(100, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
    }

    /** The reported size is the whole file's. */
    @Test
    public void getBitmapInfoGivesTheFileSize() throws Exception {
        File file = writePng(RuntimeEnvironment.getApplication(), 40, 30);

        assertEquals(file.length(), ImageUtils.getBitmapInfo(Uri.fromFile(file)).byteSize);
    }

    /** A file that does not decode as an image fails with IOException, which the pickers catch. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST) // a sandbox of its own, apart from the start tests
    public void toBase64ImageOfANonImageThrowsIOException() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not an image".getBytes());
        }

        assertThrows(IOException.class, () -> ImageUtils.toBase64Image(context, Uri.fromFile(file), 1000));
    }

    private static File writePng(Context context, int width, int height) throws Exception {
        File file = new File(context.getCacheDir(), "image.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
