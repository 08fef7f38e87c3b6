/*
 * Checks the payment keyboard and password field as a pair. Keys pressed on the keyboard reach the
 * field linked with setPasswordView, which shows one mask character per digit. The field hands out
 * a salted, encrypted password only once six digits are in. A second test lays out a field made in
 * code and checks that one digit paints one circle. press finds keys by their resource id names.
 */
package com.gardatec.lct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import lw.PasswordCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TenpayKeyboardViewTest {
    private static void press(TenpayKeyboardView keyboard, String idName) {
        // Looks up keys by id name at run time, so the digit and delete key names used here must
        // exist in the app's resources.
        int id = keyboard.getResources().getIdentifier(idName, "id", keyboard.getContext().getPackageName());
        keyboard.findViewById(id).performClick();
    }

    @Test
    public void typedDigitsShowOnlyAsMaskAndComeBackWhenTheFieldIsComplete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TenpayKeyboardView keyboard = new TenpayKeyboardView(activity);
        TenpayPasswordView password = new TenpayPasswordView(activity);
        keyboard.setPasswordView(password);

        for (String d : new String[] {"1", "2", "3", "4"}) {
            press(keyboard, "tenpay_keyboard_" + d);
        }
        // Four digits followed by delete leave 123, shown as three mask characters.
        press(keyboard, "tenpay_keyboard_del");
        // Too short: six digits are wanted before a password is given out.
        assertEquals("***", password.getText().toString());
        // Three digits are too few, so no password is given out.
        assertNull(password.getPasswordWithSalt("salt"));

        for (String d : new String[] {"7", "8", "9"}) {
            press(keyboard, "tenpay_keyboard_" + d);
        }
        assertEquals("******", password.getText().toString());
        // Adding 789 makes 123789. The field's result must equal the cipher's own salted
        // encryption of that string.
        assertEquals(PasswordCipher.getInstance().encryptWithSalt("123789", "salt"), password.getPasswordWithSalt("salt"));
    }

    @Test
    public void aPasswordViewMadeInCodeDrawsItsDots() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TenpayKeyboardView keyboard = new TenpayKeyboardView(activity);
        TenpayPasswordView password = new TenpayPasswordView(activity);
        keyboard.setPasswordView(password);
        // A manual layout gives the view a size, since it is not attached to a window.
        password.layout(0, 0, 600, 100);

        press(keyboard, "tenpay_keyboard_1");
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888));
        password.draw(canvas);
        // One digit entered means one circle drawn, and it has a paint.
        assertEquals(1, shadowOf(canvas).getCirclePaintHistoryCount());
        assertNotNull(shadowOf(canvas).getDrawnCircle(0).paint);
    }
}
