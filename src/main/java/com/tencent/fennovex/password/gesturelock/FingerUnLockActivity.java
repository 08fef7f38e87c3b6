/*
 * Hosts the fingerprint verification page. onCreate applies an optional title from the intent
 * extras, shows a FingerprintVerifyFragment, and reports a browse event tagged with login state
 * and mode. The navigation bar's left icon cancels the flow by notifying any caller-supplied
 * ResultReceiver and then finishing. Back presses are ignored unless mode is 1.
 */
package com.tencent.fennovex.password.gesturelock;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.fennovex.config_impl.model.App;
import com.tencent.fennovex.statistics.LctMTAReporter;
import com.tencent.fennovex.widget_impl.base.page.BaseActivity;
import com.tencent.fennovex.widget_impl.base.page.helper.PageModel;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;

import account.LoginInfoHolder;

import result.RetCodes;

@Route(path = "/password/activity/fingerprint_login")
public class FingerUnLockActivity extends BaseActivity
{
	/**
	 * Only mode 1 lets back navigation through and tags the report "modify"; any other value
	 * blocks back and tags it "verify".
	 */
	private int mode = 0;
	private LctMTAReporter reporter = new LctMTAReporter("/app/lct/pages/bioVerify");//指纹
	@Override
	public void configWidgetHook(PageModel pageModel)
	{
		super.configWidgetHook(pageModel);

		// The style is read, changed to disable pull-down refresh and use a white bar, then
		// written back with setValue.
		App.Style pageStyle = pageModel.style.getValue();
		pageStyle.enablePullDownRefresh = false;
		pageStyle.navigationBarBackgroundColor = "#FFFFFF";//白色背景
		pageModel.style.setValue(pageStyle);
	}

	@Override
	public void onUserInteraction()
	{
		SilentCallMonitor.onUserInteraction();
		super.onUserInteraction();
	}

	@Override
	public void onBackPressed()
	{
		if (mode == 1)
		{
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
			App.Style pageStyle = getWidgetConfig().style.getValue();
			pageStyle.navigationBarTitleText = bundle.getString("title");
		}

		setContentView(new FingerprintVerifyFragment());
		// param1 is "login" when LoginInfoHolder reports a valid login, otherwise "normal".
		reporter.setParam1(LoginInfoHolder.isValidLogin()?"login" : "normal").setParam2(mode == 1?"modify" : "verify").reportBrowse("app_native.bio_verify.open_page" ,"app_native.bio_verify.switch_more");
	}

	@Override
	public boolean onNaviBarLeftIconClick()
	{
		Intent intent = getIntent();
		ResultReceiver receiver = intent.getParcelableExtra("callback");
		if (receiver != null)
		{
			// The caller receives the cancel code from RetCodes with no result data.
			receiver.send(RetCodes.Companion.cancelCode(), null);
		}
		finish();
		// Returning true marks the click as handled after the page finishes.
		return true;
	}
}
