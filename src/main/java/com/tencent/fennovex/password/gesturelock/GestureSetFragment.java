/*
 * Captures a new gesture pattern. A drawing with fewer than four cells is rejected: the tip shows
 * an error, shakes, the view switches to wrong mode, and the handler clears the view one second
 * later. A longer drawing is copied into a retained list, the view is cleared, and the list goes
 * to OnPatternSetListener. A non-empty "tip" extra on the hosting activity's intent replaces the
 * default tip. If the password service reports gestures as enabled, a close button appears; it
 * clears the stored gesture, shows a toast and finishes the activity.
 */
package com.tencent.fennovex.password.gesturelock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.fennovex.api.IPasswordService;
import com.tencent.fennovex.password.R;

import java.util.ArrayList;
import java.util.List;

import router.Router;
import toast.ToastUtils;

/**
 * 设置手势密码的Fragment 绘制完成之后触发回调 获得PatternView中的密码(List<Cell>)
 */
public class GestureSetFragment extends Fragment
{

	private TextView tipView; // 密码输入的提示信息
	private Animation shakeAnimation; //输入错误时的提示动画
	private LockPatternView patternView; //密码输入控件view
	private OnPatternSetListener listener;  // 密码设置完毕回调
	private final Handler handler = new Handler();      //绘制错误时阻滞一秒钟以后再清除上次的状态

	/**
	 * The same list object is reused for each valid drawing, and only its contents are replaced. A
	 * listener that keeps this reference will see later drawings overwrite it.
	 */
	private List<LockPatternView.Cell> pattern; // 本次绘制的密码

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_gesture_lock, container, false);
		tipView = (TextView) view.findViewById(R.id.gesture_password_hint_text_view);
		tipView.setText(getString(R.string.gesture_draw_tip));

		final Intent intent = getActivity().getIntent();
		Bundle bundle = null;
		if (intent != null) {
			bundle = intent.getExtras();
			if (bundle != null) {
				// Only a non-empty tip replaces the default text, so a missing or empty extra
				// keeps gesture_draw_tip.
				final String tip = bundle.getString("tip");
				if (!TextUtils.isEmpty(tip)) {
					tipView.setText(tip);
				}
			}
		}

		boolean isGestrueOpen = Router.getService(IPasswordService.class).isGestrueOpen();
		if (isGestrueOpen) {
			TextView closeGestureLockView = (TextView) view.findViewById(R.id.close_gesture_view);
			closeGestureLockView.setVisibility(View.VISIBLE);
			closeGestureLockView.setText("关闭手势密码");
			closeGestureLockView.setOnClickListener(this::closeGestureLock);
		}

		patternView = (LockPatternView) view.findViewById(R.id.gesture_lock_view);
		patternView.setOnPatternListener(new LockPatternView.PatternListener()
		{

			@Override
			public void onPatternStart()
			{

			}
			@Override
			public void onPatternCleared()
			{

			}
			@Override
			public void onPatternCellAdded(java.util.List<LockPatternView.Cell> pattern)
			{

			}

			@Override
			public void onPatternDetected(List<LockPatternView.Cell> pattern)
			{
				// For example, a three-cell drawing is rejected here, while a four-cell drawing is
				// accepted and passed on.
				if (pattern.size() < 4) //少于四个点没有效果
				{
					patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
					tipView.setText(getResources().getString(R.string.gesture_too_few_points));
					tipView.setTextColor(getResources().getColor(R.color.gesture_error_text));
					tipView.startAnimation(shakeAnimation);
					// The clear is delayed by 1000 ms so the wrong-mode cells and the error tip
					// stay visible before the view resets.
					handler.postDelayed(new Runnable()
					{//阻滞一秒钟再清除上次的状态

						public void run()
						{
							resetPatternView();
						}
					}, 1000);

				} else //只刷新内存中的Pattern值
				{
					if (GestureSetFragment.this.pattern == null) {
						GestureSetFragment.this.pattern = new ArrayList<>();
					} else {
						GestureSetFragment.this.pattern.clear();
					}
					GestureSetFragment.this.pattern.addAll(pattern);
					// The view is cleared before the callback, so the user can draw again right
					// away, for example to repeat the pattern.
					patternView.clearPattern();
					if (listener != null) {
						listener.onPatternSet(GestureSetFragment.this.pattern);
					}
				}
			}

			private void resetPatternView()
			{
				patternView.clearPattern();
			}

		});

		shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.gesture_error);
		return view;

	}

	private void closeGestureLock(View view) {
		Activity activity = getActivity();
		// If the fragment is no longer attached, the click does nothing and the stored gesture
		// stays untouched.
		if (activity != null) {
			Router.getService(IPasswordService.class).clearGesturePsd();
			ToastUtils.show("手势密码已成功关闭");
			activity.finish();
		}
	}

	public void clearState()
	{

	}

	public void setListener(OnPatternSetListener listener)
	{
		this.listener = listener;
	}

	public interface OnPatternSetListener
	{
		void onPatternSet(List<LockPatternView.Cell> pattern);
	}

}
