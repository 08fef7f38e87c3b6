/*
 * Checks that a file in the app's cache dir is served by FileProvider under the package name plus
 * ".safecenter.provider", and that the provider reports the name and size a receiving app would
 * read.
 */
package com.tencent.fennovex.safecenter.dev;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileProviderTest {

    @Before
    public void forgetRoots() {
        // Clears the provider's static root cache before each test through the shared helper.
        testutil.FileProviderRootsKt.forgetFileProviderRoots();
    }

    /** The zipped log in the cache is shared through the provider under the authority SafeLogHelper builds. */
    @Test
    public void zippedLogIsServedUnderTheSafeCenterAuthority() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File zip = new File(context.getCacheDir(), "xlog.zip");
        try (FileOutputStream out = new FileOutputStream(zip)) {
            // Four bytes are written, so the provider's reported size can be checked against 4.
            out.write(new byte[] {'P', 'K', 3, 4});
        }

        // FileProvider throws IllegalArgumentException if no provider is declared for this
        // authority or if the file lies outside its roots.
        Uri uri = androidx.core.content.FileProvider.getUriForFile(
                context, context.getPackageName() + ".safecenter.provider", zip);

        assertEquals("com.tencent.fennovex.safecenter.provider", uri.getAuthority());
        // A null projection asks for the provider's default columns, which are the display name
        // and the size.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("xlog.zip", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(4L, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
