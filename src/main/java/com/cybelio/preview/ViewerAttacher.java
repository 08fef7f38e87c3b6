/*
 * Animates a preview image between a view on the calling screen and the full-screen photo pager,
 * in both directions, using one shared ImageView inside a transition container. On construction it
 * resolves the target view. If an entry animation is pending, it places the container over the
 * target's bounds and lets a delayed transition grow it to full screen, or it scales the image up
 * from zero when there is no target. dismiss runs the reverse: it copies the current page's
 * drawable and zoom position into the shared image, then transitions it back to the target's
 * bounds, again falling back to a scale-down when there is no target. Progress is reported through
 * two listener families, state events on the entry path and viewer events on the dismiss path,
 * each in prepare, start, finish order. The back key and clicks dismiss only after the state
 * finish has been reported.
 */
package com.cybelio.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.lifecycle.Lifecycle;
import androidx.transition.ChangeBounds;
import androidx.transition.ChangeImageTransform;
import androidx.transition.ChangeTransform;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import java.util.ArrayList;
import java.util.List;

import res.ViewIds;
import util.MatrixUtil;

class ViewerAttacher {

    /**
     * Shared by every instance; ArgbEvaluator blends each colour channel separately for the
     * background fades.
     */
    private static final ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    private static final Interpolator interpolator = new FastOutSlowInInterpolator();

    final PhotoPreviewActivity activity;
    private final PreviewData item;
    /**
     * rootView is the activity container whose background is animated, and container is the box
     * that is moved and resized during transitions. ExitTransitionListener reads the container
     * directly.
     */
    final FrameLayout rootView, container;
    private final ImageView sharedImage;

    /**
     * The view on the calling screen that the image animates from or back to. A null value means a
     * plain scale animation is used instead.
     */
    private View targetView;
    /**
     * The visibility the target had when it was resolved, restored after the target is temporarily
     * hidden.
     */
    private int originalVisibility = View.VISIBLE;
    /**
     * How the target ImageView draws its drawable, possibly adjusted by updateScaleType. It is
     * null when the target is not an ImageView, which makes applyImageLayout give the image the
     * view's size.
     */
    private ImageView.ScaleType targetScaleType;
    /**
     * Scratch buffer for the root's screen location, reused on each measurement.
     */
    private final int[] rootLocation = new int[2];
    /**
     * viewSize is the target's measured size and targetSize is the size the container is given.
     * computeViewSize fills both together, and both are zero for a null target.
     */
    private final int[] viewSize = new int[2];
    private final int[] targetSize = new int[2];
    /**
     * The target's position relative to the root, in pixels, used as the container's translation.
     */
    private final int[] targetLocation = new int[2];
    /**
     * The width and height at which the current page's image is drawn, filled by
     * computeDisplaySize during dismiss.
     */
    private final float[] imageScale = new float[2];
    /**
     * The pager position used to look up the target through the item's view finder.
     * setCurrentPosition updates it so that dismiss looks up the page being shown.
     */
    private int currentPosition;
    /**
     * shouldAnimate decides in refreshState whether the entry animation runs. imageEnabled gates
     * drawables delivered through the item's callback so that a late load cannot replace the
     * shared image during a transition.
     */
    private boolean shouldAnimate, imageEnabled = true;
    /**
     * Set as soon as a state finish (phase 2) is dispatched; the back key and click handlers
     * ignore input until then.
     */
    private boolean exitStarted = false;
    /**
     * The last bar state requested from the activity, so setBarsVisible is called only when that
     * state changes.
     */
    private boolean barsHidden = false;
    /**
     * Animation length in milliseconds, package-visible so ExitTransitionListener can time its
     * background fade. A value of zero or less skips the animations.
     */
    long duration;
    /**
     * Both lists are created on the first add and are emptied whenever a viewer finish is
     * dispatched.
     */
    private List<StateListener> stateListeners;
    private List<ViewerListener> viewerListeners;

    /**
     * The item comes from the activity, and position is the page opened first. The constructor
     * ends by resolving the target, which may start the entry animation immediately.
     */
    public ViewerAttacher(PhotoPreviewActivity activity, int position) {
        this.activity = activity;
        item = activity.previewData;
        currentPosition = position;
        // Key events reach the container's key listener only while it holds focus, so it is made
        // focusable in touch mode and focused here.
        activity.container.setFocusableInTouchMode(true);
        activity.container.requestFocus();

        rootView = activity.container;
        sharedImage = rootView.findViewById(ViewIds.sharedImage);
        container = activity.container.findViewById(ViewIds.transitionContainer);

        // A colour background is needed because createBackgroundAnimator reads it back as a
        // ColorDrawable. Starting transparent lets the entry fade to black.
        rootView.setBackgroundColor(Color.TRANSPARENT);
        // Puts the container and shared image in a known start state: hidden, untranslated,
        // unscaled and empty.
        container.setVisibility(View.INVISIBLE);
        container.setTranslationX(0);
        container.setTranslationY(0);
        sharedImage.setScaleX(1f);
        sharedImage.setScaleY(1f);
        sharedImage.setImageDrawable(null);
        sharedImage.setOutlineProvider(null);

        // Both views start at full size; the transitions animate between this size and the
        // target's bounds.
        setViewSize(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setViewSize(sharedImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setupListeners();
        refreshTarget();
    }

    /**
     * A null listener is ignored. Duplicates are kept, so a listener added twice is called twice.
     */
    void addViewerListener(ViewerListener listener) {
        if (listener == null) return;
        if (viewerListeners == null) viewerListeners = new ArrayList<>();
        viewerListeners.add(listener);
    }

    void addStateListener(StateListener listener) {
        if (listener == null) return;
        if (stateListeners == null) stateListeners = new ArrayList<>();
        stateListeners.add(listener);
    }

    /**
     * Removes one occurrence. A null listener or a list never created makes this a no-op.
     */
    void removeViewerListener(ViewerListener listener) {
        if (listener == null) return;
        if (viewerListeners != null) viewerListeners.remove(listener);
    }

    void removeStateListener(StateListener listener) {
        if (listener == null) return;
        if (stateListeners != null) stateListeners.remove(listener);
    }

    /**
     * True once the state finish has been dispatched, whether because the entry animation ended or
     * because it was skipped.
     */
    boolean isExiting() {
        return exitStarted;
    }

    /**
     * First step of the return to the target during dismiss. It reports viewer prepare, copies the
     * page's drawable into the shared image, then waits 100 ms, posted on the target or else the
     * shared image, before the target is measured.
     */
    private void startEnterTransition(View target, ZoomablePhotoViewer photoView, View existingTarget) {
        dispatchViewerEvents(0);
        sharedImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        sharedImage.setImageDrawable(photoView.getDrawable());
        postDelayedOrRun(() -> prepareEnterTransition(target, existingTarget, photoView), 100, targetView, sharedImage);
    }

    /**
     * Only stores the position; it is read the next time the target is resolved, as in dismiss.
     */
    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    /**
     * Duration and scale type are re-read only when the resolved target has changed. shouldAnimate
     * is recomputed on every call, so the entry animation needs both a positive duration and a
     * pending enter flag.
     */
    private void refreshTarget() {
        View newTarget = resolveView(item);
        if (newTarget != targetView) {
            targetView = newTarget;
            if (targetView != null) originalVisibility = targetView.getVisibility();
            duration = resolveDuration(targetView, item);
            updateScaleType();
        }
        shouldAnimate = duration > 0 && item.pendingEnter;
        refreshState();
    }

    private void refreshState() {
        // Without animation, the screen turns black at once and prepare, start and finish are
        // dispatched together, which also enables back handling.
        if (!shouldAnimate) {
            hideContainer();
            dispatchStateEvents(0, 1, 2);
            item.pendingEnter = false;
            return;
        }
        // With animation, the pending flag is consumed first so the entry runs only once.
        shouldAnimate = false;
        item.pendingEnter = false;
        imageEnabled = true;
        // Drawables loaded later for the item go to the shared image through this callback, unless
        // imageEnabled is false.
        item.drawableCallback = this::setImageDrawableIfEnabled;
        sharedImage.setImageDrawable(item.drawable);
        item.drawable = null;
        if (targetView == null) {
            runFadeAnimation();
        } else {
            runTransitionTo(targetView);
        }
    }

    /**
     * Looks up the target at the current position. If none is found there and the default position
     * differs, the default position is tried instead.
     */
    private View resolveView(PreviewData item) {
        View view = resolveViewForPosition(item, currentPosition);
        if (view == null && currentPosition != item.options.defaultPosition) {
            // Try default position
            view = resolveViewForPosition(item, item.options.defaultPosition);
        }
        return view;
    }

    /**
     * A fixed view in the item takes priority over the finder and ignores the position. With
     * neither set there is no target.
     */
    private View resolveViewForPosition(PreviewData item, int position) {
        if (item.view != null) return item.view;
        if (item.viewFinder != null) return item.viewFinder.findView(position);
        return null;
    }

    /**
     * A custom duration takes priority even when it is zero, which disables the animations.
     * Otherwise image targets get 350 ms and other views, including a null target, get 200 ms.
     */
    private long resolveDuration(View targetView, PreviewData item) {
        if (item.options.customDuration != null) return item.options.customDuration;
        if (targetView instanceof ImageView) return 350L;
        return 200L;
    }

    /**
     * Converts the target's screen position into root coordinates; a null view leaves (0, 0).
     * Example: a target at (40, 300) on screen with the root at (0, 80) gives (40, 220).
     */
    private void computeLocationOffset(View view) {
        targetLocation[0] = 0;
        targetLocation[1] = 0;
        if (view == null) return;
        view.getLocationOnScreen(targetLocation);
        activity.container.getLocationOnScreen(rootLocation);
        targetLocation[0] -= rootLocation[0];
        targetLocation[1] -= rootLocation[1];
    }

    /**
     * Both size arrays end up holding the target's width and height from its last layout pass, or
     * zero for a null target.
     */
    private void computeViewSize(View target) {
        viewSize[0] = 0;
        viewSize[1] = 0;
        targetSize[0] = 0;
        targetSize[1] = 0;
        if (target == null) return;
        viewSize[0] = target.getWidth();
        viewSize[1] = target.getHeight();
        targetSize[0] = viewSize[0];
        targetSize[1] = viewSize[1];
    }

    private void setupListeners() {
        activity.container.setOnKeyListener(this::handleBackKey);
        activity.container.setOnClickListener(this::handleBackClick);
    }

    /**
     * Used when there is no entry animation: the viewer background turns fully black at once.
     */
    private void hideContainer() {
        rootView.setBackgroundColor(Color.BLACK);
        container.setVisibility(View.INVISIBLE);
    }

    /**
     * Records the target's scale type. A CENTER image whose drawable is at least as large as the
     * view on both axes is recorded as CENTER_CROP. For CENTER or CENTER_INSIDE with a smaller or
     * missing drawable, a positive duration sets shouldAnimate.
     */
    private void updateScaleType() {
        if (targetView instanceof ImageView) {
            targetScaleType = ((ImageView) targetView).getScaleType();
            if (targetScaleType == ImageView.ScaleType.CENTER || targetScaleType == ImageView.ScaleType.CENTER_INSIDE) {
                Drawable drawable = ((ImageView) targetView).getDrawable();
                if (drawable != null && drawable.getIntrinsicWidth() >= targetView.getWidth() && drawable.getIntrinsicHeight() >= targetView.getHeight()) {
                    if (targetScaleType == ImageView.ScaleType.CENTER) {
                        targetScaleType = ImageView.ScaleType.CENTER_CROP;
                    }
                } else if (duration > 0) {
                    shouldAnimate = true;
                }
            }
        } else {
            targetScaleType = null;
        }
    }

    /**
     * Entry used when there is no target. The shared image grows from zero to full scale around
     * its pivot while the background fades to black, reporting state start when the animation
     * begins and state finish when it ends.
     */
    private void runFadeAnimation() {
        ObjectAnimator animX = ObjectAnimator.ofFloat(sharedImage, "scaleX", 0f, 1f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(sharedImage, "scaleY", 0f, 1f);
        dispatchStateEvents(0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(interpolator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.setVisibility(View.INVISIBLE);
                dispatchExitEvents(2);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                dispatchExitEvents(1);
                container.setVisibility(View.VISIBLE);
            }
        });
        // The background animator captures the current colour now, when it is created, not when
        // the set starts.
        animatorSet.playTogether(animX, animY, createBackgroundAnimator(Color.BLACK, duration, null));
        animatorSet.start();
    }

    private void setImageDrawableIfEnabled(Drawable drawable) {
        if (!imageEnabled) return;
        sharedImage.setImageDrawable(drawable);
    }

    /**
     * Places the container over the target, then animates it to full screen on a later pass. With
     * an entry delay, the animation is posted with that delay instead.
     */
    private void runTransitionTo(View view) {
        long delay = item.enterDelay;
        dispatchStateEvents(0);
        if (delay > 0) {
            postDelayedOrRun(this::runExitTransition, delay, sharedImage);
            applyTargetLayout(view);
        } else {
            // The layout is applied before posting, so even if the post fails and the transition
            // runs inline, it starts from the target's bounds.
            applyTargetLayout(view);
            postOrRun(this::runExitTransition, sharedImage);
        }
    }

    /**
     * Moves the container over the target's bounds and sizes the shared image inside it to match
     * how the target draws its drawable.
     */
    private void applyTargetLayout(View view) {
        computeViewSize(view);
        computeLocationOffset(view);
        container.setTranslationX(targetLocation[0]);
        container.setTranslationY(targetLocation[1]);
        setViewSize(container, targetSize[0], targetSize[1]);
        applyImageLayout();
    }

    /**
     * Sizes and offsets the shared image inside the container so it covers the same rectangle the
     * target's drawable occupies. Without a mode, a recorded scale type, a drawable or a positive
     * intrinsic size, the image simply takes the view's size.
     */
    private void applyImageLayout() {
        if (targetScaleType != null) {
            sharedImage.setScaleType(targetScaleType);
        } else {
            sharedImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        sharedImage.setTranslationX(0);
        sharedImage.setTranslationY(0);
        if (item == null || item.options.mode == null || targetScaleType == null) {
            setViewSize(sharedImage, viewSize[0], viewSize[1]);
            return;
        }
        Drawable drawable = ((ImageView) targetView).getDrawable();
        if (drawable == null) {
            setViewSize(sharedImage, viewSize[0], viewSize[1]);
            return;
        }
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        if (imageWidth <= 0 || imageHeight <= 0) {
            setViewSize(sharedImage, viewSize[0], viewSize[1]);
            return;
        }
        int finalWidth = viewSize[0];
        int finalHeight = viewSize[1];
        // Mode 0 is the round mode: the image becomes a square of the shorter side
        if (item.options.mode == 0) {
            // Example with a 200x100 view and FIT_CENTER: size is 100, the image is shifted by
            // (50, 0) and becomes 100x100.
            int size = Math.min(finalWidth, finalHeight);
            switch (targetScaleType) {
                case FIT_START:
                case MATRIX:
                    finalWidth = size;
                    finalHeight = size;
                    break;
                case FIT_END:
                    sharedImage.setTranslationX(finalWidth - size);
                    sharedImage.setTranslationY(finalHeight - size);
                    finalWidth = size;
                    finalHeight = size;
                    break;
                case FIT_CENTER:
                    sharedImage.setTranslationX((finalWidth - size) / 2f);
                    sharedImage.setTranslationY((finalHeight - size) / 2f);
                    finalWidth = size;
                    finalHeight = size;
                    break;
                case CENTER_INSIDE:
                    // CENTER_INSIDE never enlarges. An image smaller on both axes, such as 60x40
                    // in a 200x100 view, shrinks the square to 40 at (80, 30).
                    if (imageWidth < finalWidth && imageHeight < finalHeight) {
                        size = Math.min(imageWidth, imageHeight);
                    }
                    sharedImage.setTranslationX((finalWidth - size) / 2f);
                    sharedImage.setTranslationY((finalHeight - size) / 2f);
                    finalWidth = size;
                    finalHeight = size;
                    break;
                case CENTER:
                    // CENTER never scales, so the square is also capped by the image's own sides.
                    size = Math.min(Math.min(imageWidth, finalWidth), Math.min(imageHeight, finalHeight));
                    sharedImage.setTranslationX((finalWidth - size) / 2f);
                    sharedImage.setTranslationY((finalHeight - size) / 2f);
                    finalWidth = size;
                    finalHeight = size;
                    break;
                default:
                    break;
            }
            // CENTER_CROP fills the square whatever the drawable's aspect ratio.
            sharedImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            setViewSize(sharedImage, finalWidth, finalHeight);
            return;
        }
        // Other modes: the image keeps the drawable's aspect ratio, fitted into the view and
        // offset according to the FIT_ alignment.
        switch (targetScaleType) {
            case FIT_START:
            case FIT_END:
            case FIT_CENTER:
            case CENTER_INSIDE:
                // Image smaller on both axes: CENTER_INSIDE keeps its intrinsic size centred,
                // while the FIT_ types scale it up by the smaller ratio. Example: 50x50 in 200x100
                // gives ratios 4 and 2, so the image becomes 100x100, shifted 50 to the right for
                // FIT_CENTER.
                if (imageWidth < finalWidth && imageHeight < finalHeight) {
                    if (targetScaleType == ImageView.ScaleType.CENTER_INSIDE) {
                        sharedImage.setTranslationX((finalWidth - imageWidth) / 2f);
                        sharedImage.setTranslationY((finalHeight - imageHeight) / 2f);
                    } else {
                        float scaleW = 1f * finalWidth / imageWidth;
                        float scaleH = 1f * finalHeight / imageHeight;
                        if (scaleW < scaleH) {
                            imageHeight = (int) (scaleW * imageHeight);
                            if (targetScaleType == ImageView.ScaleType.FIT_END) {
                                sharedImage.setTranslationY(finalHeight - imageHeight);
                            } else if (targetScaleType == ImageView.ScaleType.FIT_CENTER) {
                                sharedImage.setTranslationY((finalHeight - imageHeight) / 2f);
                            }
                            imageWidth = finalWidth;
                        } else if (!(scaleW > scaleH)) {
                            imageHeight = finalHeight;
                            imageWidth = finalWidth;
                        } else {
                            imageWidth = (int) (scaleH * imageWidth);
                            if (targetScaleType == ImageView.ScaleType.FIT_END) {
                                sharedImage.setTranslationX(finalWidth - imageWidth);
                            } else if (targetScaleType == ImageView.ScaleType.FIT_CENTER) {
                                sharedImage.setTranslationX((finalWidth - imageWidth) / 2f);
                            }
                            imageHeight = finalHeight;
                        }
                    }
                } else if (imageWidth <= finalWidth || imageHeight <= finalHeight) {
                    if (imageWidth < finalWidth) {
                        if (imageHeight > finalHeight) {
                            float scaleH = 1f * imageHeight / finalHeight;
                            imageWidth = (int) (imageWidth / scaleH);
                        }
                        if (targetScaleType == ImageView.ScaleType.FIT_END) {
                            sharedImage.setTranslationX(finalWidth - imageWidth);
                        } else if (targetScaleType == ImageView.ScaleType.FIT_CENTER
                                || targetScaleType == ImageView.ScaleType.CENTER_INSIDE) {
                            sharedImage.setTranslationX((finalWidth - imageWidth) / 2f);
                        }
                        imageHeight = finalHeight;
                    } else {
                        if (imageWidth > finalWidth) {
                            float scaleW = 1f * imageWidth / finalWidth;
                            imageHeight = (int) (imageHeight / scaleW);
                        }
                        if (targetScaleType == ImageView.ScaleType.FIT_END) {
                            sharedImage.setTranslationY(finalHeight - imageHeight);
                        } else if (targetScaleType == ImageView.ScaleType.FIT_CENTER
                                || targetScaleType == ImageView.ScaleType.CENTER_INSIDE) {
                            sharedImage.setTranslationY((finalHeight - imageHeight) / 2f);
                        }
                        imageWidth = finalWidth;
                    }
                } else {
                    // Both axes larger: the image shrinks by the bigger ratio. Example: 400x400 in
                    // 200x100 gives ratios 2 and 4, so it becomes 100x100, shifted 50 to the right
                    // for FIT_CENTER.
                    float scaleW = 1f * imageWidth / finalWidth;
                    float scaleH = 1f * imageHeight / finalHeight;
                    if (scaleW > scaleH) {
                        imageHeight = (int) (imageHeight / scaleW);
                        if (targetScaleType == ImageView.ScaleType.FIT_END) {
                            sharedImage.setTranslationY(finalHeight - imageHeight);
                        } else if (targetScaleType == ImageView.ScaleType.FIT_CENTER
                                || targetScaleType == ImageView.ScaleType.CENTER_INSIDE) {
                            sharedImage.setTranslationY((finalHeight - imageHeight) / 2f);
                        }
                        imageWidth = finalWidth;
                    } else if (!(scaleW < scaleH)) {
                        imageHeight = finalHeight;
                        imageWidth = finalWidth;
                    } else {
                        imageWidth = (int) (imageWidth / scaleH);
                        if (targetScaleType == ImageView.ScaleType.FIT_END) {
                            sharedImage.setTranslationX(finalWidth - imageWidth);
                        } else if (targetScaleType == ImageView.ScaleType.FIT_CENTER
                                || targetScaleType == ImageView.ScaleType.CENTER_INSIDE) {
                            sharedImage.setTranslationX((finalWidth - imageWidth) / 2f);
                        }
                        imageHeight = finalHeight;
                    }
                }
                // The view now has the drawable's aspect ratio up to integer truncation, so
                // CENTER_CROP fills it.
                if (targetScaleType == ImageView.ScaleType.FIT_CENTER
                        || targetScaleType == ImageView.ScaleType.CENTER_INSIDE) {
                    sharedImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                finalHeight = imageHeight;
                finalWidth = imageWidth;
                break;
            // The box is capped at both the image size and the view size and is drawn from the
            // top-left with FIT_START.
            case MATRIX:
                finalWidth = Math.min(imageWidth, finalWidth);
                finalHeight = Math.min(imageHeight, finalHeight);
                sharedImage.setScaleType(ImageView.ScaleType.FIT_START);
                break;
            // CENTER keeps the intrinsic size: a smaller image is offset to the middle, and the
            // box is capped at the image size on each axis.
            case CENTER:
                if (finalWidth > imageWidth) {
                    sharedImage.setTranslationX((finalWidth - imageWidth) / 2f);
                }
                if (finalHeight > imageHeight) {
                    sharedImage.setTranslationY((finalHeight - imageHeight) / 2f);
                }
                finalWidth = Math.min(imageWidth, finalWidth);
                finalHeight = Math.min(imageHeight, finalHeight);
                sharedImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            default:
                break;
        }
        setViewSize(sharedImage, finalWidth, finalHeight);
    }

    /**
     * Posts to the first view whose queue accepts the action. The action runs inline only when
     * every view refuses it or when no views are given.
     */
    private void postDelayedOrRun(Runnable action, long delay, View... views) {
        for (View view : views) {
            if (view.postDelayed(action, delay)) return;
        }
        action.run();
    }

    private void postOrRun(Runnable action, View... views) {
        for (View view : views) {
            if (view.post(action)) return;
        }
        action.run();
    }

    /**
     * Requires the view to already have layout params. The same params object is updated and set
     * back, which requests a layout pass.
     */
    private void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Position and size are re-read in both cases.
     */
    private void prepareEnterTransition(View targetView, View existingTarget, ZoomablePhotoViewer photoView) {
        if (targetView == existingTarget) {
            computeLocationOffset(targetView);
            computeViewSize(targetView);
        } else {
            computeLocationOffset(targetView);
            computeViewSize(targetView);
        }
        postOrRun(() -> animateToTarget(photoView), sharedImage);
    }

    /**
     * Builds the return transition; ExitTransitionListener reports viewer start and exit around
     * it.
     */
    private void animateToTarget(ZoomablePhotoViewer photoView) {
        TransitionSet transitionSet = new TransitionSet()
                .setDuration(duration)
                .addTransition(new ChangeBounds())
                .addTransition(new ChangeTransform())
                .addTransition(new ChangeImageTransform().addTarget(sharedImage))
                .setInterpolator(interpolator);
        transitionSet.addListener(new ExitTransitionListener(this, photoView));
        if (item != null && item.options.mode != null) {
            if (item.options.mode == 0) {
                // The ScaleTransition runs from 0 to half the target's shorter side in round mode
                // (50 for a 200x100 target), or to the configured size otherwise. It is the
                // reverse of the one used on entry.
                transitionSet.addTransition(new ScaleTransition(0, Math.min(viewSize[0], viewSize[1]) / 2f).addTarget(sharedImage));
            } else {
                transitionSet.addTransition(new ScaleTransition(0, item.options.size).addTarget(sharedImage));
            }
        }
        // The delayed transition records the current layout, and the translation, size and image
        // layout set below become its end state, so the container shrinks onto the target.
        TransitionManager.beginDelayedTransition((ViewGroup) container.getParent(), transitionSet);
        container.setTranslationX(targetLocation[0]);
        container.setTranslationY(targetLocation[1]);
        setViewSize(container, targetSize[0], targetSize[1]);
        applyImageLayout();
    }

    void startBackgroundAnimator(int toColor, long animDuration, AnimatorListenerAdapter listener) {
        createBackgroundAnimator(toColor, animDuration, listener).start();
    }

    /**
     * The start colour is read when the animator is created, so the root background must be a
     * ColorDrawable at that moment. The constructor's setBackgroundColor provides one.
     */
    Animator createBackgroundAnimator(int toColor, long animDuration, AnimatorListenerAdapter listener) {
        int fromColor = ((ColorDrawable) rootView.getBackground()).getColor();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(anim -> updateBackgroundColor(fromColor, toColor, anim));
        animator.setDuration(animDuration);
        animator.setInterpolator(interpolator);
        if (listener != null) {
            animator.addListener(listener);
        }
        return animator;
    }

    private void updateBackgroundColor(int fromColor, int toColor, ValueAnimator anim) {
        // The animated fraction has already passed through the interpolator, so the colour blend
        // follows the same easing curve as the transitions.
        rootView.setBackgroundColor((int) colorEvaluator.evaluate(anim.getAnimatedFraction(), fromColor, toColor));
    }

    /**
     * Only the key-up of BACK, or a null event, dismisses, and only after the state finish. The
     * event is then consumed even if dismiss returns false; other keys pass through.
     */
    private boolean handleBackKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && (event == null || event.getAction() == KeyEvent.ACTION_UP) && exitStarted) {
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * Taps on the background dismiss under the same state-finish condition as the back key.
     */
    private void handleBackClick(View ignoredView) {
        if (!exitStarted) return;
        dismiss();
    }

    /**
     * Package entry points used by ExitTransitionListener: dispatchStates sends viewer events, and
     * dispatchExitEvents sends state events.
     */
    void dispatchStates(int... phases) {
        dispatchViewerEvents(phases);
    }

    void dispatchExitEvents(int... phases) {
        dispatchStateEvents(phases);
    }

    void postRunnable(Runnable action, View... views) {
        postOrRun(action, views);
    }

    /**
     * Hides the activity's bars while the scale is below 1 and shows them again at 1 or above,
     * calling the activity only on a change. For example, 0.8 then 0.7 hides once, and a following
     * 1.2 shows once.
     */
    void updateBarsVisibility(float scale) {
        if (scale < 1) {
            if (!barsHidden) {
                activity.setBarsVisible(false);
            }
            barsHidden = true;
        } else {
            if (barsHidden) {
                activity.setBarsVisible(true);
            }
            barsHidden = false;
        }
    }

    // Phases: 0 prepare, 1 start, 2 finish
    private void dispatchViewerEvents(int... phases) {
        // The item's listener comes first, then the registered ones. Iterating over a copy lets
        // the lists be cleared afterwards.
        List<ViewerListener> allListeners = new ArrayList<>();
        if (item != null && item.viewerListener != null) {
            allListeners.add(item.viewerListener);
        }
        if (viewerListeners != null) {
            allListeners.addAll(viewerListeners);
        }
        boolean hasFinish = false;
        // Calls run phase by phase, so every listener gets onPrepare before any listener gets
        // onStart.
        for (int phase : phases) {
            if (phase == 2) hasFinish = true;
            for (ViewerListener listener : allListeners) {
                if (phase == 0) {
                    listener.onPrepare();
                } else if (phase == 1) {
                    listener.onStart();
                } else if (phase == 2) {
                    listener.onExit();
                }
            }
        }
        // A viewer finish empties both registered lists, state and viewer alike; the item's own
        // listeners are kept.
        if (hasFinish) {
            if (stateListeners != null) stateListeners.clear();
            if (viewerListeners != null) viewerListeners.clear();
        }
    }

    // Phases: 0 prepare, 1 start, 2 finish
    private void dispatchStateEvents(int... phases) {
        // Same order as the viewer dispatch: the item's listener first, then the registered ones.
        List<StateListener> allListeners = new ArrayList<>();
        if (item != null && item.stateListener != null) {
            allListeners.add(item.stateListener);
        }
        if (stateListeners != null) {
            allListeners.addAll(stateListeners);
        }
        // exitStarted is set before any callback runs, so a listener already sees isExiting as
        // true during onPrepare of the same dispatch.
        for (int phase : phases) {
            if (phase == 2) {
                exitStarted = true;
                break;
            }
        }
        for (int phase : phases) {
            for (StateListener listener : allListeners) {
                if (phase == 0) {
                    listener.onPrepare();
                } else if (phase == 1) {
                    listener.onStart();
                } else if (phase == 2) {
                    listener.onFinish();
                }
            }
        }
    }

    /**
     * Animates the entry. The container, currently over the target, grows to full screen, and the
     * image returns to FIT_CENTER at full size.
     */
    private void runExitTransition() {
        TransitionSet transitionSet = new TransitionSet()
                .setDuration(duration)
                .addTransition(new ChangeBounds())
                .addTransition(new ChangeTransform())
                .setInterpolator(interpolator);
        transitionSet.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionStart(Transition transition) {
                dispatchExitEvents(1);
                imageEnabled = false;
                startBackgroundAnimator(Color.BLACK, duration, null);
                container.setVisibility(View.VISIBLE);
                // The target is hidden a tenth of the way in, for example after 35 ms of a 350 ms
                // duration.
                postDelayedOrRun(this::hideTargetNow, duration / 10, targetView, sharedImage);
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // The target's visibility is restored, and the finish dispatch enables back
                // handling.
                setTargetHidden(false);
                imageEnabled = true;
                container.setVisibility(View.INVISIBLE);
                dispatchExitEvents(2);
            }

            private void hideTargetNow() {
                setTargetHidden(true);
            }
        });
        // The ScaleTransition here runs from half the shorter side, or from the configured size,
        // down to 0, the reverse of animateToTarget.
        if (item.options.mode != null) {
            if (item.options.mode == 0) {
                transitionSet.addTransition(new ScaleTransition(Math.min(viewSize[0], viewSize[1]) / 2f, 0).addTarget(sharedImage));
            } else {
                transitionSet.addTransition(new ScaleTransition(item.options.size, 0).addTarget(sharedImage));
            }
        }
        // With a drawable present, ChangeImageTransform animates its matrix, and callback loads
        // are blocked so the drawable stays fixed during the transition.
        if (sharedImage.getDrawable() != null) {
            imageEnabled = false;
            transitionSet.addTransition(new ChangeImageTransform().addTarget(sharedImage));
        }
        // Captures the current target-sized layout; the full-screen values set below become the
        // end state.
        TransitionManager.beginDelayedTransition((ViewGroup) container.getParent(), transitionSet);
        container.setTranslationX(0);
        container.setTranslationY(0);
        setViewSize(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sharedImage.setTranslationX(0);
        sharedImage.setTranslationY(0);
        sharedImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setViewSize(sharedImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Does nothing unless the item's options ask for the target to be hidden. Showing it again
     * restores the visibility recorded when the target was resolved, which is not necessarily
     * VISIBLE.
     */
    void setTargetHidden(boolean hidden) {
        if (!item.options.hideTarget) return;
        if (targetView != null) targetView.setVisibility(hidden ? View.INVISIBLE : originalVisibility);
    }

    /**
     * Returns false only when the activity is below STARTED; every other path returns true,
     * finishing either at once or after an animation. Without a positive duration, a page view or
     * a page holder, it reports prepare, start and exit immediately.
     */
    public boolean dismiss() {
        if (!activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return false;
        }
        if (duration <= 0) {
            dispatchViewerEvents(0, 1, 2);
            return true;
        }
        final NoTouchExceptionViewPager viewPager = activity.pager;
        // The current page is looked up by a tag equal to the pager's current index.
        View pageView = viewPager.findViewWithTag(viewPager.getCurrentItem());
        if (pageView == null) {
            dispatchViewerEvents(0, 1, 2);
            return true;
        }
        Object pageTag = pageView.getTag(ViewIds.tag);
        if (!(pageTag instanceof PhotoPagerAdapter.PageHolder)) {
            dispatchViewerEvents(0, 1, 2);
            return true;
        }
        PhotoPagerAdapter.PageHolder pageHolder = (PhotoPagerAdapter.PageHolder) pageTag;
        ZoomablePhotoViewer photoView = pageHolder.getPhotoView();
        pageHolder.getProgressBar().setVisibility(View.GONE);
        // With no drawable there is nothing to move: it reports prepare and start, fades the
        // background out, and reports exit when the fade ends.
        if (photoView.getDrawable() == null) {
            dispatchViewerEvents(0, 1);
            startBackgroundAnimator(Color.TRANSPARENT, duration, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    dispatchViewerEvents(2);
                }
            });
            return true;
        }
        // The position may have changed since the viewer opened, so the target is resolved again.
        // Duration and scale type are refreshed only for a different view.
        final View lastTargetView = targetView;
        targetView = resolveView(item);
        if (lastTargetView != targetView) {
            if (targetView != null) originalVisibility = targetView.getVisibility();
            duration = resolveDuration(targetView, item);
            updateScaleType();
        }
        photoView.setScale(0f);
        // Moves the container and shared image to where the page image currently sits, so the
        // animation starts from there.
        applyViewerTransform(pageHolder);
        if (targetView == null) {
            // Fade to nothing...
            dispatchStateEvents(0);
            // Counterpart of runFadeAnimation: the image shrinks to zero while the background
            // fades to transparent, with viewer start and exit reported around it.
            ObjectAnimator animX = ObjectAnimator.ofFloat(sharedImage, "scaleX", 1f, 0f);
            ObjectAnimator animY = ObjectAnimator.ofFloat(sharedImage, "scaleY", 1f, 0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(duration);
            animatorSet.setInterpolator(interpolator);
            animatorSet.playTogether(animX, animY, createBackgroundAnimator(Color.TRANSPARENT, duration, null));
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    dispatchStates(1);
                    container.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    dispatchStates(2);
                }
            });
            animatorSet.start();
            return true;
        }
        // The previous target is passed along so that prepareEnterTransition can compare it with
        // the current one.
        startEnterTransition(targetView, photoView, lastTargetView);
        return true;
    }

    /**
     * The container is moved only when the target uses MATRIX or the page is not at scale 1;
     * otherwise it keeps its full-screen layout.
     */
    private void applyViewerTransform(PhotoPagerAdapter.PageHolder pageHolder) {
        ZoomablePhotoViewer photoView = pageHolder.getPhotoView();
        float[] displaySize = pageHolder.getDimensions();
        View root = activity.container;
        if (targetScaleType == ImageView.ScaleType.MATRIX || photoView.getScale() != 1f) {
            // imageScale receives the page image's drawn size. The page's recorded dimensions fall
            // back to the shared image's drawn size when both are zero.
            computeDisplaySize(photoView, imageScale);

            if (displaySize[0] == 0 && displaySize[1] == 0) {
                computeDisplaySize(sharedImage, displaySize);
            }
            // Zoomed out, or MATRIX at scale 1: the position is the centre minus half the recorded
            // size, minus the scroll, plus the drawn size times (1 - scale - alpha). Example: root
            // width 1080, recorded 1000, drawn 500, scale 0.5 and alpha 0.066 give 540 - 500 + 217
            // = 257.
            if (photoView.getScale() < 1f || (targetScaleType == ImageView.ScaleType.MATRIX && photoView.getScale() == 1f)) {
                float alpha = 0f;
                if (photoView.getScale() < 1f) {
                    alpha = 0.066f;
                }
                float midPointWidth = (float) root.getWidth() / 2 - displaySize[0] / 2
                        - photoView.getScrollX()
                        + imageScale[0] * (1f - photoView.getScale() - alpha);
                float midPointHeight = (float) root.getHeight() / 2 - displaySize[1] / 2
                        - photoView.getScrollY()
                        + imageScale[1] * (1f - photoView.getScale() - alpha);
                container.setTranslationX(midPointWidth);
                container.setTranslationY(midPointHeight);
            } else {
                // Zoomed in: start from the image matrix's translation, but on each axis where the
                // drawn image fits inside the root, centre it instead.
                if (photoView.getScale() > 1f) {
                    Matrix matrix = photoView.getImageMatrix();
                    float midPointWidth = MatrixUtil.getMatrixValue(matrix, Matrix.MTRANS_X);
                    float midPointHeight = MatrixUtil.getMatrixValue(matrix, Matrix.MTRANS_Y);
                    if (!(imageScale[1] > root.getHeight())) {
                        midPointHeight = (float) root.getHeight() / 2 - imageScale[1] / 2;
                    }
                    if (!(imageScale[0] > root.getWidth())) {
                        midPointWidth = (float) root.getWidth() / 2 - imageScale[0] / 2;
                    }
                    container.setTranslationX(midPointWidth);
                    container.setTranslationY(midPointHeight);
                }
            }
            // Both views take the drawn size, truncated to whole pixels.
            setViewSize(container, (int) imageScale[0], (int) imageScale[1]);
            setViewSize(sharedImage, (int) imageScale[0], (int) imageScale[1]);
        }
    }

    /**
     * The drawn size is the drawable's bounds times the matrix scale, so bounds of 1000x500 with
     * scale 0.5 give 500x250. Without a view or drawable the size is 0x0.
     */
    private void computeDisplaySize(ImageView imageView, float[] displaySize) {
        displaySize[0] = 0;
        displaySize[1] = 0;
        if (imageView == null || imageView.getDrawable() == null) return;
        Drawable drawable = imageView.getDrawable();
        int dW = drawable.getBounds().width();
        int dH = drawable.getBounds().height();
        Matrix matrix = imageView.getImageMatrix();
        float sW = MatrixUtil.getMatrixValue(matrix, Matrix.MSCALE_X);
        float sH = MatrixUtil.getMatrixValue(matrix, Matrix.MSCALE_Y);
        displaySize[0] = dW * sW;
        displaySize[1] = dH * sH;
    }

    /**
     * Entry-path events: prepare before positioning, start when the animation begins, and finish
     * when it ends or when the entry is skipped.
     */
    public interface StateListener {
        void onPrepare();

        void onStart();

        void onFinish();
    }

    /**
     * Dismiss-path events; onExit is the last call before the registered listeners are cleared.
     */
    public interface ViewerListener {
        void onPrepare();

        void onStart();

        void onExit();
    }
}
