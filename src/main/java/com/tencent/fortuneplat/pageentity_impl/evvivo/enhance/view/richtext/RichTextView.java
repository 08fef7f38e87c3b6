/*
 * Shows rich text in one inner TextView and sizes both itself and its parent to the height of that
 * text. The constructor and the three setters keep maxLine, ellipsize and the renderer in step.
 * Whenever a width is known, the renderer renders at that width and passes a SpannableString to
 * setRichText. setRichText posts updateMeasuredHeight, which measures the text, forces the parent
 * to that height and calls requestLayout. The overridden requestLayout posts applyLayoutHeight,
 * which resizes this view and emits the height in dp. Node clicks from the renderer go out as
 * events carrying the node index.
 */
package com.tencent.fortuneplat.pageentity_impl.evvivo.enhance.view.richtext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;

import display.WindowMetrics;
import app.common2.AppContext;
import threading.UiThread;
import units.DensityUtil;

public class RichTextView extends FrameLayout implements HippyViewBase {
  private final TextView textView;
  private String children;
  private NativeGestureDispatcher gestureDispatcher;
  private RichTextRenderer renderer;
  private int maxLine;
  private String ellipsize;

  /**
   * Sends renderer node clicks to JS as a map with a single "nodeIndex" entry.
   */
  private final NodeClickEmitter nodeClickEmitter = new NodeClickEmitter();

  private final HeightEmitter heightEmitter = new HeightEmitter();

  /**
   * Screen height in px, used only as a placeholder height when onSizeChanged sees a new size with
   * zero height.
   */
  private final int defaultHeight = WindowMetrics.getScreenHeight(AppContext.getContext());

  /**
   * Set by updateMeasuredHeight and cleared by applyLayoutHeight. Every requestLayout, including
   * the framework's own, posts applyLayoutHeight, so this flag limits the resize and height event
   * to once per newly measured text.
   */
  private boolean layoutPending;

  /**
   * Text height in px from the last updateMeasuredHeight, and 0 before the first one.
   */
  private int measuredHeight = 0;

  public RichTextView(@NonNull Context context, HippyMap data) {
    super(context);
    textView = new TextView(context);
    addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // With null data, maxLine stays 0 and children stays null, so no renderer is built until
    // setChildren supplies one.
    if (data != null) {
      maxLine = data.getInt("maxLine");
      ellipsize = data.getString("ellipsize");
      children = data.getString("children");
    }
    if (!TextUtils.isEmpty(children)) {
      // The factory may return null, and then the setters return early. Nothing is rendered here
      // because the width is still 0; the first render happens in onSizeChanged.
      renderer = RichTextRendererFactory.create(children);
      if (renderer != null) {
        renderer.setOnNodeClick(this::onNodeClick);
        renderer.setMaxLine(maxLine);
        renderer.setEllipsize(ellipsize);
      }
    }
  }

  private void onNodeClick(int nodeIndex) {
    HippyMap prireVik = new HippyMap();
    prireVik.pushInt("nodeIndex", nodeIndex);
    nodeClickEmitter.send(this, prireVik);
  }

  private void updateMeasuredHeight() {

    // width更新后，measure/layout 得到高度
    int finalWidth = View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY);
    // UNSPECIFIED height lets the TextView report its full wrapped height within its maxLines at
    // the exact current width.
    int finalHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

    textView.measure(finalWidth, finalHeight);
    measuredHeight = textView.getMeasuredHeight();

    // Parent View置设置宽高，保证 EvvivoView的高度 为 richTextView 高度
    View parentView = (View) getParent();
    int parentViewFinalWidth = View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY);
    // The parent gets the same exact height, so it follows the text instead of keeping its old
    // size.
    int parentViewFinalHeight = View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY);
    // The parent is given the same exact height, so the Evvivo container matches the text instead
    // of keeping its previous size.
    if (parentView != null) {
      parentView.measure(parentViewFinalWidth, parentViewFinalHeight);
      parentView.layout(getLeft(), getTop(), getRight(), getTop() + measuredHeight);
    }

    // request RichTextView height layout
    requestLayout();
    // The flag is set after requestLayout, but the posted applyLayoutHeight only runs after this
    // method returns, so it still sees the flag.
    this.layoutPending = true;
  }

  private void applyLayoutHeight() {
    // Runs on every posted call but does nothing unless updateMeasuredHeight ran since the last
    // resize.
    if (this.layoutPending) {
      this.layoutPending = false;

      // 调整高度
      int finalWidth = View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY);
      int finalHeight = View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY);

      measure(finalWidth, finalHeight);
      layout(getLeft(), getTop(), getRight(), getTop() + measuredHeight);

      // emit height
      int realHeight = (int) Math.floor(DensityUtil.pxToDp(measuredHeight));
      HippyMap prireVik = new HippyMap();
      prireVik.pushInt("realHeight", realHeight);
      heightEmitter.send(this, prireVik);
    }
  }

  /**
   * Callback that receives the renderer's output.
   */
  private void setRichText(SpannableString spanned) {
    // A maxLine of 0 or below lifts the TextView's current line limit.
    if (maxLine > 0) {
      this.textView.setMaxLines(maxLine);
    } else {
      this.textView.setMaxLines(Integer.MAX_VALUE);
    }
    textView.setText(spanned);
    // Posted so the measure runs in a later UI-thread message, not inside the renderer callback.
    UiThread.post(this::updateMeasuredHeight);
  }

  /**
   * If the factory returns null, the old renderer and text stay in place even though the children
   * field is already updated.
   */
  public void setChildren(String children) {
    this.children = children;
    RichTextRenderer newRenderer = RichTextRendererFactory.create(children);
    if (newRenderer == null) {
      return;
    }
    renderer = newRenderer;
    renderer.setOnNodeClick(this::onNodeClick);
    renderer.setMaxLine(this.maxLine);
    renderer.setEllipsize(this.ellipsize);
    // A width of 0 means no layout yet; onSizeChanged renders once a width arrives.
    if (getWidth() > 0) {
      renderer.render(getWidth(), this::setRichText);
    }
  }

  /**
   * Stores the value even with no renderer, so a renderer built later by setChildren picks it up.
   */
  public void setEllipsize(String ellipsize) {
    this.ellipsize = ellipsize;
    if (renderer == null) {
      return;
    }
    renderer.setEllipsize(ellipsize);
    if (getWidth() > 0) {
      renderer.render(getWidth(), this::setRichText);
    }
  }

  /**
   * Same pattern as setEllipsize: store the value, update the renderer and re-render only when
   * laid out.
   */
  public void setMaxLine(int maxLine) {
    this.maxLine = maxLine;
    if (renderer == null) {
      return;
    }
    renderer.setMaxLine(this.maxLine);
    if (getWidth() > 0) {
      renderer.render(getWidth(), this::setRichText);
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The event counts as handled if either the FrameLayout or the Evvivo gesture dispatcher
    // consumes it.
    boolean handle = super.onTouchEvent(event);
    if (gestureDispatcher != null) {
      handle |= gestureDispatcher.handleTouchEvent(event);
    }
    return handle;
  }

  /**
   * 在RichTextView宽度更新后，需要重新设置PageView的高度
   * measure -> 为RichTextView设置最新的宽度
   * layout -> 根据宽度和内容，得到文本高度
   * requestLayout -> pageView控制高度 与 上述高度保持一致
   */
  @Override
  public void requestLayout() {
    // Posts applyLayoutHeight after every layout request. The layoutPending flag makes all but the
    // first call do nothing.
    super.requestLayout();
    UiThread.post(RichTextView.this::applyLayoutHeight);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // A change in height alone skips both the re-render and the placeholder step below, since text
    // wrapping depends only on width.
    if (w == oldw) {
      return;
    }

    if (w > 0 && renderer != null && !TextUtils.isEmpty(children)) {
      renderer.render(w, this::setRichText);
    }

    // A zero height is replaced by the screen height until applyLayoutHeight sets the measured
    // text height.
    if (h == 0) {
      int finalWidth = View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY);
      int finalHeight = View.MeasureSpec.makeMeasureSpec(defaultHeight, View.MeasureSpec.EXACTLY);

      measure(finalWidth, finalHeight);
      layout(getLeft(), getTop(), getRight(), getTop() + defaultHeight);
    }
  }

  @Override
  public NativeGestureDispatcher getGestureDispatcher() {
    return gestureDispatcher;
  }

  @Override
  public void setGestureDispatcher(NativeGestureDispatcher nativeGestureDispatcher) {
    gestureDispatcher = nativeGestureDispatcher;
  }
}
