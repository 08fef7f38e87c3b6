/*
 * Shows the gesture lockout message. It reads the error count and the last error time from the
 * password service. While there are at least 5 errors and the last is under ten minutes old, it
 * shows the minutes left in a warning color with a shake and returns true. Once that window has
 * passed, it clears the tip, resets the count and returns false.
 */
package com.tencent.fennovex.password.gesturelock;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.tencent.fennovex.api.IPasswordService;

import app.res.AnimIds;
import app.res.ColorIds;
import app.res.StringIds;

import router2.ServiceLocator;

/**
 * 手势错误时显示错误提示
 */
public class GestureErrorTipper {

    private final Animation shakeAnimation;
    private final Activity activity;

    public GestureErrorTipper(Activity activity) {
        this.activity = activity;
        shakeAnimation = AnimationUtils.loadAnimation(activity, AnimIds.shake_x);
    }

    public Animation getShakeAnimation() {
        return shakeAnimation;
    }

    public boolean showLockoutTip(TextView tipView) {
        IPasswordService passwordService = ServiceLocator.get(IPasswordService.class);
        int times = passwordService.getGestureErrorCount();
        long time = passwordService.getGestureErrorTime();
        long gap = System.currentTimeMillis() - time;
        // Example: 5 errors with a gap of 210000 ms gives 210000/60000 = 3 whole minutes, so 10 -
        // 3 = 7 is shown. A gap of 0 or less counts as expired.
        if (times >= 5) {
            if (gap > 0 && gap < 10 * 60 * 1000) {
                long t = 10 - gap / (1000 * 60);
                // The count shown is always 5, whatever times holds.
                tipView.setText(String.format(activity.getString(StringIds.gesture_error_times), 5, t));
                tipView.setTextColor(activity.getResources().getColor(ColorIds.text_warm));
                tipView.startAnimation(shakeAnimation);
                return true;
            } else {
                tipView.setText("");
                //超过时间，清除错误计数
                passwordService.resetGestureTryOutError();
                return false;
            }
        }

        tipView.setText("");
        return false;
    }
}
