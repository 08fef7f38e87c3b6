/*
 * Hosts a WebViewFragment below a toolbar whose back arrow finishes the activity. The fragment
 * receives this activity's intent extras as its arguments. It is swapped into the content
 * container during onCreate, under a white status bar with dark icons.
 */
package com.fennovex.system.task.termcheck.term.activity.webview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.fennovex.system.task.termcheck.term.activity.ui.ExtToolbar;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;

import systembase.SystemIds;
import systembase.SystemLayouts;

import web.WebViewFragment;

public class WebViewActivity extends FragmentActivity {
    protected Fragment fragment;

    /**
     * commitAllowingStateLoss does not throw if state was already saved, and
     * executePendingTransactions runs the commit at once, so the fragment is attached before
     * onCreate returns.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(SystemIds.contentContainer, fragment);
        beginTransaction.setCustomAnimations(0, 0, 0, 0);
        beginTransaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        // Set before super.onCreate. The light-status-bar flag makes the icons draw dark on the
        // white bar.
        getWindow().setStatusBarColor(Color.WHITE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        super.onCreate(bundle);
        setContentView(SystemLayouts.activityContainer);
        ExtToolbar extToolbar = (ExtToolbar) findViewById(SystemIds.toolbar);
        extToolbar.setTitle("示例金融");
        extToolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.this.finish();
            }
        });
        WebViewFragment webViewFragment = new WebViewFragment();
        // Kept in the protected field so subclasses can reach the fragment that was shown.
        this.fragment = webViewFragment;
        // getExtras returns null when the intent carries no extras, and in that case the fragment
        // gets no arguments.
        webViewFragment.setArguments(getIntent().getExtras());
        replaceFragment(this.fragment);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
