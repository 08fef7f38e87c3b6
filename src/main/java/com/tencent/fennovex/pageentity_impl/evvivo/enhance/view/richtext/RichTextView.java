/*
 * Hosts one TextView whose content comes from the node JSON, line limit and ellipsize mode,
 * supplied through the constructor map or the setters. Whenever the view has a width, the
 * ellipsizer lays the items out for that width and hands the result to applyText. applyText sets
 * the text and posts measureTextHeight, which measures the TextView, stores measuredHeight, sets
 * heightReady and calls requestLayout. The requestLayout override posts applyMeasuredHeight, which
 * reads that flag and height to resize the view and send the height event.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common2.AppContext;
import app.system.DensityUtils;
import app.system.MainThreadExecutor;
import app.system.StringFormatter;
import app.util5.DimenUtils;

import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;

import java.util.Map;

/**
 * Evvivo view that shows the parsed rich text in one TextView. It reports the text's measured
 * height to the JS side as "realHeight" in dp.
 */
public class RichTextView extends FrameLayout implements HippyViewBase {

    private final ContentClickEvent clickEvent = new ContentClickEvent();
    private final ViewHeightReadyEvent heightReadyEvent = new ViewHeightReadyEvent();

    /**
     * Screen height in px, used as a temporary height while the view has none of its own.
     */
    private final int fallbackHeight = DensityUtils.getScreenHeight(AppContext.getApplication());

    /**
     * Set after each measurement and cleared by the first applyMeasuredHeight that uses it, so
     * each measurement is applied and sent once.
     */
    private boolean heightReady;
    private int measuredHeight = 0;
    private int maxLines;
    private String ellipsizeMode;
    private String children;
    private RichTextEllipsizer ellipsizer;
    private final TextView textView;
    private NativeGestureDispatcher gestureDispatcher;

    public RichTextView(Context context, Map data) {
        super(context);
        textView = new TextView(context);
        addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // hands taps on a clickable node to its ClickableSpan
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        if (data != null) {
            // Concatenating with "" turns a missing key into the text "null". For "children" that
            // text fails to parse as JSON and leaves the ellipsizer null.
            maxLines = StringFormatter.parseInt(data.get("maxLine") + "", 0);
            ellipsizeMode = data.get("ellipsize") + "";
            children = data.get("children") + "";
        }
        if (!TextUtils.isEmpty(children)) {
            ellipsizer = FontUtils.parse(children);
            // No layout happens here because the view has no width yet; onSizeChanged does it once
            // a width is assigned.
            if (ellipsizer != null) {
                ellipsizer.setOnItemClickListener(index -> sendItemClick(index));
                ellipsizer.setMaxLines(maxLines);
                ellipsizer.setEllipsizeMode(ellipsizeMode);
            }
        }
    }

    private void sendItemClick(int index) {
        HippyMap map = new HippyMap();
        map.pushInt("nodeIndex", index);
        clickEvent.send(this, map);
    }

    /**
     * Measures the TextView at the view's current width with unbounded height, then forces the
     * parent to exactly that height. heightReady is set after requestLayout, which still works
     * because the step requestLayout triggers is posted and runs later.
     */
    private void measureTextHeight() {
        int widthMS = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int heightMS = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        textView.measure(widthMS, heightMS);
        measuredHeight = textView.getMeasuredHeight();
        View container = (View) getParent();
        if (container != null) {
            container.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
            container.layout(getLeft(), getTop(), getRight(), getTop() + measuredHeight);
        }
        requestLayout();
        heightReady = true;
    }

    /**
     * The flag is cleared before measure and layout, so any requestLayout posted in the meantime
     * finds nothing to do. Math.floor drops the fraction of the converted value, so 100.7 is sent
     * as 100.
     */
    private void applyMeasuredHeight() {
        if (heightReady) {
            heightReady = false;
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getTop() + measuredHeight);
            HippyMap map = new HippyMap();
            map.pushInt("realHeight", (int) Math.floor(DimenUtils.pxToDp(measuredHeight)));
            heightReadyEvent.send(this, map);
        }
    }

    private void applyText(SpannableString text) {
        // Only a positive count sets a limit. Any other value lifts a limit set earlier.
        if (maxLines > 0) {
            textView.setMaxLines(maxLines);
        } else {
            textView.setMaxLines(Integer.MAX_VALUE);
        }
        textView.setText(text);
        MainThreadExecutor.post(this::measureTextHeight);
    }

    /**
     * A string that does not parse leaves the ellipsizer null. Later setters and size changes then
     * lay nothing out, and the text already shown stays.
     */
    public void setChildren(String children) {
        this.children = children;
        ellipsizer = FontUtils.parse(children);
        if (ellipsizer != null) {
            ellipsizer.setOnItemClickListener(index -> sendItemClick(index));
            ellipsizer.setMaxLines(maxLines);
            ellipsizer.setEllipsizeMode(ellipsizeMode);
            // With no width yet, layout is left to onSizeChanged.
            if (getWidth() > 0) {
                ellipsizer.layout(getWidth(), this::applyText);
            }
        }
    }

    public void setEllipsizeMode(String ellipsizeMode) {
        this.ellipsizeMode = ellipsizeMode;
        if (ellipsizer != null) {
            ellipsizer.setEllipsizeMode(ellipsizeMode);
            if (getWidth() > 0) {
                ellipsizer.layout(getWidth(), this::applyText);
            }
        }
    }

    public void setMaxLines(int lines) {
        maxLines = lines;
        if (ellipsizer != null) {
            ellipsizer.setMaxLines(maxLines);
            if (getWidth() > 0) {
                ellipsizer.layout(getWidth(), this::applyText);
            }
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change lays the text out again. A height change alone, including the one
        // made by applyMeasuredHeight, does not, so applying a height never starts another
        // measurement.
        if (w != oldw) {
            if (w > 0 && ellipsizer != null && !TextUtils.isEmpty(children)) {
                ellipsizer.layout(w, this::applyText);
            }
            // A view with zero height gets the full screen height until the measured height
            // replaces it.
            if (h == 0) {
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(fallbackHeight, MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getTop() + fallbackHeight);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both the view itself and the Evvivo gesture dispatcher see each event. The event counts
        // as handled if either takes it.
        boolean handle = super.onTouchEvent(event);
        if (gestureDispatcher != null) {
            handle |= gestureDispatcher.handleTouchEvent(event);
        }
        return handle;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Every layout request, whether from this class or the framework, posts a check that does
        // work only while heightReady is set.
        MainThreadExecutor.post(this::applyMeasuredHeight);
    }

    @Override
    public NativeGestureDispatcher getGestureDispatcher() {
        return gestureDispatcher;
    }

    @Override
    public void setGestureDispatcher(NativeGestureDispatcher gestureDispatcher) {
        this.gestureDispatcher = gestureDispatcher;
    }
}
