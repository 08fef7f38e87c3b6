/*
 * Same shown behaviour as LandMainAuthActivity: a() installs txy_huiyan_activity_main_auth,
 * onCreate only defers to BaseActivity, and onUserInteraction notifies SilentCallMonitor before
 * calling the Activity default.
 */
package com.tencent.could.huiyansdk.activitys;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tencent.could.huiyansdk.R;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;

public class MainAuthActivity extends BaseActivity {


    @Override
    public void a() {
        setContentView(R.layout.txy_huiyan_activity_main_auth);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
