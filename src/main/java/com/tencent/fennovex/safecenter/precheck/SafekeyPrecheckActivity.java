/*
 * Hosts the password precheck screen reached through its router path. It reads a result receiver
 * and two string parameters, from the saved state on recreation or from the launch intent on a
 * fresh start. It can set the navigation title from the second parameter, then hands all three
 * values to a PrecheckFragment placed in the content container. The same three values are written
 * back to the saved state so that a recreated activity passes the same arguments on.
 */
package com.tencent.fennovex.safecenter.precheck;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.fennovex.widget_impl.base.page.BaseActivity;
import com.tencent.fennovex.widget_impl.base.page.helper.WidgetConfig;

import fc.ResourceIds;
import fc.ResourceLayouts;

import g2.JsonParser;

import java.util.Map;

@Route(path = "/safecenter/activity/password_precheck")
public class SafekeyPrecheckActivity extends BaseActivity {

    /**
     * Receiver stored under the "callback" key. It stays null when neither the saved state nor the
     * intent carries one; then the back icon sends nothing and no state is saved.
     */
    private ResultReceiver resultReceiver;
    /**
     * Both parameters are raw strings passed through unchanged to the fragment. Only paramMap1 is
     * parsed here, as JSON, and only for an optional title.
     */
    private String paramMap0;
    private String paramMap1;

    /**
     * Turns off pull-down refresh in both the style and the options, enables swipe-back, and sets
     * an empty title on a white bar. The final setValue puts the edited style object back into its
     * holder.
     */
    @Override
    public void configWidgetHook(WidgetConfig widgetConfig) {
        super.configWidgetHook(widgetConfig);
        widgetConfig.style.getValue().enablePullDownRefresh = false;
        widgetConfig.options.enableSwipeBack.setValue(true);
        widgetConfig.options.enablePullDownRefresh.setValue(false);
        widgetConfig.style.getValue().navigationBarTitleText = "";
        widgetConfig.style.getValue().navigationBarBackgroundColor = "#FFFFFF";
        widgetConfig.style.setValue(widgetConfig.style.getValue());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLayouts.safecenter_precheck_activity);
        // Saved state is read first. On a fresh start the values come from the intent extras and
        // stay null if the intent has none.
        if (savedInstanceState != null) {
            resultReceiver = savedInstanceState.getParcelable("callback");
            paramMap0 = savedInstanceState.getString("param_map0");
            paramMap1 = savedInstanceState.getString("param_map1");
        } else {
            if (getIntent() != null && getIntent().getExtras() != null) {
                resultReceiver = getIntent().getExtras().getParcelable("callback");
                paramMap0 = getIntent().getExtras().getString("param_map0");
                paramMap1 = getIntent().getExtras().getString("param_map1");
            }
        }

        // A null or empty paramMap1 skips parsing. For example, {"title":"Verify"} sets the bar
        // title to Verify, while JSON without a title key keeps the empty title from
        // configWidgetHook.
        if (!TextUtils.isEmpty(paramMap1)) {
            Map<String, Object> argMap = new JsonParser().toMap(paramMap1);
            if (argMap.containsKey("title")) {
                getWidgetConfig().style.getValue().navigationBarTitleText = argMap.get("title").toString();
            }
        }

        // The path argument is not read. A fragment restored with the saved state is kept.
        if (getSupportFragmentManager().findFragmentById(ResourceIds.content) == null) {
            showPrecheckFragment("");
        }

    }

    /**
     * The fragment's arguments carry the same three keys the activity reads, so the fragment gets
     * exactly the receiver and strings the activity got. replace() swaps out whatever is already
     * in the content container.
     */
    private void showPrecheckFragment(String path) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment;
        fragment = new PrecheckFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("callback", resultReceiver);
        bundle.putString("param_map0", paramMap0);
        bundle.putString("param_map1", paramMap1);
        fragment.setArguments(bundle);
        transaction.replace(ResourceIds.content, fragment);
        transaction.setCustomAnimations(0, 0, 0, 0);

        // commit() schedules the transaction, so the fragment is attached on a later pass of the
        // main thread rather than inside this call.
        transaction.commit();
    }

    @Override
    public boolean onNaviBarLeftIconClick() {
        // The caller receives result code 1000 and an empty bundle when the left icon is tapped.
        // With no receiver, nothing is sent.
        if (resultReceiver != null) {
            resultReceiver.send(1000, new Bundle());
        }
        return false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the same three keys as onCreate. It runs after onCreate, so the fragment set up
        // there was built from the values read in onCreate.
        resultReceiver = savedInstanceState.getParcelable("callback");
        paramMap0 = savedInstanceState.getString("param_map0");
        paramMap1 = savedInstanceState.getString("param_map1");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The two strings are saved only together with a non-null receiver. Without a receiver, a
        // recreated activity starts with all three values null.
        if (resultReceiver != null) {
            outState.putParcelable("callback", resultReceiver);
            outState.putString("param_map0", paramMap0);
            outState.putString("param_map1", paramMap1);
        }
        super.onSaveInstanceState(outState);
    }
}
