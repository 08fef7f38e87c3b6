/*
 * An activity that lists a fixed set of runtime permissions and whether each one is granted, and
 * opens this app's system settings page when a row is tapped. onCreate sets up the list layout and
 * binds the toolbar to a page-state object. onResume builds a new adapter each time, so the
 * statuses show changes made in settings before the user came back. Tapping the toolbar title
 * quickly several times opens a developer page when the config flag androidLogSwitch is true, and
 * otherwise shows a toast.
 */
package com.tencent.fennovex.safecenter.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.fennovex.BaseActivity
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import com.tencent.fennovex.widget.base.page.widget.ExtToolbar
import app.deviceid.DeviceInfo
import app.util5.DimenUtils
import router2.ServiceLocator
import page.state.WebPageState
import permissions.PermissionUtils
import app.permission.PermissionConfig
import permissionres.IdResources
import app.res.ids.LayoutResources

@Route(path = "/systemPermission/main")
class SystemPermissionActivity : BaseActivity() {

    private val recycleView by lazy {
        findViewById<RecyclerView>(IdResources.recycleView)
    }

    /**
     * Page state bound to the toolbar; its fields are set in onCreate before bindState is called.
     */
    private val uiState = WebPageState()

    // 隐藏Debug功能入口
    private var tapCount = 0
    /**
     * Time of the previous title tap in ms, compared with the next tap to decide whether the
     * streak goes on.
     */
    private var lastTapTime = 0L

    private fun buildList(context: Context): List<Triple<*, *, *>> {
        // onBindViewHolder reads each entry as a Triple with the permission string first and the
        // display title second; list order is row order.
        val permList = listOf(
            PermissionConfig.storagePermission,
            PermissionConfig.cameraPermission,
            PermissionConfig.coarseLocationPermission,
            PermissionConfig.recordAudioPermission,
            PermissionConfig.notificationPermission
        )
        return permList
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutResources.activitySystemPermission)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycleView.layoutManager = layoutManager
        uiState.referrer.value = "腾讯理财通"
        uiState.isFloating.value = shouldApplyEdgeToEdge()
        uiState.canGoForward.value = false
        findViewById<ExtToolbar>(IdResources.toolbar).also { toolbar ->
            toolbar.bindState(this, uiState)
            toolbar.setTitleClickListener {
                // A tap within 600 ms of the last one adds to the streak, and a slower tap resets
                // it to 0, so the count is of short gaps. From a fresh start, the sixth quick tap
                // reaches 5. The count is not reset after that, so each further quick tap triggers
                // again.
                if (System.currentTimeMillis() - lastTapTime < 600) {
                    tapCount++
                } else {
                    tapCount = 0
                }
                lastTapTime = System.currentTimeMillis()
                if (tapCount >= 5) {
                    val configService: IConfigService = ServiceLocator.getService(IConfigService::class.java)
                    // The flag defaults to false, so a missing key leads to the toast branch.
                    val isDevUser = configService.getBoolean("androidLogSwitch", false)
                    if (isDevUser) {
                        val sm: ISchedulerService = ServiceLocator.getService(ISchedulerService::class.java)
                        sm.navigateTo(this, "/dev/activity/dev")
                    } else {
                        val deviceId = DeviceInfo.getDeviceId()
                        "devideID: $deviceId"
                        Toast.makeText(this, "非白名单用户", Toast.LENGTH_SHORT).show()
                    }
                }
            }

        }
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        val permissionList = buildList(this)
        // A new adapter on every resume makes all rows bind again and query the current grant
        // state.
        recycleView.adapter = object : RecyclerView.Adapter<ViewHolder>() {

            override fun getItemCount() = permissionList.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                // Inflated with no parent, so the width and height of the item layout's root are
                // set here instead: full width, 52 dp high.
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(LayoutResources.itemSystemPermission, null) as ViewGroup
                itemView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DimenUtils.dpToPx(52f)
                )
                return PermissionViewHolder(itemView)
            }

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                // Unchecked cast; it relies on the first two elements being Strings.
                val triple = permissionList[position] as Triple<String, String, *>
                val permission = triple.first
                val title = triple.second
                holder as PermissionViewHolder
                holder.titleView.text = "${title}权限"
                // The notification row checks whether the app's notifications are enabled, not a
                // runtime grant.
                if (permission == "android.permission.POST_NOTIFICATIONS") {
                    val notifyService = NotificationManagerCompat.from(holder.itemView.context)
                    val isOpen = notifyService.areNotificationsEnabled()
                    holder.statusView.text = if (isOpen) "已授权" else "未授权"
                } else {
                    val allow = PermissionUtils.isGranted(holder.titleView.context, permission)
                    holder.statusView.text = if (allow) "已授权" else "未授权"
                }
            }
        }
    }

    private inner class PermissionViewHolder(root: ViewGroup) : ViewHolder(root) {

        val titleView: TextView = root.findViewById(IdResources.permissionTitle)
        val statusView: TextView = root.findViewById(IdResources.permissionStatus)

        init {
            // Every row opens the same app-details settings screen for this package, whichever
            // permission it shows.
            root.setOnClickListener {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.parse("package:${it.context.packageName}")
                startActivity(intent)
            }
        }
    }
}
