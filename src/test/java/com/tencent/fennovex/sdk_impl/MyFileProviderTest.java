/*
 * Checks sharing a cached image through FileProvider. The test writes a small file into the
 * cache's shared_images directory and gets its content URI under the package's .pic.provider
 * authority. It then checks the URI and the display name and size the provider reports for it.
 * Before each test, the kept FileProvider roots are cleared so the provider's paths are read anew.
 */
package com.tencent.fennovex.sdk_impl;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MyFileProviderTest {

    @Before
    public void forgetRoots() {
        testutil.FileProviderRootsKt.forgetFileProviderRoots();
    }

    @Test
    public void sharesACachedImageUnderThePicAuthority() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getCacheDir(), "shared_images");
        dir.mkdirs();
        File file = new File(dir, "share_img_1.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // "picture" is seven UTF-8 bytes, which is the 7L size expected below.
            out.write("picture".getBytes(StandardCharsets.UTF_8));
        }

        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".pic.provider", file);

        // After the authority, the path holds the provider's root name for the cache directory and
        // then the file's path under it.
        assertEquals("content://com.tencent.fennovex.pic.provider/cache/shared_images/share_img_1.jpg", uri.toString());
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // The query yields one row, which moveToFirst selects.
            cursor.moveToFirst();
            assertEquals("share_img_1.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(7L, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
