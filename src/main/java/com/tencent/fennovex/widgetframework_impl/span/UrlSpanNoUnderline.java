/*
 * URL span that draws its link text without an underline and, when linkColor is set, in that
 * color.
 */
package com.tencent.fennovex.widgetframework_impl.span;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

public class UrlSpanNoUnderline extends URLSpan {
  private Integer linkColor;

  protected UrlSpanNoUnderline() {
    super((String) null);
  }

  @Override
  public void onClick(View view) {
    throw null;
  }

  @Override
  public void updateDrawState(TextPaint textPaint) {
    // The superclass applies the default link color and underline first, so the lines after it
    // override both.
    super.updateDrawState(textPaint);
    if (linkColor != null) {
      textPaint.setColor(linkColor);
    }
    textPaint.setUnderlineText(false);
  }
}
