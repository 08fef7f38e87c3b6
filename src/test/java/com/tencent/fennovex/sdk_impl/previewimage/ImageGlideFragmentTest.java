package com.tencent.fennovex.sdk_impl.previewimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageGlideFragmentTest {

    @Test
    public void previewPagesThroughTheGivenUrls() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putStringArrayList("urls", new ArrayList<>(Arrays.asList("http://127.0.0.1/a.png", "http://127.0.0.1/b.png")));
        args.putString("current", "http://127.0.0.1/b.png");
        ImageGlideFragment fragment = new ImageGlideFragment();
        fragment.setArguments(args);

        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertSame(fragment.recyclerView, fragment.mPagerWrap.getChildAt(0));
        assertEquals(2, fragment.adapter.getItemCount());
    }
}
