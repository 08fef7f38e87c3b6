/*
 * Base activity that logs each lifecycle callback it overrides and then delegates to the
 * superclass.
 */
package com.tencent.msepay.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.msepay.sdk.utils.Logger2;

public abstract class BaseActivity extends Activity {
	private static final String TAG = BaseActivity.class.getSimpleName();

	@Override
	public void finish() {
		Logger2.debug(TAG, getClass().getSimpleName() + " finish");
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getClass() gives the concrete subclass, so the one shared TAG still tells the activities
		// apart in the log.
		Logger2.debug(TAG, getClass().getSimpleName() + " onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		Logger2.debug(TAG, getClass().getSimpleName() + " onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger2.debug(TAG, getClass().getSimpleName() + " onNewIntent");
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls in subclasses return it instead of the
		// one that created the activity.
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		Logger2.debug(TAG, getClass().getSimpleName() + " onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		Logger2.debug(TAG, getClass().getSimpleName() + " onResume");
		super.onResume();
	}

	@Override
	public void onStart() {
		Logger2.debug(TAG, getClass().getSimpleName() + " onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		Logger2.debug(TAG, getClass().getSimpleName() + " onStop");
		super.onStop();
	}
}
