/*
 * Tests PictureSelectorHelper.showPickerDialog for its camera and album sources under Robolectric,
 * with a callback that receives a result code and a list of compressed images. The camera case
 * registers a capture activity, writes a JPEG where the photo is expected, dispatches the result
 * through ActivityOnResultHelper and polls until the callback fires. The album case checks that
 * the picker's own screen is started. A third case refuses the permission through the helper's
 * dialog and expects the bridge's cancel code.
 */
package app.imagepicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.tencent.fennovex.widget.ActivityOnResultHelper;

import jsbridge.ErrorCodeSource;
import res.DialogViewIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PictureSelectorHelperTest {

    /** FileProvider keeps each authority's roots in a static cache: drop earlier tests' and this test's cache dirs. */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        // The field is private and static, so it is opened by reflection and cleared in place.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void cameraPickReturnsTheTakenPhoto() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // CAMERA is granted beforehand, so no permission dialog has to be answered before the
        // capture intent starts.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // This entry gives the implicit ACTION_IMAGE_CAPTURE intent an activity to resolve to.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addCategory(Intent.CATEGORY_DEFAULT), camera);

        // Slot 0 takes the result code and slot 1 the image list; the array lets the lambda write
        // both.
        Object[] result = new Object[2];
        // The JS bridge's chooseImage with sourceType ['camera'] and its default size limit.
        PictureSelectorHelper.showPickerDialog(activity, 1, 33 * 1024,
                Collections.singletonList(PictureSelectorHelper.PICTURE_SOURCE_CAMERA), (code, images) -> {
                    result[0] = code;
                    result[1] = images;
                    return null;
                });
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
        // EXTRA_OUTPUT carries the URI where the camera is to write its photo.
        assertNotNull(started.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // The camera app writes the photo into the cache file it was handed, then answers OK.
        File photo = new File(activity.getCacheDir(), "temp.jpg");
        // The bitmap is 40 by 30 pixels, so the width and height reported back can be checked
        // exactly.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No data Intent is passed with request code 102 and RESULT_OK, because the photo is found
        // through the file.
        ActivityOnResultHelper.dispatchActivityResult(activity, 102, Activity.RESULT_OK, null);
        // The callback may arrive after work on another thread, so the loop sleeps and idles the
        // main looper up to 1000 times, about 10 seconds, until a code arrives.
        for (int i = 0; i < 1000 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(0, result[0]);
        List<PictureSelectorHelper.CompressedImage> images = (List<PictureSelectorHelper.CompressedImage>) result[1];
        assertEquals(1, images.size());
        // The image's path field holds the photo bytes as Base64 without line wraps, and decoding
        // it must give back the written file unchanged.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Base64.decode(images.get(0).path, Base64.NO_WRAP));
        assertEquals(40, images.get(0).size.getWidth());
        assertEquals(30, images.get(0).size.getHeight());
    }

    /** The JS bridge's chooseImage with sourceType ['album'] opens the picker's album screen. */
    @Test
    public void albumPickOpensThePickerScreen() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // READ_MEDIA_IMAGES is granted so no permission dialog stands in front of the picker.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // the picker ignores an open within 600 ms of the last (of the clock's start here)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        PictureSelectorHelper.showPickerDialog(activity, 1, 33 * 1024,
                Collections.singletonList(PictureSelectorHelper.PICTURE_SOURCE_ALBUM), (code, images) -> null);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent targets the picker library's own activity class.
        assertEquals(PictureSelectorSupporterActivity.class.getName(), started.getComponent().getClassName());
        // The picker activity is built from that intent, set up and then taken through pause, stop
        // and destroy.
        Robolectric.buildActivity(PictureSelectorSupporterActivity.class, started).setup().pause().stop().destroy();
    }

    /** A user who turns down the album's storage permission gets the cancel code back. */
    @Test
    public void albumPickAnswersTheCancelCodeWhenThePermissionIsRefused() {
        // No permission is granted here, so the helper asks first through its dialog.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Object[] result = new Object[1];
        PictureSelectorHelper.showPickerDialog(activity, 1, 33 * 1024,
                Collections.singletonList(PictureSelectorHelper.PICTURE_SOURCE_ALBUM), (code, images) -> {
                    result[0] = code;
                    return null;
                });
        shadowOf(Looper.getMainLooper()).idle();
        // A tap on optionLeft is the refusal that ends the request with the cancel code.
        ShadowDialog.getLatestDialog().findViewById(DialogViewIds.optionLeft).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The expected value comes from the bridge's ErrorCodeSource companion rather than a
        // literal.
        assertEquals(ErrorCodeSource.Companion.getCancelCode(), result[0]);
    }
}
