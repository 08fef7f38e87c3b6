/*
 * Pauses and resumes the face-check framework together with the shared timeout helper, and
 * switches the flash of the camera held in CommonContextHolder on or off. One shared instance is
 * created lazily through the holder class, and isFlashOn records the last flash state this class
 * set, so repeated on or off calls do nothing beyond a log line. Any RuntimeException from reading
 * or applying camera parameters is caught and only logged.
 */
package com.tencent.could.huiyansdk.api;

import android.hardware.Camera;

import com.tencent.could.huiyansdk.common.CommonContextHolder;
import com.tencent.could.huiyansdk.manager.AppLogger;
import com.tencent.could.huiyansdk.utils.TimeOutHelper;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitFramework;

import java.util.List;

/** 提供开关闪光灯的功能  **/
public class HuiYanCommonUtilApi {

  public static final String TAG = HuiYanCommonUtilApi.class.getSimpleName();
  /** 闪光灯 是否开启**/
  public boolean isFlashOn = false;

  public static final class HuiYanCommonUtilApiHolder {
    public static final HuiYanCommonUtilApi INSTANCE = new HuiYanCommonUtilApi();
  }

  public static HuiYanCommonUtilApi getInstance() {
    return HuiYanCommonUtilApiHolder.INSTANCE;
  }

  public void doPause() {
    AppLogger.AppLoggerHolder.INSTANCE.log(2, TAG, "do pause");
    YtSDKKitFramework.getInstance().doPause();
    // Pausing only raises the helper's isPause flag; doResume does not clear it here but calls
    // start with the helper's stored timeOut value.
    TimeOutHelper.TimeOutHelperHolder.INSTANCE.isPause = true;
    AppLogger.AppLoggerHolder.INSTANCE.log(1, "TimeOutHelper", "timeout pause");
  }

  public void doResume() {
    AppLogger.AppLoggerHolder.INSTANCE.log(2, TAG, "do resume");
    YtSDKKitFramework.getInstance().doResume();
    TimeOutHelper timeOutHelper = TimeOutHelper.TimeOutHelperHolder.INSTANCE;
    AppLogger.AppLoggerHolder.INSTANCE.log(1, "TimeOutHelper",
        "timeout resume: " + timeOutHelper.timeOut);
    timeOutHelper.start(timeOutHelper.timeOut);
  }

  /** 关闭闪光灯  **/
  public void turnOffFlash() {
    AppLogger.AppLoggerHolder.INSTANCE.log(2, TAG, "turn off flash.");
    boolean closeFlash = false;
    Camera camera = CommonContextHolder.Holder.INSTANCE.getCamera();
    try {
      // Needs both the flag saying the flash is on and a live camera; in any other case nothing
      // changes and the log line below reports which condition failed.
      if (isFlashOn && camera != null) {
        Camera.Parameters parameters = camera.getParameters();

        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

        camera.setParameters(parameters);

        // Cleared only after setParameters returns, so if it throws the flag stays true and a
        // later call will try again.
        isFlashOn = false;
        closeFlash = true;
      }
      if (!closeFlash) {
        AppLogger.AppLoggerHolder.INSTANCE.log(2, TAG, "turn off flash, flash on: "
          + isFlashOn + ", camera is null" + (camera == null));
      }
    } catch (RuntimeException e) {
      AppLogger.AppLoggerHolder.INSTANCE.log(2, TAG, "close flash error!");
    }
  }

  /** 打开闪光灯 **/
  public void turnOnFlash() {
    AppLogger.AppLoggerHolder.INSTANCE.log(2, TAG, "turn on flash.");
    boolean openFlash = false;
    Camera camera = CommonContextHolder.Holder.INSTANCE.getCamera();
    try {
      if (!isFlashOn && camera != null) {
        Camera.Parameters parameters = camera.getParameters();

        List<String> flashList = parameters.getSupportedFlashModes();
        // getSupportedFlashModes returns null when the camera has no flash setting, hence the null
        // check; torch gives steady light, and FLASH_MODE_ON is the fallback otherwise.
        if (flashList != null && flashList.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
          parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        } else {
          parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        }

        camera.setParameters(parameters);

        // Set only after the parameters were applied, so a failure leaves the flag false and the
        // next call retries.
        isFlashOn = true;
        openFlash = true;
      }
      if (!openFlash) {
        AppLogger.AppLoggerHolder.INSTANCE.log(2, TAG, "turn on flash, flash on: "
          + isFlashOn + ", camera is null" + (camera == null));
      }
    } catch (RuntimeException e) {
      AppLogger.AppLoggerHolder.INSTANCE.log(2, TAG, "open flash error!");
    }
  }


}
