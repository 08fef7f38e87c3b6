/*
 * Turns taps on a twelve-key on-screen numeric pad into key events for a TenpayPasswordView. The
 * layout and every child view are looked up by resource name at runtime. Two parallel arrays link
 * each key's view id to the key code it sends: slots 0 to 9 are the digits, 10 is X and 11 is
 * delete. One shared click listener maps a tapped view to its code and sends a down and then an up
 * event to the password view set through setPasswordView. The remaining public setters restyle the
 * keys, icons and divider views after inflation.
 */
package com.gardatec.lct;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TenpayKeyboardView extends LinearLayout {
    private TenpayPasswordView passwordView;
    /**
     * Holds only the ten digit keys, indexed by digit, so the text and background setters below
     * leave X and delete untouched.
     */
    private TextView[] digitKeys = new TextView[10];
    private View keyX;
    private View keyDelete;
    private View[] verticalSplits = new View[6];
    private View[] horizontalSplits = new View[3];
    private ImageView deleteIcon;
    /**
     * Parallel to keyCodes: the view id at index i sends the key code at the same index.
     */
    private int[] viewIds = new int[12];
    private int[] keyCodes = new int[12];

    /**
     * Shared by all twelve keys; it finds which key was tapped by comparing the view id against
     * viewIds.
     */
    private View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View clickedView) {
            // Taps are ignored until setPasswordView has supplied a target.
            if (passwordView == null) {
                return;
            }

            // If no id matches, this stays 0, which is KeyEvent.KEYCODE_UNKNOWN.
            int eventKeyCode = 0;
            for (int i = 0; i < viewIds.length; i++) {
                if (clickedView.getId() == viewIds[i]) {
                    eventKeyCode = keyCodes[i];
                }
            }

            // A down followed by an up event makes the tap look like a full hardware key press to
            // the text field.
            passwordView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, eventKeyCode));
            passwordView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, eventKeyCode));
        }
    };

    public TenpayKeyboardView(Context context) {
        super(context);
        initViews(context);
    }

    public TenpayKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, the inflated keyboard is added to this layout, and the returned
        // view is this layout itself.
        View contentView = inflater.inflate(
                context.getResources().getIdentifier("tenpay_sc_keyboard",
                        "layout", context.getPackageName()), this, true);

        char[] digits = "0123456789".toCharArray();
        // Digit i is looked up by the id name ending in that digit, so slot 3 holds the view named
        // tenpay_keyboard_3.
        for (int i = 0; i < 10; i++ ) {
            viewIds[i] = resourceId("tenpay_keyboard_" + digits[i]);
            digitKeys[i] = (TextView) contentView.findViewById(viewIds[i]);
            digitKeys[i].setOnClickListener(keyClickListener);
        }

        viewIds[10] = resourceId("tenpay_keyboard_x");
        keyX = contentView.findViewById(viewIds[10]);
        keyX.setOnClickListener(keyClickListener);

        viewIds[11] = resourceId("tenpay_keyboard_del");
        keyDelete = contentView.findViewById(viewIds[11]);
        keyDelete.setOnClickListener(keyClickListener);
        deleteIcon = (ImageView) contentView.findViewById(resourceId("tenpay_keyboard_del_icon"));

        for (int i = 0; i < verticalSplits.length; i++) {
            int splitId = resourceId("tenpay_keyboard_split_v" + (i + 1));
            verticalSplits[i] = contentView.findViewById(splitId);
        }

        for (int i = 0; i < horizontalSplits.length; i++) {
            int splitId = resourceId("tenpay_keyboard_split_h" + (i + 1));
            horizontalSplits[i] = contentView.findViewById(splitId);
        }

        // KEYCODE_0 through KEYCODE_9 are consecutive, so slot i gets the key code for digit i.
        for (int i = 0; i <= 9; i++) {
            keyCodes[i] = KeyEvent.KEYCODE_0 + i;
        }
        keyCodes[10] = KeyEvent.KEYCODE_X;
        keyCodes[11] = KeyEvent.KEYCODE_DEL;
    }

    public void setPasswordView(TenpayPasswordView passwordView) {
        this.passwordView = passwordView;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * getIdentifier returns 0 when no id has this name, and findViewById(0) then finds no view.
     */
    protected int resourceId(String idName) {
        return getContext().getResources().getIdentifier(idName,
                "id", getContext().getPackageName());
    }

    /* -- Utility methods -- */
    public void setDeleteIcon(Drawable drawable) {
        deleteIcon.setImageDrawable(drawable);
    }

    /**
     * X and delete share one background, separate from the digit keys' background.
     */
    public void setActionKeyBackground(Drawable drawable) {
        keyX.setBackground(drawable);
        keyDelete.setBackground(drawable);
    }

    public void setSplitColor(int color) {
        for (int i = 0; i < verticalSplits.length; i++) {
            verticalSplits[i].setBackgroundColor(color);
        }

        for (int i = 0; i < horizontalSplits.length; i++) {
            horizontalSplits[i].setBackgroundColor(color);
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel, so 1.6 gives 2 and 1.4 gives 1;
     * the cast requires each divider's parent to be a LinearLayout.
     */
    public void setSplitSize(float size) {
        for (int i = 0; i < verticalSplits.length; i++) {
            LinearLayout.LayoutParams param = (LayoutParams) verticalSplits[i].getLayoutParams();
            // Vertical dividers get their thickness from their width.
            param.width = (int) (size + 0.5f);
            verticalSplits[i].setLayoutParams(param);
        }

        for (int i = 0; i < horizontalSplits.length; i++) {
            LinearLayout.LayoutParams param = (LayoutParams) horizontalSplits[i].getLayoutParams();
            // Horizontal dividers get their thickness from their height.
            param.height = (int) (size + 0.5f);
            horizontalSplits[i].setLayoutParams(param);
        }
    }

    public void setKeyBackground(Drawable drawable) {
        for (int i = 0; i < 10; i++) {
            digitKeys[i].setBackground(drawable);
        }
    }

    public void setKeyTextSize(float size) {
        for (int i = 0; i < 10; i++) {
            digitKeys[i].setTextSize(size);
        }
    }

    public void setKeyTextColor(int color) {
        for (int i = 0; i < 10; i++) {
            digitKeys[i].setTextColor(color);
        }
    }
}
