/*
 * Numeric keypad that inflates a keyboard layout, finds its twelve keys and divider views by
 * resource name, and turns each key tap into a key press on an attached LCTPwdView. The ten digit
 * keys, an x key and a delete key share one click listener. That listener maps the tapped view's
 * id to a key code through the parallel keyIds and keyCodes arrays, then sends a down event and an
 * up event. Taps have no effect until setPwdView has been called.
 */
package com.tencent.fennovex.widgetframework_impl.pwd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import resources.DialogLayouts;

public class LCTKeyView extends LinearLayout {
  private TextView[] digitViews = new TextView[10];
  private ImageView deleteIconView;
  private View xKeyView;
  private View deleteKeyView;
  private View[] verticalSplitViews = new View[6];
  private View[] horizontalSplitViews = new View[3];
  private int[] keyIds = new int[12];
  private int[] keyCodes = new int[12];
  private LCTPwdView pwdView;
  private View.OnClickListener listener;

  // The attribute constructor wires up key click handling; this one delegates to it.
  public LCTKeyView(Context context) {
    this(context, null);
  }

  public LCTKeyView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The listener is created before initViews runs, because initViews attaches it to every key;
    // creating it afterwards would attach null.
    listener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // A view whose id matches no key sends code 0.
        int code = 0;
        if (pwdView != null) {
          int id = view.getId();
          // The loop does not stop at a match, so if two keys resolved to the same id, the higher
          // index would win.
          for (int i = 0; i < 12; i++) {
            if (id == keyIds[i]) {
              code = keyCodes[i];
            }
          }
          // Sending ACTION_DOWN followed by ACTION_UP lets the edit text treat the tap as a full
          // key press; for example, tapping the 3 key sends code 10 down, then up.
          pwdView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
          pwdView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
      }
    };
    initViews(context);
  }

  private void initViews(Context context) {
    View root = LayoutInflater.from(context).inflate(DialogLayouts.keyboardLayout, this, true);
    char[] digitNums = "0123456789".toCharArray();
    for (int i = 0; i < 10; i++) {
      // Index i of keyIds holds the id for digit i, such as tenpay_keyboard_0 at index 0, so it
      // lines up with keyCodes[i] filled in below.
      keyIds[i] = resolveResourceId("tenpay_keyboard_" + digitNums[i]);
      digitViews[i] = ((TextView) root.findViewById(keyIds[i]));
      digitViews[i].setOnClickListener(listener);
    }

    keyIds[10] = resolveResourceId("tenpay_keyboard_x");
    xKeyView = root.findViewById(keyIds[10]);
    xKeyView.setOnClickListener(listener);

    keyIds[11] = resolveResourceId("tenpay_keyboard_del");
    deleteKeyView = root.findViewById(keyIds[11]);
    deleteKeyView.setOnClickListener(listener);
    deleteIconView = (ImageView) root.findViewById(resolveResourceId("tenpay_keyboard_del_icon"));

    for (int j = 0; j < verticalSplitViews.length; j++) {
      // The divider names are numbered from 1, so index 0 looks up tenpay_keyboard_split_v1.
      int id = resolveResourceId("tenpay_keyboard_split_v" + (j + 1));
      verticalSplitViews[j] = root.findViewById(id);
    }
    for (int k = 0; k < horizontalSplitViews.length; k++) {
      int id = resolveResourceId("tenpay_keyboard_split_h" + (k + 1));
      horizontalSplitViews[k] = root.findViewById(id);
    }

    for (int n = 0; n <= 9; n++) {
      // Android's digit key codes run consecutively from KEYCODE_0 = 7, so digit n maps to n + 7;
      // for example, digit 5 becomes 12, which is KEYCODE_5.
      keyCodes[n] = n + 7;
    }
    keyCodes[10] = KeyEvent.KEYCODE_X;
    keyCodes[11] = KeyEvent.KEYCODE_DEL;
  }

  public void setPwdView(LCTPwdView pwdView) {
    this.pwdView = pwdView;
  }

  protected int resolveResourceId(String name) {
    // getIdentifier returns 0 when no id with that name exists in the app's package.
    return getContext().getResources().getIdentifier(name, "id", getContext().getPackageName());
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }
}
