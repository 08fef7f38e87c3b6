/*
 * Supplies the pages of a ViewPager photo preview: each page is a PageHolder that inflates the
 * page layout, adds it to the container and wires up a zoomable photo view and a progress bar. The
 * page count comes from source.config.items, and a null or empty list makes getItemPosition report
 * POSITION_NONE. Each holder registers two listeners on the shared ViewerAttacher to hide or show
 * its photo during transitions, so destroyItem must call unbind to remove them. Images are loaded
 * through config.imageLoader, and the progress bar follows delayMillis and drawable changes.
 */
package com.cybelio.preview;

import android.content.res.ColorStateList;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import resources.LayoutIds;
import resources.ViewIds;
import callbacks.LongClickListener;

import java.util.List;

class PhotoPagerAdapter extends PagerAdapter {
    private final ViewerAttacher attacher;
    private final PreviewData source;

    public PhotoPagerAdapter(ViewerAttacher attacher, PreviewData source) {
        this.source = source;
        this.attacher = attacher;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // The object passed in is the PageHolder returned by instantiateItem; unbind runs before
        // the view is removed so the attacher stops calling into a detached page.
        final PageHolder holder = (PageHolder)view;
        holder.unbind();
        collection.removeView(holder.itemView);
    }

    @Override
    public int getCount() {
        final List items = source.config.items;
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Only an empty item list marks existing pages as stale; otherwise every page keeps its
        // position.
        return getCount() == 0 ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        return new PageHolder(attacher, source, collection, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matching is by identity with the inflated root that the holder stored as itemView.
        return object instanceof PageHolder && view == ((PageHolder)object).itemView;
    }

    /**
     * Owns one page's views and its attacher listeners; all wiring happens in the constructor, so
     * a holder is ready once instantiateItem returns.
     */
    static class PageHolder {
        View itemView;
        private final ZoomablePhotoViewer photoView;
        private final ViewerAttacher attacher;
        private final ProgressBar progressBar;
        private final PreviewData source;
        /**
         * Width and height of the displayed rectangle last seen by adjustScale, reused on each
         * call and exposed by getDimensions.
         */
        private final float[] dimensions = new float[2];
        private ViewerAttacher.StateListener transitionListener;
        private ViewerAttacher.ViewerListener exitListener;

        public PageHolder(ViewerAttacher attacher, PreviewData source, ViewGroup collection, int position) {
            this.attacher = attacher;
            this.source = source;
            final LayoutInflater inflater = LayoutInflater.from(collection.getContext());
            // Inflated with attachToRoot false and then added explicitly, so the holder keeps a
            // reference to the page root itself.
            collection.addView(itemView = inflater.inflate(LayoutIds.pageItem, collection, false));
            // The position is the plain tag and the holder sits under ViewIds.pageHolderTag, so
            // other code can find the holder from the view; unbind clears only the plain tag.
            itemView.setTag(position);
            itemView.setTag(ViewIds.pageHolderTag, this);
            photoView = itemView.findViewById(ViewIds.photoView);
            progressBar = itemView.findViewById(ViewIds.progressBar);
            setupListeners();
            photoView.setAttacher(attacher);
            photoView.setFirstPage(position == 0);
            List items = source.config.items;
            // With a null list the size counts as 0, so the last index is -1 and no page is marked
            // last; with 3 items, position 2 is last.
            photoView.setLastPage(position == (items == null ? 0 : items.size()) - 1);
            bindClicks(position);
            setupPhoto();
            loadImage(photoView, position);
        }

        private void unbind() {
            itemView.setTag(null);
            attacher.removeStateListener(transitionListener);
            attacher.removeViewerListener(exitListener);
        }

        /**
         * Scale levels are recomputed only while the photo is at scale 1, so a zoom in progress is
         * never re-leveled.
         */
        private void adjustScale(RectF rect) {
            if (photoView.getScale() != 1) {
                return;
            }

            dimensions[0] = rect.width();
            dimensions[1] = rect.height();

            if (dimensions[0] > 0) {
                final float w = dimensions[0];
                // pw is the stretch needed to fill the page width: a 540 px image in a 1080 px
                // page gives pw 2.0 and levels 2, 3 and 4, while a 2160 px image gives pw 0.5,
                // clamped to coeff 1 and levels 1, 1.5 and 2.
                final double pw = itemView.getWidth() / w;

                // Scale levels relative to the fit-to-width factor
                float coeff = pw <= 1.0d ? 1.0f : (float)pw;
                float base = coeff;
                float medium = coeff * 1.5f;
                float full = coeff * 2.0f;

                // Levels are applied only when the full level reaches at least the current maximum
                // scale; otherwise the previous levels stay.
                if (full < photoView.getMaximumScale()) {
                    return;
                }

                photoView.setScaleLevels(base, medium, full);
            }
        }

        private void bindClicks(int position) {
            // The lambda captures the position, so the long-click listener gets this page's index.
            photoView.setOnLongClickListener(v -> onLongClick(position, v));
            photoView.setInteractive(source.config.interactive);
            photoView.setOnClickListener(v -> onTap(v));
        }

        private void setupPhoto() {
            // Matrix changes drive the scale recalculation, and a non-null drawable hides the
            // progress bar.
            photoView.setOnMatrixChangeListener(w -> adjustScale(w));
            photoView.setOnDrawableChangeListener(drawable -> onPhotoLoaded(drawable));
            final ViewerConfig config = source.config;
            final long delay = config.delayMillis;

            // A negative delay keeps the bar hidden for good; 0 shows it at once; a positive
            // value, 100 by default, shows it only if no drawable has arrived after that many
            // milliseconds.
            if (delay < 0) {
                progressBar.setVisibility(View.GONE);
                return;
            }

            if (config.placeholder != null) {
                progressBar.setIndeterminateDrawable(config.placeholder);
            }

            Integer tintColor = config.tintColor;

            if (tintColor != null) {
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(tintColor));
            }

            progressBar.setVisibility(delay == 0 ? View.VISIBLE : View.GONE);

            if (delay > 0) {
                // onDelayed checks getDrawable, so an image that loads before the delay keeps the
                // bar hidden.
                photoView.postDelayed(() -> onDelayed(), delay);
            }
        }

        private boolean onLongClick(int position, View v) {
            if (source != null) {
                LongClickListener longClickListener = source.longClickListener;

                if (longClickListener != null) {
                    longClickListener.onLongClick(position, photoView);
                }
            }

            // Returns true even with no listener, so the long press is always consumed.
            return true;
        }

        private void onTap(View v) {
            // A single tap dismisses the whole viewer through the attacher.
            attacher.dismiss();
        }

        private void onPhotoLoaded(Drawable drawable) {
            if (drawable != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

        private void onDelayed() {
            if (photoView.getDrawable() == null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        private void loadImage(ImageView imageView, int position) {
            final ViewerConfig config = source.config;

            if (config.imageLoader != null) {
                final List items = config.items;

                // A missing list or an out-of-range position still triggers a load, with null as
                // the item.
                if (items != null && position < items.size() && position >= 0) {
                    config.imageLoader.load(position, items.get(position), imageView);
                } else {
                    config.imageLoader.load(position, null, imageView);
                }
            }
        }

        private void setupListeners() {
            // If an exit is already under way when the page is built, the photo is shown at once.
            if (attacher.isExiting()) {
                photoView.setVisibility(View.VISIBLE);
            }

            transitionListener = new ViewerAttacher.StateListener() {
                @Override
                public void onPrepare() {

                }

                @Override
                public void onStart() {
                    // The photo stays hidden from a transition's start until its finish.
                    photoView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onFinish() {
                    photoView.setVisibility(View.VISIBLE);
                }
            };

            attacher.addStateListener(transitionListener);
            exitListener = new ViewerAttacher.ViewerListener() {
                @Override
                public void onPrepare() {

                }

                @Override
                public void onStart() {
                    // Unlike the transition listener, this one never shows the photo again.
                    photoView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onExit() {

                }
            };

            attacher.addViewerListener(exitListener);
        }

        /**
         * These accessors hand out the page's own views and the dimensions array itself, not a
         * copy.
         */
        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public float[] getDimensions() {
            return dimensions;
        }

        public ZoomablePhotoViewer getPhotoView() {
            return photoView;
        }
    }
}
