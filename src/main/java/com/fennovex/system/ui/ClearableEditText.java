/*
 * Shows a clear icon in the right compound-drawable slot and empties the field when that icon's
 * area is tapped, then notifies an optional ClearListener. The icon comes from the clearIcon
 * attribute or a default drawable, sized from attributes or 19dp. Text changes show it only for
 * non-empty single-line text. Focus changes hide it on blur and show it on focus when text is
 * present. Whether the icon is showing is read back from getCompoundDrawables()[2], which gates
 * the touch handling.
 */
package com.fennovex.system.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.fennovex.system.DrawableRes;
import com.fennovex.system.StyleableRes;

import java.lang.reflect.Field;

public class ClearableEditText extends AppCompatEditText {

    Drawable clearIcon;

    private float density;

    /**
     * Pixel size for the icon bounds; -1 when the attribute is absent.
     */
    private int iconWidth, iconHeight;

    /**
     * Invoked after a tap clears the text; ignored while null.
     */
    ClearListener clearListener;

    public interface ClearListener {
        void onClear();
    }

    public ClearableEditText(Context context) {
        this(context, null, android.R.attr.editTextStyle);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupAttributes(context, attrs);
    }

    private void setupAttributes(Context context, AttributeSet attrs) {
        density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableRes.ClearableEditText);
        clearIcon = a.getDrawable(StyleableRes.ClearableEditText_clearIcon);
        iconWidth = a.getDimensionPixelSize(StyleableRes.ClearableEditText_iconWidth, -1);
        iconHeight = a.getDimensionPixelSize(StyleableRes.ClearableEditText_iconHeight, -1);
        if (null == clearIcon) {
            clearIcon = getResources().getDrawable(DrawableRes.ic_clear);
        }
        if (null != clearIcon) {
            // If either dimension is missing, both fall back to 19dp; at density 3.0 that gives 57
            // x 57 px.
            if (iconWidth == -1 || iconHeight == -1) {
                iconWidth = (int) (19 * density);
                iconHeight = (int) (19 * density);
            }
            // setCompoundDrawables draws with the bounds already set on a drawable, so they must
            // be assigned before the icon is first shown.
            clearIcon.setBounds(0, 0, iconWidth, iconHeight);
            setClearIconVisible(false);
        }
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An empty right slot means the icon is hidden, so the touch is left to normal
                // handling.
                if (getCompoundDrawables()[2] == null) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Only a release counts, and only when x lies past width minus right
                        // padding minus the icon's intrinsic width; for example, width 600,
                        // padding 30 and intrinsic 50 require x > 520.
                        boolean touchable = event.getX() > (getWidth()
                                - getPaddingRight() - clearIcon.getIntrinsicWidth());
                        if (touchable) {
                            setText("");
                            setClearIconVisible(false);

                            if (clearListener != null) {
                                clearListener.onClear();
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returns false even after clearing, so the EditText still processes the event for
                // cursor and focus.
                return false;
            }
        });
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Reads the whole field rather than s. Empty text hides the icon; otherwise
                // visibility follows isSingleLine().
                String text = getText().toString();
                if (null == text || 0 == text.length()) {
                    setClearIconVisible(false);
                } else {
                    setClearIconVisible(isSingleLine());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Recycled only after every attribute has been read.
        a.recycle();
    }

    /**
     * Replaces only the right drawable (index 2) and keeps the left, top and bottom ones.
     */
    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right,
                getCompoundDrawables()[3]);
    }

    // 通过反射读取 TextView 私有的 mSingleLine 字段
    @Override
    public boolean isSingleLine() {
        Field field;
        boolean rv = false;
        // Any reflection failure is printed and leaves rv false, so the text watcher then keeps
        // the icon hidden.
        try {
            field = TextView.class.getDeclaredField("mSingleLine");
            field.setAccessible(true);
            Object obj = field.get(this);
            if (obj instanceof Boolean) {
                rv = ((Boolean) obj).booleanValue();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return rv;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus hides the cursor and the icon. Gaining focus restores the cursor and shows
        // the icon when text is present, without the single-line check the text watcher applies.
        if (!focused) {
            setCursorVisible(false);
            setClearIconVisible(false);
        } else {
            setCursorVisible(true);
            if (getText().toString().length() != 0) {
                setClearIconVisible(true);
            }
        }
    }
}
