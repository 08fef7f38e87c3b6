package com.cybelio.preview;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.tencent.fennovex.R;

import java.util.List;

import callbacks.ConfigHolder;

/**
 * The photo previewer's screen: a transparent page over the caller, whose pager shows the
 * sources. ViewerAttacher runs the opening and closing transitions; the screen closes when the
 * closing one ends.
 */
public class PhotoPreviewActivity extends AppCompatActivity {
    /** The request that PhotoPreviewer.show hands to the next screen (loaders and listeners can't travel in an Intent). */
    static PreviewData pending;

    PreviewData previewData;
    FrameLayout container;
    NoTouchExceptionViewPager pager;
    private ViewerAttacher attacher;
    private TextView indexText;
    private LinearLayout indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        previewData = pending;
        pending = null;
        if (previewData == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_photo_preview);
        container = findViewById(R.id.previewRoot);
        pager = findViewById(R.id.previewPager);
        indexText = findViewById(R.id.previewIndex);
        indicator = findViewById(R.id.previewIndicator);
        final ViewerConfig config = previewData.config;
        final ConfigHolder holder = config.holder;
        if (holder != null) {
            previewData.longClickListener = (position, view) -> holder.onItemLongClick(position, container, view);
        }
        int count = config.items == null ? 0 : config.items.size();
        final int start = Math.max(0, Math.min(config.startIndex, count - 1));
        attacher = new ViewerAttacher(this, start);
        attacher.addViewerListener(new ViewerAttacher.ViewerListener() {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onExit() {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        pager.setPageMargin(config.spacing);
        pager.setAdapter(new PhotoPagerAdapter(attacher, previewData));
        pager.setCurrentItem(start, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                attacher.setCurrentPosition(position);
                showIndex(position);
            }
        });
        if (config.pageListener != null) pager.addOnPageChangeListener(config.pageListener);
        showIndex(start);
        handOverFirstImage(start);
    }

    /** The opening transition shows the first page's image as soon as it has loaded. */
    private void handOverFirstImage(int start) {
        pager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                View page = pager.findViewWithTag(start);
                ZoomablePhotoViewer photo = page == null ? null : page.findViewById(resources.ViewIds.photoView);
                if (photo != null && photo.getDrawable() != null) {
                    pager.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (previewData.drawableCallback != null) previewData.drawableCallback.accept(photo.getDrawable());
                }
                return true;
            }
        });
    }

    /** "2/5" above the pages and a dot per page below, the current one in the selected colour. */
    private void showIndex(int position) {
        List items = previewData.config.items;
        int count = items == null ? 0 : items.size();
        PreviewData.Options options = previewData.options;
        indexText.setTextColor(options.indicatorTextColor);
        indexText.setText(count > 1 ? (position + 1) + "/" + count : "");
        if (indicator.getChildCount() != count && count > 1) {
            indicator.removeAllViews();
            int size = Math.round(6 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < count; i++) {
                View dot = new View(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(size / 2, 0, size / 2, 0);
                indicator.addView(dot, params);
            }
        }
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? options.indicatorSelectedColor : options.indicatorNormalColor);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    /** Hides the page number and dots while a page is swiped down, and shows them again after. */
    void setBarsVisible(boolean visible) {
        long duration = previewData.options.fadeDuration;
        indexText.animate().alpha(visible ? 1f : 0f).setDuration(duration).start();
        indicator.animate().alpha(visible ? 1f : 0f).setDuration(duration).start();
    }
}
