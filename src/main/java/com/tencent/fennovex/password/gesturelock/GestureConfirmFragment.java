/*
 * Checks a drawn gesture against a pattern supplied earlier through setSavedPattern. When drawing
 * ends, the pattern view's detection callback compares the drawn cells with the stored list and
 * reports the result through OnPatternConfirmListener. On a mismatch it first shows an error tip,
 * shakes it and switches the view to wrong mode. setSavedPattern also marks the view to be
 * cleared, and onResume does that clearing once.
 */
package com.tencent.fennovex.password.gesturelock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.fennovex.password.R;

import java.util.List;

public class GestureConfirmFragment extends Fragment
{

	private TextView tipView;
	private Animation shakeAnimation; //输入错误时的提示动画
	private LockPatternView patternView; //密码输入控件view
	private OnPatternConfirmListener listener;  // 密码确认回调

	private List<LockPatternView.Cell> pattern; // 由外部设置的待确认密码
	private boolean needsRedraw = true;         // onResume时是否清除绘制状态 设置密码后为true

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_gesture_lock, container, false);
		tipView = (TextView) view.findViewById(R.id.gesture_password_hint_text_view);
		tipView.setText(getString(R.string.gesture_confirm_tip));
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
				// With no listener set, a finished drawing is ignored completely, so not even the
				// mismatch feedback appears.
				if (listener != null) {
					// List.equals compares the cells one by one in order, so the same cells drawn
					// in a different order count as a mismatch.
					if (GestureConfirmFragment.this.pattern.equals(pattern)) {
						listener.onPatternConfirmed(true, pattern);
					} else {
						tipView.setText(getString(R.string.gesture_confirm_mismatch));
						tipView.setTextColor(getResources().getColor(R.color.gesture_error_text));
						tipView.startAnimation(shakeAnimation);
						patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
						listener.onPatternConfirmed(false, pattern);
					}
				}
			}

		});

		shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.gesture_error);
		return view;
	}

	public void setSavedPattern(List<LockPatternView.Cell> pattern)
	{
		this.pattern = pattern;
		needsRedraw = true;
	}

	public void setListener(OnPatternConfirmListener l)
	{
		listener = l;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (patternView != null && needsRedraw) {
			patternView.clearPattern();
		}
		// The flag is reset even when the view does not exist yet, so later resumes skip clearing
		// until setSavedPattern is called again.
		needsRedraw = false;
	}

	public interface OnPatternConfirmListener
	{
		/**
		 * success is true only when the drawn list equals the saved one, and psd is the drawn
		 * pattern in both cases.
		 */
		void onPatternConfirmed(boolean success, final List<LockPatternView.Cell> psd);
	}

}
