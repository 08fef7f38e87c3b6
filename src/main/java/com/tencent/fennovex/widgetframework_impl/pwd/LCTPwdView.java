/*
 * Numeric edit text for a password of up to six digits that paints its own content. Each entered
 * character is drawn in its own equal-width cell, either as a filled dot when masked is true or as
 * a bold digit otherwise. The constructors set up the paint, the number input type and the length
 * limit. onTextChanged reports every change to a PwdInputListener and reports completion once the
 * length reaches maxLength. Context-menu actions are suppressed while the input type carries the
 * password variation flag.
 */
package com.tencent.fennovex.widgetframework_impl.pwd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ContextMenu;

import androidx.appcompat.widget.AppCompatEditText;

import com.tencent.fennovex.basemodule.ViewUnit;

public final class LCTPwdView extends AppCompatEditText {
  private Paint paint;
  private float textSize = ViewUnit.dpToPx(16.0F);
  private float dotRadius;
  private PwdInputListener inputListener;
  private boolean masked = false;
  private int maxLength = 6;

  /**
   * Every constructor calls initPaint.
   */
  public LCTPwdView(Context context) {
    super(context, null);
    initPaint(context, null);
  }

  public LCTPwdView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint(context, attrs);
  }

  public LCTPwdView(Context context, AttributeSet attrs, int defAttr) {
    super(context, attrs, defAttr);
    initPaint(context, attrs);
  }

  private void initPaint(Context context, AttributeSet attrs) {
    // The dot radius is 7 dp converted to pixels, with 0.5 added for rounding; at density 2.0 this
    // gives 14.5 px.
    dotRadius = getResources().getDisplayMetrics().density * 7.0F + 0.5F;
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setTypeface(Typeface.DEFAULT_BOLD);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(Color.BLACK);
    paint.setTextSize(textSize);
    setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    setInputType(InputType.TYPE_CLASS_NUMBER);
    // The length filter caps typed or set text at maxLength, so input stops at six characters.
    setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
  }


  public void clearText() {
    setText("");
  }

  public void setInputListener(PwdInputListener listener) {
    inputListener = listener;
  }

  @Override
  protected void onCreateContextMenu(ContextMenu menu) {
    // This is a bitwise test of the password variation flag; with the number input type set in
    // initPaint the flag is clear, so the default menu is built.
    if ((getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) <= 0) {
      super.onCreateContextMenu(menu);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int width = getWidth();
    int height = getHeight();
    // The width is split into maxLength cells and character i is centred at i * gap + gap / 2; for
    // example, a width of 600 gives a gap of 100 and puts the third character at x = 250.
    int gap = width / this.maxLength;
    Editable text = getText();
    if (text != null) {
      String textStr = text.toString();
      int len = getText().length();
      for (int i = 0; i < len; i++) {
        char ch = textStr.charAt(i);
        float x = i * gap + gap / 2;
        float y = height / 2;
        if (this.masked) {
          canvas.drawCircle(x, y, dotRadius, paint);
        } else {
          // The glyph is shifted left and down by a third of the text size (16 dp in pixels) so it
          // sits roughly centred on the cell point.
          canvas.drawText(String.valueOf(ch), x - textSize / 3.0f, y + textSize / 3.0f, paint);
        }
      }
    }
  }

  @Override
  protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    super.onTextChanged(text, start, lengthBefore, lengthAfter);
    String input = text + "";
    // The null check also covers calls made during construction, before any listener can be set.
    if (inputListener != null) {
      inputListener.onInputChanged(input);
      // Because the test is >=, completion is reported on every change that leaves the text at
      // full length, not only the first time it gets there.
      if (input.length() >= maxLength) {
        inputListener.onPasswordComplete(input);
      }
    }
  }

  @Override
  public boolean onTextContextMenuItem(int item) {
    // When the password flag is set, this returns true and consumes the menu item without acting
    // on it; otherwise the default handling decides.
    return (getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) > 0 || super.onTextContextMenuItem(item);

  }

  public interface PwdInputListener {
    void onInputChanged(String text);

    void onPasswordComplete(String text);
  }
}
