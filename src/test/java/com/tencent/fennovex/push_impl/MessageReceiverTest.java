package com.tencent.fennovex.push_impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.attrs2.AppState;

/** A notification click reaches the manifest's push receiver, which marks the app as opened from a push. */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {

    @Test
    public void clickedNotificationSetsThePushLaunchMode() {
        Application app = RuntimeEnvironment.getApplication();
        Intent click = new Intent(XGPushBaseReceiver.ACTION_CLICKED).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, "Fund update")
                .putExtra(XGPushBaseReceiver.EXTRA_ACTIVITY,
                        "lct://webview?m_first_level_category=trade&m_template_id=7&m_report_title=T");

        app.sendBroadcast(click);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, AppState.INSTANCE.getAppMode());
        assertEquals("notification", AppState.INSTANCE.getPlatform());
        assertEquals("Fund update", AppState.INSTANCE.getExtras().get("title"));
    }
}
