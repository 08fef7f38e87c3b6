/*
 * Holds one app-upgrade configuration, built with Builder and kept as a single instance by
 * Factory.create. Passing a new builder destroys the previous instance before a new one is made.
 * The constructor copies every builder value, fills in a fallback download path, and registers an
 * application-wide lifecycle callback. That callback clears the listeners and install callback
 * when the activity that created the builder is destroyed. startUpgrade validates the settings,
 * compares versions with the installed app and opens UpdateDialogActivity. destroy cancels any
 * downloader, unregisters the callback and clears the singleton, so a later create() without a
 * builder returns null.
 */
package com.cybelio.appupgrader.manager

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.content.Intent
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.cybelio.appupgrader.view.UpdateDialogActivity
import download.Downloader
import listener.ActivityLifecycleAdapter
import listener.DownloadListener
import listener.ProgressCallback
import log.Logger
import app.sysinfo.AppInfo2
import toast.ToastHelper as ServiceLocator
import upgradeconfig.UpdateConfig
import java.io.Serializable

/**
 * The constructor is private, so instances come only from Factory.create; the public vals expose
 * the copied settings read-only.
 */
class AppUpgrader private constructor(builder: Builder) : Serializable {
    /**
     * 应用实例
     */
    private val application: Application

    /**
     * 生命周期回调
     */
    private val lifecycleCallbacks: Application.ActivityLifecycleCallbacks

    /**
     * Activity类名
     */
    val activityClassName: String

    /**
     * APK下载地址
     */
    val apkUrl: String

    /**
     * APK名称
     */
    val apkName: String

    /**
     * 版本代码
     */
    private val versionCode: Int

    /**
     * 升级标题
     */
    val upgraderTitle: String

    /**
     * APK版本名称
     */
    val apkVersionName: String

    /**
     * 下载路径
     */
    val downloadPath: String

    /**
     * APK描述
     */
    val apkDescription: String

    /**
     * APK额外信息
     */
    val apkExtra: String

    /**
     * APK的MD5值
     */
    val apkMD5: String

    /**
     * 下载器
     */
    var downloader: Downloader? = null

    /**
     * 通知渠道
     */
    val notificationChannel: NotificationChannel?


    /**
     * 小图标
     */
    val smallIcon: Int
    /**
     * 下载监听器
     */
    val listeners: MutableList<DownloadListener>

    /**
     * 安装回调
     */
    var installCallback: ProgressCallback? = null
        /**
         * Set only in init and reset(), which nulls it when the tracked activity is destroyed or
         * destroy() runs.
         */
        private set

    /**
     * 是否显示通知
     */
    val showNotification: Boolean

    /**
     * 是否跳转安装页面
     */
    val jumpInstallPage: Boolean

    /**
     * 是否强制升级
     */
    val forcedUpgrade: Boolean

    /**
     * 通知ID
     */
    val notificationId: Int

    // 弹窗===========================================================================================
    /**
     * 对话框图标
     */
    @DrawableRes
    var dialogIconRes = 0
        private set
    /**
     * dialogTitleRes, like dialogIconRes and dialogMessageRes, has no Builder setter, so init
     * always overwrites the 0 here with the Builder default of -1.
     */
    @StringRes
    var dialogTitleRes = 0
        private set

    /**
     * The 0 is replaced in init; if setButtonTextColor was never called, the Builder default of -1
     * is copied instead.
     */
    @ColorRes
    var dialogButtonTextColor = 0
        private set

    /**
     * 对话框消息
     */
    @StringRes
    var dialogMessageRes = 0
        private set
    // 弹窗===========================================================================================

    /**
     * 是否正在升级
     */
    var isUpgrading = false

    /**
     * Copies the fields first and registers the callback last, because the callback reads
     * activityClassName and calls reset(), which touch listeners and installCallback.
     */
    init {
        application = builder.application
        activityClassName = builder.activityClassName
        apkUrl = builder.apkUrl
        apkName = builder.apkName
        versionCode = builder.versionCode
        upgraderTitle = builder.upgraderTitle
        apkVersionName = builder.apkVersionName
        // The builder default comes from externalCacheDir and is null when that directory is
        // unavailable; then the path is built from UpdateConfig.messageFormat() with the package
        // name.
        downloadPath = builder.downloadPath ?: String.format(UpdateConfig.messageFormat(), application.packageName)
        smallIcon = builder.smallIcon
        apkDescription = builder.apkDescription
        apkExtra = builder.apkExtra
        apkMD5 = builder.apkMD5
        downloader = builder.downloader
        notificationChannel = builder.notificationChannel
        // This is the builder's own list object, not a copy, so reset() clearing it also empties
        // the builder's list.
        listeners = builder.listeners
        installCallback = builder.installCallback
        showNotification = builder.showNotification
        jumpInstallPage = builder.jumpInstallPage
        forcedUpgrade = builder.forcedUpgrade
        notificationId = builder.notificationId
        dialogIconRes = builder.dialogIconRes
        dialogTitleRes = builder.dialogTitleRes
        dialogButtonTextColor = builder.dialogButtonTextColor
        dialogMessageRes = builder.dialogMessageRes
        lifecycleCallbacks = object : ActivityLifecycleAdapter() {
            override fun onActivityDestroyed(activity: Activity) {
                super.onActivityDestroyed(activity)
                // Matches on class name, not identity, so destroying any instance of that activity
                // class resets, including an Android recreation such as a rotation.
                if (activityClassName == activity.javaClass.name) {
                    reset()
                }
            }
        }
        // Registered on the Application, so it outlives activities; only destroy() unregisters it,
        // and create() with a builder calls destroy() first so callbacks do not pile up.
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    /**
     * 验证参数
     */
    private fun validate(): Boolean {
        // Checks run in order and the first failure logs and returns false, so registerAuthority
        // is reached only when all pass.
        if (apkUrl.isEmpty()) {
            Logger.info("apkUrl can not be empty!")
            return false
        }
        // endsWith is case-sensitive: "update.apk" passes, "update.APK" fails.
        if (apkName.isEmpty() || !apkName.endsWith(".apk")) {
            Logger.info("apkName should be specified and must endsWith .apk!")
            return false
        }
        // -1 is the Builder default, meaning setSmallIcon was never called.
        if (smallIcon == -1) {
            Logger.info("smallIcon can not be empty!")
            return false
        }
        // 将包名作为 FileProvider 的 authority
        UpdateConfig.registerAuthority(application.packageName + ".fileProvider")
        return true
    }

    /**
     * 重置
     */
    private fun reset() {
        // Leaves downloader and isUpgrading untouched; only the callbacks are dropped.
        installCallback = null
        listeners.clear()
    }

    /**
     * 销毁
     */
    fun destroy() {
        // The downloader is cancelled only when one was set; with none, destroy just resets and
        // unregisters.
        if (downloader != null) {
            downloader!!.cancel()
        }
        reset()
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        // Clearing the singleton makes create(null) return null until a new builder is passed.
        instance = null
    }

    /**
     * 开始升级
     */
    fun startUpgrade() {
        if (!validate()) return
        // An equal version name only logs a warning; the upgrade still proceeds.
        if (apkVersionName.isNotEmpty() &&  (apkVersionName == AppInfo2.getVersionName(application))) {
            Logger.warn("warning: apk version name is same")
        }
        // Int.MIN_VALUE is the Builder default for no version code, which skips the check.
        // Otherwise the test is strict: with 20 installed, 19 shows the toast and stops, while 20
        // continues.
        if (versionCode != Int.MIN_VALUE && versionCode < AppInfo2.getVersionCode(application)) {
            ServiceLocator.showToast(application, "apk version not grater than now installed")
            return
        }

        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the Application
        // context rather than from an Activity.
        application.startActivity(Intent(application, UpdateDialogActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * 应用升级程序构造器
     */
    class Builder(activity: Activity) {
        /**
         * Keeps the Application and the activity's class name rather than the Activity itself; the
         * name later decides which destruction triggers reset().
         */
        var application: Application = activity.application
            private set
        var activityClassName: String = activity.javaClass.name
            private set
        var apkUrl: String = ""
            private set
        var apkName: String = ""
            private set
        var versionCode: Int = Int.MIN_VALUE
            private set
        var apkVersionName: String = ""
            private set
        var upgraderTitle: String = ""
            private set
        /**
         * Null when the external cache directory is unavailable, which makes the AppUpgrader init
         * fall back to a formatted path.
         */
        var downloadPath: String? = application.externalCacheDir?.getPath()
            private set

        @DrawableRes
        var smallIcon: Int = -1
            private set
        var apkDescription: String = ""
            private set
        var apkExtra: String = ""
            private set
        var apkMD5: String = ""
            private set
        var downloader: Downloader? = null
            private set
        var notificationChannel: NotificationChannel? = null
            private set
        var listeners: MutableList<DownloadListener> = ArrayList()
            private set
        var installCallback: ProgressCallback? = null
            private set
        var showNotification = true
            private set
        var jumpInstallPage = true
            private set
        var forcedUpgrade = false
            private set
        /**
         * Used as the default when no other notification id is supplied; the Builder has no setter
         * for it.
         */
        var notificationId = 1011
            private set

        // 弹窗====================================================
        @DrawableRes
        var dialogIconRes = -1
            private set
        @StringRes
        var dialogTitleRes = -1
            private set

        @ColorRes
        var dialogButtonTextColor = -1
            private set

        @StringRes
        var dialogMessageRes = -1
            private set
        // 弹窗====================================================


        /**
         * 设置是否跳转到安装页面
         *
         * @param jumpInstallPage 是否跳转
         * @return 应用升级程序构造器
         */
        fun setJumpInstallPage(jumpInstallPage: Boolean): Builder {
            this.jumpInstallPage = jumpInstallPage
            return this
        }

        /**
         * 是否显示通知栏
         *
         * @param showNotification 是否显示
         * @return 应用升级程序构造器
         */
        fun setShowNotification(showNotification: Boolean): Builder {
            this.showNotification = showNotification
            return this
        }

        /**
         * 设置小图标
         *
         * @param smallIcon 小图标
         * @return 应用升级程序构造器
         */
        fun setSmallIcon(smallIcon: Int): Builder {
            this.smallIcon = smallIcon
            return this
        }

        /**
         * 设置标题
         *
         * @param upgraderTitle 标题
         * @return 应用升级程序构造器
         */
        fun setUpgraderTitle(upgraderTitle: String): Builder {
            this.upgraderTitle = upgraderTitle
            return this
        }

        /**
         * 设置apk描述
         *
         * @param apkDescription 描述
         * @return 应用升级程序构造器
         */
        fun setApkDescription(apkDescription: String): Builder {
            this.apkDescription = apkDescription
            return this
        }

        /**
         * apk文件的md5值
         *
         * @param apkMD5 md5
         * @return 应用升级程序构造器
         */
        fun setApkMD5(apkMD5: String): Builder {
            this.apkMD5 = apkMD5
            return this
        }

        /**
         * 设置Apk的链接
         *
         * @param apkUrl url
         * @return 应用升级程序构造器
         */
        fun setApkUrl(apkUrl: String): Builder {
            this.apkUrl = apkUrl
            return this
        }

        /**
         * 设置apk名称
         *
         * @param apkName apk名称
         * @return 应用升级程序构造器
         */
        fun setApkName(apkName: String): Builder {
            this.apkName = apkName
            return this
        }

        /**
         * 设置apk的版本名称.
         * 将需要更新的apk的版本名称和当前app的版本名称对比。如果相同则输出警告日志
         *
         * @param apkVersionName apk版本名称
         * @return 应用升级程序构造器
         */
        fun setApkVersionName(apkVersionName: String): Builder {
            this.apkVersionName = apkVersionName
            return this
        }

        /**
         * 设置是否强制升级.
         *
         * @param forced 是否强制升级
         * @return 应用升级程序构造器
         */
        fun setForcedUpgrade(forced: Boolean): Builder {
            forcedUpgrade = forced
            return this
        }

        /**
         * 组装应用升级程序
         *
         * @return 应用升级程序
         */
        fun build(): AppUpgrader {
            // create() always builds a fresh instance for a non-null builder, destroying any
            // earlier one first, so the !! cannot fail here.
            return create(this)!!
        }

        /**
         * 设置按钮文字颜色
         *
         * @param dialogButtonTextColor 文字颜色
         * @return 应用升级程序构造器
         */
        fun setButtonTextColor(@ColorRes dialogButtonTextColor: Int): Builder {
            this.dialogButtonTextColor = dialogButtonTextColor
            return this
        }


    }

    /**
     * 应用升级程序伴生对象，负责生产实例
     */
    companion object Factory {
        /**
         * 应用升级程序实例
         */
        private var instance: AppUpgrader? = null

        /**
         * 创建生产器
         *
         * @param builder 构造器
         * @return 生产
         */
        fun create(builder: Builder? = null): AppUpgrader? {
            // With a builder, any existing instance is destroyed and replaced. With no builder,
            // the current instance is returned, or null if there is none.
            if (instance != null && builder != null) {
                instance!!.destroy()
            }
            if (instance == null) {
                if (builder == null) {
                    return null
                }
                instance = AppUpgrader(builder)
            }
            return instance!!
        }
    }
}
