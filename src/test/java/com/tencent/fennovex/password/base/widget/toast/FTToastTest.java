/*
 * Builds an FTToast on the application context with the text "Saved", then calls createToast(0).
 * It looks up the text and icon views by their ViewIds inside the Toast's custom view and checks
 * both are filled.
 */
package com.tencent.fennovex.password.base.widget.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.ViewIds;

/** The toast inflates the layout its holder names and fills the views it looks up there. */
@RunWith(RobolectricTestRunner.class)
public class FTToastTest {
    @Test
    public void toastLayoutHoldsTheIconAndTextViews() {
        Context context = RuntimeEnvironment.getApplication();
        Toast toast = FTToast.makeToast(context, 0, "Saved", Toast.LENGTH_SHORT).createToast(0);

        View view = toast.getView();
        TextView text = view.findViewById(ViewIds.text);
        ImageView icon = view.findViewById(ViewIds.ic_icon);
        assertEquals("Saved", text.getText().toString());
        // A non-null drawable shows the icon was actually set, not just that the view exists.
        assertNotNull(icon.getDrawable());
    }
}
