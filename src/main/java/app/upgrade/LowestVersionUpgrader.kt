/*
 * Reads the lowestAppUpgradeConfig string and parses it as a JSON list. When the first element is
 * an object with a versions key, it shows an upgrade dialog built from that object's fields. An
 * empty config or an empty list does nothing.
 */
package app.upgrade

import android.app.Activity
import android.graphics.Color
import com.cybelio.appupgrader.manager.AppUpgrader
import com.tencent.fennovex.config_impl.IConfigService
import defaults.AppUpgradeDefaults
import json.JsonParser
import log.Logger
import router.Router

class LowestVersionUpgrader(private val activity: Activity) {

  fun checkUpgrade() {
    var configService = Router.getService(IConfigService::class.java)
    var config = configService.getString("lowestAppUpgradeConfig", "")
    if (config.isNotEmpty() == true && config.length > 0) {
      var list: List<Any> = JsonParser().parse(config)
      if (!list.isEmpty()) {
        // Only the first entry is read, and a non-object entry makes this cast throw.
        val upgradeInfo: Map<String, Any> = list[0] as Map<String, Any>
        if (!upgradeInfo.containsKey("versions")) {

          Logger.log("no version contains")
          return
        }
        val title = "${upgradeInfo["title"]}"
        val okTxt = "${upgradeInfo["okTxt"]}"
        val cancelTxt = "${upgradeInfo["cancelTxt"]}"
        // Turns each two-character backslash-n sequence in the text into a real line break.
        val upgradeText = "${upgradeInfo["upgradeText"]}".replace("\\n", "\n")
        val apkUrl = "${upgradeInfo["appUrl"]}"
        val md5 = "${upgradeInfo["md5"]}"
        // The upgrade is forced only when isForce is a Boolean true; an absent or non-Boolean
        // value falls back to false.
        val forceUpgrade = upgradeInfo["isForce"] as? Boolean ?: false
        // The version name handed to the dialog is always empty.
        val version = ""
        showUpgradeDialog(
          apkUrl,
          title,
          upgradeText,
          forceUpgrade,
          version,
          md5
        )
      }
    }
  }


  private fun showUpgradeDialog(
    apkUrl: String?,
    upgraderTitle: String?,
    apkDescription: String?,
    forceUpgrade: Boolean,
    version: String?,
    md5: String?
  ) {
    // Null arguments become empty strings, while the APK name, icon, button color, notification
    // and install-page jump are the same for every dialog.
    var builder = AppUpgrader.Builder(activity)
    builder.setApkUrl(apkUrl.orEmpty())
    builder.setApkName("lct.apk")
    builder.setSmallIcon(AppUpgradeDefaults.SMALL_ICON)
    builder.setUpgraderTitle(upgraderTitle.orEmpty())
    builder.setApkVersionName(version.orEmpty())
    builder.setApkDescription(apkDescription.orEmpty())
    builder.setJumpInstallPage(true)
    builder.setButtonTextColor(Color.WHITE)
    builder.setShowNotification(true)
    builder.setForcedUpgrade(forceUpgrade)
    builder.setApkMD5(md5.orEmpty())
    val upgrader = builder.build()
    upgrader.startUpgrade()
  }
}
