/*
 * Hosts one precheck fragment and hands it the launcher's ResultReceiver and two strings,
 * paramMap0 and paramMap1. All three come from saved state on recreation, or else from the intent
 * extras. paramMap1 is also parsed as JSON, so a title key in it sets the navigation bar title.
 * The fragment is created only when the container is empty, so after recreation the fragment the
 * system restored is kept instead of a second one being stacked on it.
 */
package com.tencent.fortuneplat.safecenter.precheck;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.fortuneplat.config_impl.model.App;
import com.tencent.fortuneplat.safecenter.SafecenterIds;
import com.tencent.fortuneplat.safecenter.SafecenterLayouts;
import com.tencent.fennovex.widget_impl.base.page.BaseActivity;
import com.tencent.fortuneplat.widget_impl.base.page.helper.PageWidgetState;

import container.ContainerFlagHelper;
import container.PageStatusBarHelper;

import java.util.ArrayList;
import java.util.Map;

import json.JsonParser;
import common.PageAuthorizer;

/**
 * 密码预校验页
 */
@Route(path = "/safecenter/activity/password_precheck")
public class SafekeyPrecheckActivity extends BaseActivity {
    /**
     * These values reach PrecheckFragment as arguments; the activity itself reads only paramMap1,
     * for the title.
     */
    private ResultReceiver resultCallback;
    private String paramMap0;
    private String paramMap1;

    /**
     * Packs the receiver and both strings into the fragment's arguments, using the same keys the
     * activity uses for its own saved state.
     */
    private void showPrecheckFragment(String title) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        PrecheckFragment precheckFragment = new PrecheckFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("callback", resultCallback);
        bundle.putString("param_map0", paramMap0);
        bundle.putString("param_map1", paramMap1);
        precheckFragment.setArguments(bundle);
        transaction.replace(SafecenterIds.fragmentContainer, precheckFragment);
        transaction.setCustomAnimations(0, 0, 0, 0);
        transaction.commit();
    }

    @Override
    public void configWidgetHook(PageWidgetState state) {
        super.configWidgetHook(state);
        state.titleBar.visible.setValue(true);
        state.bottomBar.visible.setValue(false);
        state.titleBar.divider.setValue(true);
        state.titleBar.backButton.setValue(false);
        state.style.getValue().navigationBarTitleText = "";
        App.Style st = state.style.getValue();
        st.navigationBarBackgroundColor = ("#FFFFFF");
        state.style.setValue(st);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SafecenterLayouts.fragmentHostLayout);
        if (savedInstanceState != null) {
            resultCallback = savedInstanceState.getParcelable("callback");
            paramMap0 = savedInstanceState.getString("param_map0");
            paramMap1 = savedInstanceState.getString("param_map1");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            resultCallback = getIntent().getExtras().getParcelable("callback");
            paramMap0 = getIntent().getExtras().getString("param_map0");
            paramMap1 = getIntent().getExtras().getString("param_map1");
        }
        // A null or empty paramMap1 skips parsing. For example, {"title":"Verify"} sets the title
        // text to Verify through the value's toString(). The style object is changed in place,
        // without a setValue call.
        if (!TextUtils.isEmpty(paramMap1)) {
            JsonParser jsonParser = new JsonParser();
            Map jsonMap = jsonParser.parse(paramMap1);
            if (jsonMap.containsKey("title")) {
                App.Style st = getWidgetConfig().style.getValue();
                st.navigationBarTitleText = jsonMap.get("title").toString();
            }
        }
        // The container is empty on a fresh start. After recreation it holds the restored
        // fragment, which keeps its own arguments.
        if (getSupportFragmentManager().findFragmentById(SafecenterIds.fragmentContainer) == null) {
            showPrecheckFragment("");
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        resultCallback = savedInstanceState.getParcelable("callback");
        paramMap0 = savedInstanceState.getString("param_map0");
        paramMap1 = savedInstanceState.getString("param_map1");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The two strings are saved only together with a non-null receiver. Without one, a
        // recreated page reads null for both and sets no title from paramMap1.
        if (resultCallback != null) {
            outState.putParcelable("callback", resultCallback);
            outState.putString("param_map0", paramMap0);
            outState.putString("param_map1", paramMap1);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Same delegation to ContainerFlagHelper as on the guide page, with this activity as the
     * owner.
     */
    @Override
    public Object getContainerFlag(String key) {
        return ContainerFlagHelper.getFlag(this, key);
    }

    @Override
    public Object getContainerFlag(String key, Object defVal) {
        return ContainerFlagHelper.getFlagOrDefault(this, key, defVal);
    }

    @Override
    public PageStatusBarHelper.StatusBarAnimator getPageStatusBarAnimator() {
        return ContainerFlagHelper.getStatusBarAnimator(this);
    }

    @Override
    public void setContainerFlag(String key, Object obj) {
        ContainerFlagHelper.setFlag(this, key, obj);
    }

    @Override
    public @Nullable
    ArrayList<Class<? extends PageAuthorizer>> modifyAuthorize() {
        return null;
    }
}
