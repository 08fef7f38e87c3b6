/*
 * Opens the image preview screen with two URLs and checks the fragment it shows. The pager's
 * RecyclerView must be the first child of its wrapper, hold one item per URL and be visible on
 * screen.
 */
package com.tencent.fennovex.sdk_impl.previewimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageGlideFragmentTest {

    /** The preview screen (route /api/activity/previewimage) pages through the given urls on a pager that fills it. */
    @Test
    public void previewPagesThroughTheGivenUrls() {
        // The current URL is the second of the two given.
        Intent intent = new Intent()
                .putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList("http://127.0.0.1/a.png", "http://127.0.0.1/b.png")))
                .putExtra("current", "http://127.0.0.1/b.png");
        PreviewImageActivity activity = Robolectric.buildActivity(PreviewImageActivity.class, intent).setup().get();
        // Lets the fragment transaction and layout posted during setup finish before the fragment
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ImageGlideFragment fragment = (ImageGlideFragment) activity.getSupportFragmentManager().getFragments().get(0);

        // assertSame checks that the wrapper holds that very RecyclerView instance, not another
        // one.
        assertSame(fragment.recyclerView, fragment.mPagerWrap.getChildAt(0));
        assertEquals(2, fragment.adapter.getItemCount());
        // Returns true only if some of the view is visible within the window.
        assertTrue(fragment.recyclerView.getGlobalVisibleRect(new Rect()));
    }
}
