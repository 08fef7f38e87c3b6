/*
 * Drives the current activity window to full brightness during a session and later puts back the
 * system brightness read at the start. beginAdjustScreenBrightness saves the system value in
 * olderScreenLight, then applies MAX_LIGHT; end and pause restore the saved value; resume
 * reapplies MAX_LIGHT without reading again. Only the window attributes change, always on the UI
 * thread.
 */
package com.tencent.could.huiyansdk.api;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.could.huiyansdk.common.CommonContextHolder;
import com.tencent.could.huiyansdk.manager.AppLogger;

public class HuiYanScreenBrightnessApi {
  public static final String TAG = HuiYanScreenBrightnessApi.class.getSimpleName();

  public static final int MAX_LIGHT = 255;
  /** 原始屏幕的亮度**/
  public int olderScreenLight = -1;

  public static final class HuiYanScreenBrightnessApiHolder {
    public static final HuiYanScreenBrightnessApi INSTANCE = new HuiYanScreenBrightnessApi();
  }

  public static HuiYanScreenBrightnessApi getInstance() {
    return HuiYanScreenBrightnessApiHolder.INSTANCE;
  }

  /**
   * 设置当前屏幕为某个亮度
   * @param light 亮度值
   **/
  @SuppressWarnings("all")
  private void setCurrentScreenBrightness(int light) {
    Activity activity = CommonContextHolder.Holder.INSTANCE.getActivity();
    if (activity == null) {
      AppLogger.AppLoggerHolder.INSTANCE.log(2, TAG, "activity is null");
      return;
    }
    activity.runOnUiThread(() -> {
      final Window window = activity.getWindow();
      WindowManager.LayoutParams lp = window.getAttributes();
      // -1 clears the window override so the system setting applies again; other values map from
      // the 0 to 255 scale, e.g. 255 gives 1.0, 128 about 0.50, and 0 or less is raised to 1,
      // giving about 0.004 rather than 0.
      if (light == -1) {
        lp.screenBrightness = -1;
      } else {
        lp.screenBrightness = (light <= 0 ? 1 : light) / 255f;
      }
      window.setAttributes(lp);
    });

  }

  /**  开始自动调整屏幕亮度 **/
  public void beginAdjustScreenBrightness() {
    Context context = CommonContextHolder.Holder.INSTANCE.getActivity();
    if (context == null) {
      AppLogger.AppLoggerHolder.INSTANCE.log(2, TAG, "activity is null");
      return;
    }
    try {
      olderScreenLight = Settings.System
        .getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
    } catch (Settings.SettingNotFoundException e) {
      AppLogger.AppLoggerHolder.INSTANCE.log(2, TAG, "can not get screen brightness");
    }

    setCurrentScreenBrightness(MAX_LIGHT);
  }

  /** 停止自动调整屏幕亮度 **/
  public void endAdjustScreenBrightness() {
    // olderScreenLight is not reset after restoring, so a pause, resume and end sequence restores
    // the same saved value each time.
    if (olderScreenLight != -1) {
      setCurrentScreenBrightness(olderScreenLight);
    }
  }

  public void pauseAdjustScreenBrightness() {
    endAdjustScreenBrightness();
  }

  public void resumeAdjustScreenBrightness() {
    setCurrentScreenBrightness(MAX_LIGHT);
  }

}
