/*
 * Shows text with adjustable gaps by putting a no-break space between characters and scaling only
 * those spaces with ScaleXSpan. The field keeps the unspaced text, so getText returns what callers
 * set while the view draws the spaced copy.
 */
package com.cybelio.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class SpacingTextView  extends AppCompatTextView {

    /**
     * Horizontal scale for each inserted space, not an em value: 1 keeps a normal space width, 0.2
     * draws it at a fifth.
     */
    private float letterSpacing = (float) 0.2;
    private CharSequence text;

    public SpacingTextView(Context context) {
        super(context);
    }

    public SpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initializers run after the parent constructor, so the stored text is spaced again
        // here with the initialized scale.
        applySpacing();
        invalidate();
    }

    public SpacingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applySpacing();
    }

    /**
     * For "abc" the builder gives a, space, b, space, c (length 5), and spans land on indices 1
     * and 3, the spaces, while letters stay at even indices.
     */
    private void applySpacing() {
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < text.length(); i++) {
            builder.append(String.valueOf(text.charAt(i)));
            if(i+1 < text.length()) {
                builder.append("\u00A0");
            }
        }
        SpannableString finalText = new SpannableString(builder.toString());
        if(builder.toString().length() > 1) {
            for(int i = 1; i < builder.toString().length(); i+=2) {
                finalText.setSpan(new ScaleXSpan(letterSpacing), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(finalText, TextView.BufferType.SPANNABLE);
    }

    @Override
    public float getLetterSpacing() {
        return this.letterSpacing;
    }

    @Override
    public CharSequence getText() {
        return this.text;
    }

    @Override
    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
        applySpacing();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        this.text = text;
        applySpacing();
    }
}
